/*
 * Chooses between the game's own crosshair and custom pixel-grid designs loaded through
 * CustomCrosshairs, and draws the custom design centred on the screen. The Design mode list is
 * rebuilt from the saved ids, with Vanilla always first. Selecting, cycling or capturing a design
 * refreshes that list, updates the mode and clears the cached design, so getActiveDesign loads it
 * again on its next call. Setters change a setting and then call ConfigManager.markDirty.
 * renderCustom draws an optional black outline pass under every filled cell before drawing the
 * colored cells on top.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CustomCrosshairs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_3532;

public final class CrosshairModule extends zenvera.x_x.module.Module {
    public static final String VANILLA_MODE = "Vanilla";

    private static CrosshairModule instance;

    private final ModeSetting design = new ModeSetting("Design", VANILLA_MODE);
    private final BooleanSetting center = new BooleanSetting("Center", true);
    /**
     * NoAnimation is shown only for the Vanilla design; Outline and its thickness are shown only
     * for custom designs, and thickness also needs Outline to be on.
     */
    private final BooleanSetting noAnimation = new BooleanSetting("NoAnimation", false, () -> VANILLA_MODE.equals(design.getMode()));
    private final NumberSetting size = new NumberSetting("Size", 1, 1, 5, 0);
    private final BooleanSetting grid32 = new BooleanSetting("32", false);
    private final BooleanSetting outline = new BooleanSetting("Outline", true, () -> !VANILLA_MODE.equals(design.getMode()));
    private final NumberSetting outlineThickness = new NumberSetting("Outline Thickness", 1, 1, 5, 0,
        () -> !VANILLA_MODE.equals(design.getMode()) && outline.getValue());

    /**
     * cachedDesignSignature is the id cachedDesign was loaded for, with an empty string meaning
     * nothing is cached; lastDesignModesSignature is the '|'-joined mode list last given to
     * design.
     */
    private transient CustomCrosshairs.Design cachedDesign;
    private transient String cachedDesignSignature = "";
    private transient String lastDesignModesSignature = "";

    public static final float NO_ANIMATION_GRAY = 0.76f;

    public CrosshairModule() {
        super("Crosshair", Category.HUD, -1481058891);
        instance = this;
        collectSettings();
        // Builds the mode list at construction so Design lists the saved designs from the start.
        refreshDesignModes();
    }

    public static CrosshairModule get() {
        return instance;
    }

    public ModeSetting getDesignSetting() {
        return design;
    }

    public NumberSetting getSizeSetting() {
        return size;
    }

    public NumberSetting getOutlineThicknessSetting() {
        return outlineThickness;
    }

    public boolean isCenterEnabled() {
        return center.getValue();
    }

    public boolean isOutlineEnabled() {
        return outline.getValue();
    }

    public void setOutlineEnabled(boolean value) {
        outline.setValue(value);
        ConfigManager.markDirty();
    }

    public int getOutlineThickness() {
        return Math.max(1, outlineThickness.getValueInt());
    }

    public void setOutlineThickness(double value) {
        outlineThickness.setValue(value);
        ConfigManager.markDirty();
    }

    public boolean isNoAnimationEnabled() {
        return noAnimation.getValue();
    }

    public void setCenterEnabled(boolean value) {
        center.setValue(value);
        ConfigManager.markDirty();
    }

    public void setNoAnimationEnabled(boolean value) {
        noAnimation.setValue(value);
        ConfigManager.markDirty();
    }

    public boolean is32Enabled() {
        return grid32.getValue();
    }

    public void set32Enabled(boolean value) {
        grid32.setValue(value);
        ConfigManager.markDirty();
    }

    public int getDrawGridSize() {
        // Returns 32 when the 32 toggle is on, otherwise 15.
        return is32Enabled() ? 32 : 15;
    }

    public int getSize() {
        // Clamped to 1 to 5 even if the stored value falls outside the setting's range.
        return class_3532.method_15340(size.getValueInt(), 1, 5);
    }

    public float getSizeScale() {
        return getSize();
    }

    public void setSize(double value) {
        // Rounds before clamping, so 2.6 stores 3 and 9 stores 5.
        size.setValue(class_3532.method_15363(Math.round(value), 1.0f, 5.0f));
        ConfigManager.markDirty();
    }

    public String getSelectedDesignId() {
        String mode = design.getMode();
        // Vanilla and a null mode both map to the empty id, which the methods here treat as no
        // custom design.
        return mode == null || VANILLA_MODE.equals(mode) ? "" : mode;
    }

    public void setSelectedDesignId(String id) {
        // An unknown id is appended to the refreshed mode list rather than rejected, so the
        // selection holds even when it is not among the listed ids.
        refreshDesignModes();
        if (id == null || id.isEmpty() || VANILLA_MODE.equals(id)) {
            design.setMode(VANILLA_MODE);
        } else {
            if (!design.getModes().contains(id)) {
                List<String> modes = new ArrayList<>(design.getModes());
                modes.add(id);
                design.setModes(modes);
            }
            design.setMode(id);
        }
        cachedDesign = null;
        cachedDesignSignature = "";
        ConfigManager.markDirty();
    }

    public void clearSelectedDesign() {
        setSelectedDesignId("");
    }

    /**
     * Returns null when nothing was captured, the capture is empty or saving fails; otherwise
     * selects the new id and returns it.
     */
    public String savePackCrosshair() {
        CustomCrosshairs.Design captured = CustomCrosshairs.capturePackCrosshair();
        if (captured == null || captured.isEmpty()) return null;
        if (!CustomCrosshairs.save(captured.id(), captured)) return null;
        refreshDesignModes();
        setSelectedDesignId(captured.id());
        invalidateDesignCache();
        return captured.id();
    }

    public void cycleDesignNext() {
        refreshDesignModes();
        design.next();
        invalidateDesignCache();
        ConfigManager.markDirty();
    }

    public void cycleDesignPrevious() {
        refreshDesignModes();
        design.previous();
        invalidateDesignCache();
        ConfigManager.markDirty();
    }

    public void refreshDesignModes() {
        List<String> modes = new ArrayList<>();
        modes.add(VANILLA_MODE);
        modes.addAll(CustomCrosshairs.listIds());
        String signature = String.join("|", modes);
        // Skips the rebuild when the joined ids match the last list and the counts agree; the
        // count check catches a list changed elsewhere, such as setSelectedDesignId appending an
        // id without updating the signature.
        if (signature.equals(lastDesignModesSignature) && design.getModes().size() == modes.size()) {
            return;
        }
        design.setModes(modes);
        lastDesignModesSignature = signature;
    }

    public boolean usesCustomDesign() {
        if (!isEnabled()) return false;
        String id = getSelectedDesignId();
        if (id.isEmpty()) return false;
        // A disabled module or the Vanilla selection falls back to the vanilla crosshair, and so
        // does a selected id whose design is null or empty.
        return getActiveDesign() != null && !getActiveDesign().isEmpty();
    }

    public CustomCrosshairs.Design getActiveDesign() {
        String id = getSelectedDesignId();
        if (id.isEmpty()) return null;
        // Reloads when the selected id differs from the cached one; a null result never satisfies
        // the check, so a failed load is retried on every call.
        if (cachedDesign != null && id.equals(cachedDesignSignature)) return cachedDesign;
        cachedDesign = CustomCrosshairs.load(id);
        cachedDesignSignature = id;
        return cachedDesign;
    }

    public void invalidateDesignCache() {
        cachedDesign = null;
        cachedDesignSignature = "";
    }

    public void renderCustom(class_332 context, int screenWidth, int screenHeight) {
        CustomCrosshairs.Design active = getActiveDesign();
        if (active == null || active.isEmpty()) return;

        int cell = getSize();
        int grid = active.size();
        int mid = grid / 2;
        // Puts the middle cell's centre on the screen centre: width 480, grid 15 (mid 7) and cell
        // 2 give originX = round(240 - 7.5 * 2) = 225, so cell 7 spans 239 to 241.
        int originX = Math.round(screenWidth / 2f - (mid + 0.5f) * cell);
        int originY = Math.round(screenHeight / 2f - (mid + 0.5f) * cell);
        boolean drawOutline = outline.getValue();
        int thickness = drawOutline ? getOutlineThickness() : 0;

        // A separate first pass draws black squares grown by thickness on every side under all
        // colored cells, so the black shows only around the design's outer edge, not between
        // neighbouring cells.
        if (drawOutline) {
            for (int y = 0; y < grid; y++) {
                for (int x = 0; x < grid; x++) {
                    // A value of 0 marks an empty cell; any other int is drawn as an ARGB color.
                    if (active.get(x, y) == 0) continue;
                    int px = originX + x * cell;
                    int py = originY + y * cell;
                    context.method_25294(px - thickness, py - thickness,
                        px + cell + thickness, py + cell + thickness, 0xFF000000);
                }
            }
        }

        for (int y = 0; y < grid; y++) {
            for (int x = 0; x < grid; x++) {
                int argb = active.get(x, y);
                if (argb == 0) continue;
                int px = originX + x * cell;
                int py = originY + y * cell;
                context.method_25294(px, py, px + cell, py + cell, argb);
            }
        }
    }
}
