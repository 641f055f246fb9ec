/*
 * Checks the HUD lines each feature draws in a frame. The hotbar's position puts the screen middle
 * at x 480 and the bottom at y 540. Each test starts a Game with a config, joins, renders, and
 * matches exact draw lines; the constants fix the texture and UV, and each test supplies position
 * and size.
 */
package zenvera.x_x;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zenvera.x_x.module.setting.BooleanSetting;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudTest {
    static final String CROSSHAIR = "texture minecraft:textures/gui/icons.png uv 0,0 at ";
    static final String HOTBAR = "texture minecraft:textures/gui/widgets.png uv 0,0 at ";
    static final String XP_BAR = "texture minecraft:textures/gui/icons.png uv 0,64 at ";

    @TempDir
    Path dir;

    static void assertDraws(String frame, String line) {
        // A match must be a whole drawn line, with the two-space indent before it and a newline
        // after, so a longer line with the same start fails.
        assertTrue(frame.contains("  " + line + "\n"), () -> "expected '" + line + "' in\n" + frame);
    }

    @Test
    void startDrawsTheVanillaHud() {
        try (Game game = Game.start(dir)) {
            String frame = game.run("join", "frame");
            assertDraws(frame, CROSSHAIR + "472,262 size 15x15");
            // 389 + 182 / 2 = 480 and 518 + 22 = 540 give the centre and bottom that the other
            // tests build on.
            assertDraws(frame, HOTBAR + "389,518 size 182x22");
            assertDraws(frame, "texture minecraft:textures/gui/icons.png uv 52,0 at 389,501 size 9x9");
            assertDraws(frame, XP_BAR + "389,511 size 182x5");
            // Without modules no fill lines appear; design cells are drawn as fills.
            assertFalse(frame.contains("fill"));
        }
    }

    @Test
    void savedDesignIsDrawnAsCellsWithOutlineFirst() {
        Game.png(dir.resolve("config/x_x/crosshairs/plus.png"), 15, 15, 0xFFFF0000);
        try (Game game = Game.start(dir, "{\"Crosshair\": {\"enabled\": true, \"settings\": {\"Design\": \"plus\", \"Size\": 2}}}")) {
            String frame = game.run("join", "frame");
            assertDraws(frame, "fill ff000000 at 464,254 size 4x4");
            // Size 2 makes each cell 2 pixels, so 15 cells span 30. The first cell sits at 480 -
            // 15 = 465 and the last at 465 + 14 * 2 = 493; the black 4x4 behind a cell is its
            // 1-pixel outline.
            assertDraws(frame, "fill ffff0000 at 465,255 size 2x2");
            assertDraws(frame, "fill ffff0000 at 493,283 size 2x2");
            // Every outline fill comes before any red cell.
            assertTrue(frame.lastIndexOf("fill ff000000") < frame.indexOf("fill ffff0000"));
            assertFalse(frame.contains(CROSSHAIR));
        }
    }

    @Test
    void vanillaDesignIsScaledAboutItsCentreAndGreyWithoutAnimation() {
        try (Game game = Game.start(dir, "{\"Crosshair\": {\"enabled\": true, \"settings\": {\"Size\": 2, \"NoAnimation\": true}}}")) {
            // 15 * 2 = 30, centred at 480 - 15 = 465 and 270 - 15 = 255.
            assertDraws(game.run("join", "frame"), CROSSHAIR + "465,255 size 30x30 color 0.76,0.76,0.76,1");
        }
    }

    @Test
    void guiScaleScalesHudAboutBottomCentreAndCrosshairLinearly() {
        try (Game game = Game.start(dir, "{\"GUI Scale\": {\"enabled\": true, \"settings\": {\"Scale\": 150}}}")) {
            String frame = game.run("join", "frame");
            assertDraws(frame, HOTBAR + "343.50,507 size 273x33");
            // The same 1.5 about (480, 540) moves the XP bar from 389,511 to 343.5,496.5, and its
            // height 5 becomes 7.5.
            assertDraws(frame, XP_BAR + "343.50,496.50 size 273x7.50");
            assertDraws(frame, CROSSHAIR + "468,258 size 22.50x22.50 linear");
            // A single linear line means endFilter restored the icons filter before anything else
            // drew with it.
            assertEquals(frame.indexOf("linear"), frame.lastIndexOf("linear"), "icons.png filter restored after the crosshair");

            ((BooleanSetting) game.setting("GUI Scale", "IgnoreCrosshair")).setValue(true);
            frame = game.run("frame");
            assertDraws(frame, CROSSHAIR + "472,262 size 15x15");
            assertFalse(frame.contains("linear"));
        }
    }

    @Test
    void visualRatioStretchesHudAndCrosshairAboutTheCentre() {
        try (Game game = Game.start(dir, "{\"Visual Ratio\": {\"enabled\": true, \"settings\": {\"Ratio\": \"4:3\"}}}")) {
            String frame = game.run("join", "frame");
            // On this screen 4:3 stretches x by 4/3 about 480: width 182 becomes 242.67, and x 389
            // becomes 480 - 91 * 4/3 = 358.67.
            assertDraws(frame, HOTBAR + "358.67,518 size 242.67x22");
            // The crosshair stretches the same way: width 15 becomes 20, and x 472 becomes 480 - 8
            // * 4/3 = 469.33, with the height unchanged.
            assertDraws(frame, CROSSHAIR + "469.33,262 size 20x15");
        }
    }

    @Test
    void armorHudCustomModeDrawsFourSlotsAtItsPlace() {
        try (Game game = Game.start(dir, "{\"ArmorHUD\": {\"enabled\": true}}")) {
            String frame = game.run("join", "equip head minecraft:diamond_helmet 30", "equip chest minecraft:iron_chestplate", "frame");
            // Slots are 12.80 wide with a 14.80 step: 6, 20.80, 35.60, 50.40.
            assertDraws(frame, "item minecraft:diamond_helmet at 6,80 size 12.80x12.80");
            assertDraws(frame, "overlay minecraft:diamond_helmet durability 9/13 at 6,80 size 12.80x12.80");
            assertDraws(frame, "item minecraft:iron_chestplate at 20.80,80 size 12.80x12.80");
            // Slots left empty get a fill in the third place and a border in the fourth.
            assertDraws(frame, "fill 30000000 at 35.60,80 size 12.80x12.80");
            assertDraws(frame, "border 40ffffff at 50.40,80 size 12.80x12.80");
        }
    }

    @Test
    void armorHudVanillaModeSitsLeftOfHotbarAndOffhand() {
        try (Game game = Game.start(dir, "{\"ArmorHUD\": {\"enabled\": true, \"settings\": {\"Vanilla\": true}}}")) {
            String frame = game.run("join", "equip feet minecraft:iron_boots", "frame");
            assertDraws(frame, HOTBAR + "300,518 size 12x22");
            assertDraws(frame, "texture minecraft:textures/gui/widgets.png uv 170,0 at 370,518 size 12x22");
            assertDraws(frame, "item minecraft:iron_boots at 363,521 size 16x16");
            // An offhand item moves the frame 29 pixels further left, from 300 to 271.
            assertDraws(game.run("equip offhand minecraft:shield", "frame"), HOTBAR + "271,518 size 12x22");
        }
    }
}
