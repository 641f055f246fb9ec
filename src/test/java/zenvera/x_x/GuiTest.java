/*
 * Drives the click GUI through Game commands and checks the settings, files and drawn lines that
 * result. Clicks use the coordinates listed in the class comment. A trailing 1 on click or release
 * marks the right button, which opens a module's side panel, while a plain click on a module row
 * toggles the module.
 */
package zenvera.x_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zenvera.x_x.HudTest.assertDraws;

import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Main window rows at x 260: ArmorHUD y 93, Crosshair 111, GUI Scale 129, Visual Ratio 147, SkinChanger 179; side panel rows from y 70 at x 460. */
class GuiTest {
    /**
     * The single cell the saved or picked design is expected to draw at the crosshair spot.
     */
    static final String DESIGN_CELL = "fill ffffffff at 480,270 size 1x1";

    @TempDir
    Path dir;

    @Test
    void rightShiftOpensTheScreenWhereAClickTogglesAModuleAndEscapeCloses() {
        try (Game game = Game.start(dir, "{\"GUI Scale\": {\"settings\": {\"Scale\": 150}}}")) {
            // key 344 opens the screen. GUI Scale's name is grey while the module is off, even
            // though its Scale is already 150.
            assertTrue(game.run("join", "key 344", "frame").contains("text \"GUI Scale\" ffa0a0a8"));
            String frame = game.run("click 260 129", "frame");
            // The toggle turns the module on, giving the 1.5 hotbar that HudTest checks.
            assertDraws(frame, HudTest.HOTBAR + "343.50,507 size 273x33");
            assertTrue(frame.contains("text \"GUI Scale\" ffffffff"));
            assertFalse(game.run("key 256", "frame").contains("screen\n"));
        }
    }

    @Test
    void sidePanelEditsEachKindOfVisibleSetting() {
        try (Game game = Game.start(dir)) {
            // One left and two right clicks on the first row leave Ratio at 3:2.
            game.run("join", "key 344", "click 260 147 1", "click 460 79", "click 460 79 1", "click 460 79 1");
            assertEquals("3:2", ((ModeSetting) game.setting("Visual Ratio", "Ratio")).getMode());

            game.run("click 260 129 1", "click 546 80", "scroll 500 80 1");
            NumberSetting scale = (NumberSetting) game.setting("GUI Scale", "Scale");
            // The click at x 546 puts Scale at 150, and one scroll notch adds 1.
            assertEquals(151, scale.getValue());
            game.run("click 546 80", "drag 700 80", "release 700 80", "click 460 101");
            // Dragging the slider to x 700 reaches 250, and the click at y 101 turns
            // IgnoreCrosshair on.
            assertEquals(250, scale.getValue());
            assertTrue(((BooleanSetting) game.setting("GUI Scale", "IgnoreCrosshair")).getValue());

            assertTrue(game.run("click 260 93 1", "frame").contains("\"Icon Scale: 80\""));
            // The click at y 79 turns ArmorHUD's Vanilla setting on, which hides Icon Scale.
            assertFalse(game.run("click 460 79", "frame").contains("Icon Scale"), "hidden once Vanilla is on");
        }
    }

    @Test
    void crosshairPanelDrawsSavesPicksAndDeletesDesigns() {
        try (Game game = Game.start(dir)) {
            // Paints from x 420 to 436 in the editor, then a right click erases the cell at 436.
            game.run("join", "key 344", "click 260 111", "click 260 111 1", "click 460 162",
                "click 420 228", "drag 436 228", "release 436 228", "click 436 228 1", "release 436 228 1");
            assertTrue(game.run("click 551 407", "frame").contains("\"Enter a name\""));
            String frame = game.run("type Dot", "click 551 407", "frame");
            // sanitizeId turns the typed "Dot" into the file name dot.png.
            assertTrue(Files.exists(dir.resolve("config/x_x/crosshairs/dot.png")));
            // The 3 by 3 black outline starts one pixel up and left of the white cell.
            assertDraws(frame, "fill ff000000 at 479,269 size 3x3");
            assertDraws(frame, DESIGN_CELL);
            assertFalse(frame.contains("fill ffffffff at 481,270"), "the erased cell");

            // After this click the icons crosshair is drawn at 473,263, one pixel right and down
            // of the 472,262 that HudTest expects without the module.
            assertDraws(game.run("click 460 198", "frame"), HudTest.CROSSHAIR + "473,263 size 15x15");
            assertTrue(game.run("click 460 180", "frame").contains("text \"dot\""));
            assertDraws(game.run("click 278 110", "frame"), DESIGN_CELL);
            game.run("click 460 180", "click 298 88", "key 256");
            // Deleting removes the file and resets the selection to "", which the panel shows as
            // Design: Vanilla.
            assertFalse(Files.exists(dir.resolve("config/x_x/crosshairs/dot.png")));
            assertEquals("", CrosshairModule.get().getSelectedDesignId());
            assertTrue(game.run("frame").contains("\"Design: Vanilla\""), "Escape left the picker, not the screen");
        }
    }

