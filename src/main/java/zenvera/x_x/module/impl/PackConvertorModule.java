/*
 * Tracks whether pack conversion is active and requests a deferred resource reload each time the
 * module is toggled. Disabling also clears generated output through PackConvertorRuntime before
 * that reload is requested.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.PackConvertorRuntime;

public final class PackConvertorModule extends zenvera.x_x.module.Module {
    private static volatile boolean runtimeEnabled;
    private static PackConvertorModule instance;

    public PackConvertorModule() {
        super("PackConvertor", Category.MISC, -1481058891);
        instance = this;
        collectSettings();
    }

    public static PackConvertorModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // Also true when the instance reports enabled while the static flag is still false.
        if (runtimeEnabled) return true;
        PackConvertorModule module = instance;
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        DeferredResourceReload.request();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        PackConvertorRuntime.clearGenerated();
        DeferredResourceReload.request();
    }
}
