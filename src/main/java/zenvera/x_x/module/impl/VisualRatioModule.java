/*
 * Stretches UI drawing horizontally about the screen's center by the window's width-to-height
 * ratio divided by the selected target ratio. It does nothing while the module is disabled,
 * missing, or the size is not positive. A true result from pushUiStretch must be matched by
 * popUiStretch on the same matrix stack, while false means nothing was pushed.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.ModeSetting;

import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_4587;

public final class VisualRatioModule extends zenvera.x_x.module.Module {
    private static VisualRatioModule instance;

    private final ModeSetting ratio = new ModeSetting("Ratio", "4:3");

    public VisualRatioModule() {
        super("Visual Ratio", Category.HUD, -1481058891);
        instance = this;
        ratio.setModes(List.of("4:3", "5:4", "16:10", "3:2"));
        collectSettings();
    }

    public static VisualRatioModule get() {
        return instance;
    }

    public static float getHudStretchX(int width, int height) {
        VisualRatioModule module = instance;
        if (module == null || !module.isEnabled() || width <= 0 || height <= 0) return 1f;
        String[] parts = module.ratio.getMode().split(":");
        // For example, a 1920 by 1080 window with 4:3 gives 1.778 / 1.333 ≈ 1.333.
        float target = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        return ((float) width / height) / target;
    }

    public static boolean pushUiStretch(class_4587 matrices) {
        class_1041 window = class_310.method_1551().method_22683();
        float stretch = getHudStretchX(window.method_4486(), window.method_4502());
        // A stretch within 0.0001 of 1 is skipped without pushing.
        if (Math.abs(stretch - 1f) < 0.0001f) return false;
        float centerX = window.method_4486() / 2f;
        matrices.method_22903();
        // Translating, scaling and translating back keeps centerX fixed while x distances from it
        // are scaled.
        matrices.method_46416(centerX, 0f, 0f);
        matrices.method_22905(stretch, 1f, 1f);
        matrices.method_46416(-centerX, 0f, 0f);
        return true;
    }

    public static void popUiStretch(class_4587 matrices) {
        matrices.method_22909();
    }
}
