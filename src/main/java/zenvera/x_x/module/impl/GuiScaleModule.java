/*
 * Keeps a GUI scale factor in static volatile fields that other code reads through the static
 * getters, without needing the module instance. Enabling sets the flag and stores the Scale
 * setting divided by 100; a change callback recomputes it while enabled, and disabling resets it
 * to 1. After each update of the fields, GuiScaleUtil.invalidate is called.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.GuiScaleUtil;

public final class GuiScaleModule extends zenvera.x_x.module.Module {
    private static volatile boolean runtimeEnabled;
    private static volatile float runtimeScaleFactor = 1f;

    private static GuiScaleModule instance;

    private final NumberSetting scale = new NumberSetting("Scale", 100, 50, 250, 0);
    private final BooleanSetting ignoreCrosshair = new BooleanSetting("IgnoreCrosshair", false);

    public GuiScaleModule() {
        super("GUI Scale", Category.HUD, -1481058891);
        instance = this;
        collectSettings();
        scale.setChangeCallback(this::onScaleSettingChanged);
    }

    public static GuiScaleModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        return runtimeEnabled;
    }

    public static float getRuntimeScaleFactor() {
        // Returns 1 while disabled, so callers can multiply by it unconditionally.
        return runtimeEnabled ? runtimeScaleFactor : 1f;
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        syncRuntimeScale();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        runtimeScaleFactor = 1f;
        GuiScaleUtil.invalidate();
    }

    public float getScalePercent() {
        return scale.getValueFloat();
    }

    public float getScaleFactor() {
        return getRuntimeScaleFactor();
    }

    public static boolean isIgnoreCrosshair() {
        GuiScaleModule module = instance;
        // The static instance is read once into a local, so the null check and the setting read
        // use the same reference.
        return runtimeEnabled && module != null && module.ignoreCrosshair.getValue();
    }

    private void onScaleSettingChanged() {
        if (runtimeEnabled) syncRuntimeScale();
    }

    private void syncRuntimeScale() {
        runtimeScaleFactor = computeScaleFactor();
        GuiScaleUtil.invalidate();
    }

    private float computeScaleFactor() {
        float percent = scale.getValueFloat();
        // A zero, negative, NaN or infinite percent falls back to 1; otherwise 150 gives 1.5.
        if (percent <= 0 || !Float.isFinite(percent)) return 1f;
        return percent / 100f;
    }
}
