/*
 * Checks that module state and settings survive a restart by starting two Game sessions on the
 * same temporary folder. Also checks that a broken config or an unknown mode value falls back to
 * defaults.
 */
package zenvera.x_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.setting.NumberSetting;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void toggledModuleAndChangedSettingsAreSavedAndLoadedAfterRestart() throws IOException {
        try (Game game = Game.start(dir)) {
            game.module("ArmorHUD").toggle();
            ((NumberSetting) game.setting("GUI Scale", "Scale")).setValue(120);
            SkinChangerModule.get().setSelectedSkinId("blue");
            // The JSON is read after one frame, by which point the test expects the chosen skin to
            // be in the file.
            game.run("frame");
            String json = Files.readString(dir.resolve("config/x_x.json"));
            assertTrue(json.contains("\"selectedSkinId\": \"blue\""), json);
        }
        try (Game game = Game.start(dir)) {
            assertTrue(game.module("ArmorHUD").isEnabled());
            assertEquals(120, ((NumberSetting) game.setting("GUI Scale", "Scale")).getValue());
            assertEquals("blue", SkinChangerModule.get().getSelectedSkinId());
        }
    }

    @Test
    void unreadableConfigOrUnknownModeLeavesDefaults() {
        try (Game game = Game.start(dir, "{\"ArmorHUD\": [")) {
            assertFalse(game.module("ArmorHUD").isEnabled());
            // With truncated JSON, ArmorHUD stays off and the HUD still draws.
            assertTrue(game.run("join", "frame").contains("hud\n"));
        }
        try (Game game = Game.start(dir, "{\"Visual Ratio\": {\"enabled\": true, \"settings\": {\"Ratio\": \"21:9\"}}}")) {
            // The expected hotbar line is the one HudTest expects for 4:3, so an unknown ratio is
            // laid out as 4:3.
            HudTest.assertDraws(game.run("join", "frame"), HudTest.HOTBAR + "358.67,518 size 242.67x22");
        }
    }
}
