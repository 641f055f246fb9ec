/*
 * Starts the game in a JUnit temporary folder with a JSON string of module states and settings,
 * then checks what the resource modules leave behind. It checks stitched atlas images and a
 * manifest from the pack convertor, the skin line at the head of the run output, and the compile
 * and clear counts in the log for the OptiFine modules.
 */
package zenvera.x_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zenvera.x_x.module.setting.BooleanSetting;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3262;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourcesTest {
    @TempDir
    Path dir;

    @Test
    void packConvertorStitchesSpritesIntoAtlasesAndClearsThemWhenOff() throws IOException {
        // The input is a pack named modern holding loose sprites, and the stitched atlases are
        // expected under the config/x_x/resources folder built two lines below.
        Path sprites = dir.resolve("resourcepacks/modern/assets/minecraft/textures/gui/sprites/hud");
        Game.png(sprites.resolve("hotbar.png"), 182, 22, 0xFF00FF00);
        Game.png(sprites.resolve("crosshair.png"), 15, 15, 0xFF0000FF);
        Path gui = dir.resolve("config/x_x/resources/assets/minecraft/textures/gui");
        try (Game game = Game.start(dir, "{\"PackConvertor\": {\"enabled\": true}}")) {
            // The hotbar sprite is 182x22, so its last pixel 181,21 keeps its green and column 182
            // just past it stays 0; the 15x15 crosshair is checked the same way at 14,14 and 15,0
            // in icons.png.
            assertEquals(0xFF00FF00, Game.pixel(gui.resolve("widgets.png"), 181, 21));
            assertEquals(0, Game.pixel(gui.resolve("widgets.png"), 182, 0));
            assertEquals(0xFF0000FF, Game.pixel(gui.resolve("icons.png"), 14, 14));
            assertEquals(0, Game.pixel(gui.resolve("icons.png"), 15, 0));
            // The manifest lists the written atlases by path relative to the resources folder,
            // widgets first.
            assertEquals(List.of("assets/minecraft/textures/gui/widgets.png", "assets/minecraft/textures/gui/icons.png"),
                Files.readAllLines(dir.resolve("config/x_x/resources/packconvert.manifest")));
            List<class_3262> packs = game.client.method_1520().method_29211();
            // The mod's pack must be last: the lookup built in class_310.method_1521 searches
            // packs from last to first, so the last pack wins a path.
            assertEquals("x_x_resources", packs.get(packs.size() - 1).method_14409());

            game.module("PackConvertor").setEnabled(false);
            // One frame runs between disabling the module and the checks, and afterwards both
            // atlases and the manifest must be gone.
            game.run("frame");
            assertFalse(Files.exists(gui.resolve("widgets.png")) || Files.exists(gui.resolve("icons.png")));
            assertFalse(Files.exists(dir.resolve("config/x_x/resources/packconvert.manifest")));
        }
    }

    @Test
    void skinChangerServesTheChosenSkinThroughTheModPack() {
        Game.png(dir.resolve("config/x_x/skins/red.png"), 64, 32, 0xFFFF0000);
        try (Game game = Game.start(dir, "{\"SkinChanger\": {\"enabled\": true, \"settings\": {\"selectedSkinId\": \"red\"}}}")) {
            // The first output line names the served texture, the model and the image size, here
            // the 64x32 of red.png.
            assertTrue(game.run("join", "frame").startsWith("skin x_x:textures/skin/custom.png model default 64x32\n"));
            ((BooleanSetting) game.setting("SkinChanger", "Slim")).setValue(true);
            assertTrue(game.run("frame").startsWith("skin x_x:textures/skin/custom.png model slim 64x32\n"));
            game.module("SkinChanger").setEnabled(false);
            // Once the module is disabled, the line falls back to the steve texture with no size.
            assertTrue(game.run("frame").startsWith("skin minecraft:textures/entity/player/wide/steve.png model default missing\n"));
        }
    }

    @Test
    void optifineDataIsCompiledFromPacksWithTheUpperPackWinningAPath() {
        Path lower = dir.resolve("resourcepacks/a/assets/minecraft/optifine");
        Game.write(lower.resolve("cit/sword.properties"), "items=diamond_sword");
        Game.write(lower.resolve("cit/bows/bow.properties"), "items=bow");
        Game.write(lower.resolve("cit/readme.txt"), "not a rule");
        Game.write(lower.resolve("sky/world0/sky1.properties"), "source=sky1.png");
        Game.write(lower.resolve("sky/world0/old/sky2.properties"), "source=sky2.png");
        Game.write(dir.resolve("resourcepacks/b/assets/minecraft/optifine/cit/sword.properties"), "items=iron_sword");
        try (Game game = Game.start(dir, "{\"Optifine\": {\"enabled\": true}, \"CustomSky\": {\"enabled\": true}}")) {
            String logs = Game.logs(() -> game.run("reload"));
            // Pack a holds sword, bows/bow and readme.txt under cit, and pack b repeats
            // cit/sword.properties, so the count is 2; of the two sky files only sky1, directly
            // under world0, is counted.
            assertTrue(logs.contains("Compiled 2 OptiFine CIT properties"), logs);
            assertTrue(logs.contains("Compiled 1 OptiFine sky properties"), logs);

            game.module("Optifine").setEnabled(false);
            game.module("CustomSky").setEnabled(false);
            logs = Game.logs(() -> game.run("frame"));
            assertTrue(logs.contains("Cleared OptiFine CIT properties") && logs.contains("Cleared OptiFine sky properties"), logs);
            // Disabling both modules asks for two reloads; equal first and last positions mean the
            // line method_1521 logs on each reload occurs at most once.
            assertEquals(logs.indexOf("Reloaded resources"), logs.lastIndexOf("Reloaded resources"), "two requests, one reload");
        }
    }
}