    @Test
    void crosshairPanelCapturesPackCrosshairAndEditsTogglesAndSliders() {
        try (Game game = Game.start(dir)) {
            game.run("join", "key 344", "click 260 111", "click 260 111 1");
            assertTrue(game.run("click 460 216", "frame").contains("\"No pack crosshair\""));
            Game.png(dir.resolve("resourcepacks/pack/assets/minecraft/textures/gui/icons.png"), 256, 256, 0xFFFFFFFF);
            // The pack folder's name, after sanitizeId, becomes the design id. The 256-wide
            // texture is read at scale 1.
            assertTrue(game.run("click 460 216", "frame").contains("\"Saved pack\""));
            assertEquals("pack", CrosshairModule.get().getSelectedDesignId());
            String frame = game.run("click 460 198 1", "click 460 144 1", "frame");
            assertTrue(frame.contains("\"Design: Vanilla\""), "a right click on the Design row alone goes back a design");
            assertDraws(frame, HudTest.CROSSHAIR + "473,263 size 15x15");
            assertTrue(game.run("click 460 144 1", "frame").contains("\"Design: pack\""), "wraps to the last design");

            // These clicks turn Center and Outline off and 32 on, and the slider drag and scroll
            // end with Size 2.
            game.run("click 460 234", "click 460 252", "click 460 270", "click 640 285", "drag 456 285", "release 456 285", "scroll 500 290 1");
            CrosshairModule module = CrosshairModule.get();
            assertFalse(module.isCenterEnabled() || module.isOutlineEnabled());
            assertTrue(module.is32Enabled());
            assertEquals(2, module.getSize());
            game.run("click 460 198", "click 460 252");
            assertTrue(module.isNoAnimationEnabled());
        }
    }

    @Test
    void armorHudIsDraggedAndScaledOnScreenAndStaysAfterRestart() {
        String config = "{\"ArmorHUD\": {\"enabled\": true}}";
        try (Game game = Game.start(dir, config)) {
            game.run("join", "equip head minecraft:diamond_helmet", "frame", "key 344", "click 10 85", "drag 104 205", "release 104 205");
            // The drag from 10,85 to 104,205 moves the element by 94,120, from HudTest's 6,80 to
            // 100,200.
            assertDraws(game.run("frame"), "item minecraft:diamond_helmet at 100,200 size 12.80x12.80");
            // One scroll notch takes the icon from 12.80 to 14.40, that is from 80 to 90 percent
            // of 16.
            assertDraws(game.run("scroll 105 205 1", "frame"), "item minecraft:diamond_helmet at 100,200 size 14.40x14.40");
        }
        try (Game game = Game.start(dir)) {
            assertDraws(game.run("join", "equip head minecraft:diamond_helmet", "frame"), "item minecraft:diamond_helmet at 100,200 size 14.40x14.40");
        }
    }

    @Test
    void skinRowsChooseTheSkin() {
        Game.png(dir.resolve("config/x_x/skins/red.png"), 64, 32, 0xFFFF0000);
        try (Game game = Game.start(dir, "{\"SkinChanger\": {\"enabled\": true}}")) {
            game.run("join", "key 344", "click 260 179 1");
            // Choosing red serves it under the custom skin identifier at its 64x32 size.
            assertTrue(game.run("click 460 115", "frame").startsWith("skin x_x:textures/skin/custom.png model default 64x32\n"));
            // The first row goes back to the default skin, which has no custom texture loaded.
            assertTrue(game.run("click 460 97", "frame").startsWith("skin minecraft:textures/entity/player/wide/steve.png model default missing\n"));
        }
    }
}
