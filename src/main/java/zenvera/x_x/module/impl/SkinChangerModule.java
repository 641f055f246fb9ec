/*
 * Selects a skin id and has CustomSkins apply or clear an override, reloading client resources
 * only when a signature string changes. The signature starts with '1|' when enabled with a custom
 * skin and '0|' otherwise, followed by the id and the png's modification time, so editing the file
 * also counts as a change. Enabling and selecting a skin run applySkinOverride. Disabling clears
 * the override, forces a reload and records the resulting signature.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomSkins;

import java.nio.file.Files;
import java.nio.file.Path;

public final class SkinChangerModule extends zenvera.x_x.module.Module {
    public static final String DEFAULT_SKIN_ID = "default";

    private static SkinChangerModule instance;
    /** Signature of the last applied skin state; used to skip redundant reloads. */
    private transient String lastSkinPackSignature = null;

    private final StringSetting selectedSkinId = new StringSetting("selectedSkinId", DEFAULT_SKIN_ID, 64, () -> false);
    private final BooleanSetting slim = new BooleanSetting("Slim", false);

    public SkinChangerModule() {
        super("SkinChanger", Category.PLAYER, -1481058891);
        instance = this;
        collectSettings();
    }

    public static SkinChangerModule get() {
        return instance;
    }

    /** Clears the signature so the next applySkinOverride call applies again. */
    public void invalidateAppliedSkinPackState() {
        lastSkinPackSignature = null;
    }

    public String getSelectedSkinId() {
        String id = selectedSkinId.getValue();
        // A null or empty stored value reads as the default id.
        return id == null || id.isEmpty() ? DEFAULT_SKIN_ID : id;
    }

    public void setSelectedSkinId(String skinId) {
        selectedSkinId.setValue(skinId == null || skinId.isEmpty() ? DEFAULT_SKIN_ID : skinId);
        applySkinOverride();
    }

    public boolean isSlimEnabled() {
        return slim.getValue();
    }

    public void setSlimEnabled(boolean value) {
        slim.setValue(value);
        ConfigManager.markDirty();
    }

    /**
     * Applies or clears the skin override and reloads client resources, but only when the
     * skin signature has changed since the last call.
     */
    public void applySkinOverride() {
        String sig = computeSkinPackSignature();
        if (sig.equals(lastSkinPackSignature)) return;

        // The default id never gets an override, even while the module is enabled.
        if (isEnabled() && !DEFAULT_SKIN_ID.equals(getSelectedSkinId())) {
            CustomSkins.applyOverride(getSelectedSkinId());
        } else {
            CustomSkins.clearOverride();
        }

        if (!isEnabled() || DEFAULT_SKIN_ID.equals(getSelectedSkinId())) {
            // No pack skin file and no custom skin being dropped: nothing to reload.
            try {
                // If this path check throws, the skip is abandoned and resources are reloaded
                // below.
                if (!Files.isRegularFile(CustomSkins.getActivePackSkinPath())) {
                    // The reload is skipped only when no pack skin file exists and the previous
                    // signature was not a custom '1|' one; switching away from a custom skin still
                    // reloads.
                    boolean droppingCustomSkin = lastSkinPackSignature != null && lastSkinPackSignature.startsWith("1|");
                    if (!droppingCustomSkin) {
                        lastSkinPackSignature = sig;
                        return;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        CustomSkins.reloadClientResources();
        lastSkinPackSignature = sig;
    }

    /** Changes when the selected skin, the enabled state or the skin file's modification time changes. */
    private String computeSkinPackSignature() {
        String sel = getSelectedSkinId();
        if (isEnabled() && !DEFAULT_SKIN_ID.equals(sel)) {
            // mtime -1 means no such file and -2 means the lookup threw, so both give signatures
            // distinct from any real modification time.
            long mtime = -1L;
            try {
                Path p = CustomSkins.getVariantsDir().resolve(sel + ".png");
                if (Files.isRegularFile(p)) {
                    mtime = Files.getLastModifiedTime(p).toMillis();
                }
            } catch (Exception ignored) {
                mtime = -2L;
            }
            return "1|" + sel + "|" + mtime;
        }
        return "0|" + sel + "|-1";
    }

    @Override
    protected void onEnable() {
        applySkinOverride();
    }

    @Override
    protected void onDisable() {
        lastSkinPackSignature = null;
        CustomSkins.clearOverride();
        CustomSkins.reloadClientResources();
        // Recomputed after the forced reload, so a later applySkinOverride in the same state does
        // not reload again.
        lastSkinPackSignature = computeSkinPackSignature();
    }
}
