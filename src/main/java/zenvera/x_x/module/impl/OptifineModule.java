/*
 * Module with no settings whose only behavior is to request a deferred resource reload each time
 * its enabled state changes. get() returns the latest constructed instance, or null before any.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.DeferredResourceReload;

public final class OptifineModule extends zenvera.x_x.module.Module {
    private static OptifineModule instance;

    public OptifineModule() {
        super("Optifine", Category.MISC, -1481058891);
        instance = this;
        collectSettings();
    }

    public static OptifineModule get() {
        return instance;
    }

    @Override
    protected void onEnable() {
        DeferredResourceReload.request();
    }

    @Override
    protected void onDisable() {
        DeferredResourceReload.request();
    }
}
