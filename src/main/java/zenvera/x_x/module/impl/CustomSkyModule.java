/*
 * Module that requests a deferred resource reload whenever it is switched on or off, and reports
 * through usesCustomSkyOverride whether its "Override Pack Skies" option is on. get() returns the
 * most recently constructed instance, or null before one exists.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.DeferredResourceReload;

public final class CustomSkyModule extends zenvera.x_x.module.Module {
    private static CustomSkyModule instance;

    private final BooleanSetting overridePackSkies = new BooleanSetting("Override Pack Skies", false);

    public CustomSkyModule() {
        super("CustomSky", Category.MISC, -1481058891);
        instance = this;
        collectSettings();
    }

    public static CustomSkyModule get() {
        return instance;
    }

    public boolean usesCustomSkyOverride() {
        return overridePackSkies.getValue();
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
