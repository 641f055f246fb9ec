/*
 * Checks setting rules and crosshair design helpers directly, then starts a game in a temporary
 * folder for the design-size fallback and for importing a crosshair from resource packs.
 */
package zenvera.x_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CustomCrosshairs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {
    @TempDir
    Path dir;

    @Test
    void numberSettingClampsRoundsToItsPlacesAndReportsChanges() {
        List<Double> changes = new ArrayList<>();
        NumberSetting setting = new NumberSetting("n", 1, 0, 2, 1);
        setting.setChangeCallback(() -> changes.add(setting.getValue()));
        setting.setValue(1.26);
        setting.setValue(1.34);
        setting.setValue(7);
        setting.setValue(-1);
        // Starting at 1 with bounds 0 to 2 and one place, 1.26 rounds to 1.3 and is reported, 1.34
        // also rounds to 1.3 and is not, 7 clamps to 2.0 and -1 to 0.0.
        assertEquals(List.of(1.3, 2.0, 0.0), changes);
        // One decimal place gives a step of 0.1.
        assertEquals(0.1, setting.getStep(), 1e-9);
    }

    @Test
    void modeSettingWrapsBothWays() {
        ModeSetting setting = new ModeSetting("m", "a");
        setting.setModes(List.of("a", "b", "c"));
        setting.previous();
        assertEquals("c", setting.getMode());
        setting.next();
        assertEquals("a", setting.getMode());
        // From a mode that is not in the list, next lands on the first mode.
        setting.setMode("gone");
        setting.next();
        assertEquals("a", setting.getMode());
    }

    @Test
    void crosshairIdsAndResizingKeepTheCentre() {
        // The spaces are trimmed, the letters lowercased, the inner space made an underscore, the
        // hyphen kept and ! and ? dropped.
        assertEquals("my_cross-2", CustomCrosshairs.sanitizeId(" My Cross-2!? "));
        CustomCrosshairs.Design small = CustomCrosshairs.blank("d", 15);
        small.set(7, 7, 0xFFFFFFFF);
        small.set(0, 0, 0xFF00FF00);
        // Centre 7 of the 15 grid moves to 16 of the 32 grid, an offset of 9, so corner 0,0 lands
        // at 9,9, and resizing back to 15 removes the same offset.
        CustomCrosshairs.Design large = CustomCrosshairs.resizeCentered(small, 32);
        assertEquals(0xFFFFFFFF, large.get(16, 16));
        assertEquals(0xFF00FF00, large.get(9, 9));
        CustomCrosshairs.Design back = CustomCrosshairs.resizeCentered(large, 15);
        assertEquals(0xFFFFFFFF, back.get(7, 7));
        assertEquals(0xFF00FF00, back.get(0, 0));
    }

    @Test
    void designOfAnotherSizeFallsBackToTheVanillaCrosshair() {
        Game.png(dir.resolve("config/x_x/crosshairs/big.png"), 16, 16, 0xFFFF0000);
        try (Game game = Game.start(dir, "{\"Crosshair\": {\"enabled\": true, \"settings\": {\"Design\": \"big\"}}}")) {
            // A 16x16 file does not fit the 15x15 size, so the expected draw is the 15x15 one
            // rather than the red image.
            HudTest.assertDraws(game.run("join", "frame"), HudTest.CROSSHAIR + "473,263 size 15x15");
        }
    }

    @Test
    void packCrosshairComesFromTheHighestPackScaledDownFromHdAtlases() {
        try (Game game = Game.start(dir)) {
            assertNull(CrosshairModule.get().savePackCrosshair());
            Game.png(dir.resolve("resourcepacks/a/assets/minecraft/textures/gui/icons.png"), 256, 256, 0xFF0000FF);
            Game.png(dir.resolve("resourcepacks/b HD/assets/minecraft/textures/gui/icons.png"), 512, 512, 0xFFFF0000);
            // The id b_hd comes from the folder name b HD, lowercased with its space as an
            // underscore, and the pack is found although it was written after the game started.
            assertEquals("b_hd", CrosshairModule.get().savePackCrosshair());
            assertEquals("b_hd", CrosshairModule.get().getSelectedDesignId());
            CustomCrosshairs.Design design = CustomCrosshairs.load("b_hd");
            // The 512 atlas is twice the 256 size, yet the saved design is still 15 pixels.
            assertEquals(15, design.size());
            assertEquals(0xFFFF0000, design.get(14, 14));
        }
    }
}
