/*
 * Draws the player's four ARMOR_SLOTS stacks on the HUD in one of two layouts, chosen by the
 * Vanilla setting. render clears bounds and returns early when there is no player or world, when
 * field_1842 is set, or when method_7325 is true. Otherwise it applies the optional UI stretch and
 * hotbar scaling, calls renderVanilla or renderCustom, and undoes those transforms in reverse
 * order in a finally block. The vanilla layout sits left of the hotbar, with a shortened copy of
 * the hotbar texture behind the items. The custom layout draws at the X/Y settings with a percent
 * icon scale and publishes HudBounds, so the DraggableHudElement methods can move and resize it.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.GuiScaleUtil;
import zenvera.x_x.util.HudBounds;

import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class ArmorHudModule extends zenvera.x_x.module.Module implements DraggableHudElement {
    private static final class_2960 WIDGETS_TEXTURE = new class_2960("textures/gui/widgets.png");
    /**
     * Hotbar texture region size in texture pixels; drawHotbarSegment takes its right end cap from
     * HOTBAR_TEX_WIDTH minus the cap width.
     */
    private static final int HOTBAR_TEX_WIDTH = 182;
    private static final int HOTBAR_TEX_HEIGHT = 22;
    /**
     * Room left for the offhand widget when it sits left of the hotbar, and the gap kept between
     * that anchor and the armor bar.
     */
    private static final int OFFHAND_WIDGET_WIDTH = 29;
    private static final int OFFHAND_HOTBAR_GAP = 7;

    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166
    };
    /**
     * Indexed by the number of drawn slots (0 to 4): bar width is 2 plus 20 per slot, so 3 slots
     * give 62 pixels; END_CAP_BY_COUNT gives how many texture pixels each end of the strip copies
     * from the hotbar's edges.
     */
    private static final int[] BAR_WIDTH_BY_COUNT = {0, 22, 42, 62, 82};
    private static final int[] END_CAP_BY_COUNT = {0, 7, 12, 12, 12};

    private static ArmorHudModule instance;

    private final BooleanSetting vanilla = new BooleanSetting("Vanilla", false);
    private final NumberSetting x = new NumberSetting("X", 6, 0, 10000, 0, () -> false);
    private final NumberSetting y = new NumberSetting("Y", 80, 0, 10000, 0, () -> false);
    private final NumberSetting scale = new NumberSetting("Icon Scale", 80, 40, 150, 0, () -> !vanilla.getValue());
    private final NumberSetting spacing = new NumberSetting("Icon Spacing", 2, 0, 20, 0, () -> !vanilla.getValue());
    private final BooleanSetting showDurability = new BooleanSetting("Show Durability", true);
    private final BooleanSetting showEmptySlots = new BooleanSetting("Show Empty Slots", true);
    /**
     * Scratch buffer refilled by fillVanillaStacks each frame; only the first count entries belong
     * to the current frame, and later ones can hold stacks from an earlier frame.
     */
    private final class_1799[] vanillaStacks = new class_1799[ARMOR_SLOTS.length];

    /**
     * Null whenever render did not reach renderCustom this frame, so getHudBounds reports no
     * draggable area in vanilla mode or while hidden; the cached fields record the geometry last
     * passed to setBounds, with MIN_VALUE meaning none yet.
     */
    private HudBounds bounds;
    private int cachedBoundsX = Integer.MIN_VALUE;
    private int cachedBoundsY = Integer.MIN_VALUE;
    private int cachedBoundsW = Integer.MIN_VALUE;
    private int cachedBoundsH = Integer.MIN_VALUE;

    public ArmorHudModule() {
        super("ArmorHUD", Category.HUD, -1481058891);
        // get() returns the most recently constructed module and stays null until one is
        // constructed.
        instance = this;
        collectSettings();
    }

    public static ArmorHudModule get() {
        return instance;
    }

    public boolean isVanilla() {
        return vanilla.getValue();
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        render(context);
    }

    public void render(class_332 context) {
        bounds = null;
        // bounds was cleared just above, so any early return here leaves no stale drag area
        // behind.
        if (!isEnabled() || mc.field_1724 == null || mc.field_1687 == null || mc.field_1690.field_1842) return;
        if (mc.field_1724.method_7325()) return;

        // Each push reports whether it changed the matrix stack, and only those pushes are popped,
        // hotbar scale first, so the stack stays balanced even if drawing throws; hotbar scaling
        // is only pushed in vanilla mode.
        boolean stretched = VisualRatioModule.pushUiStretch(context.method_51448());
        boolean scaled = vanilla.getValue() && GuiScaleUtil.pushHotbar(context.method_51448());
        try {
            if (vanilla.getValue()) {
                renderVanilla(context);
            } else {
                renderCustom(context);
            }
        } finally {
            if (scaled) GuiScaleUtil.pop(context.method_51448());
            if (stretched) VisualRatioModule.popUiStretch(context.method_51448());
        }
    }

    private void renderVanilla(class_332 context) {
        int slotCount = fillVanillaStacks();
        if (slotCount == 0) return;

        int height = mc.method_22683().method_4502();
        // Half of method_4486 minus 91 (half the 182-pixel hotbar) gives the hotbar's left edge,
        // e.g. 480 / 2 - 91 = 149.
        int hotbarLeft = mc.method_22683().method_4486() / 2 - 91;
        int hotbarY = height - HOTBAR_TEX_HEIGHT;
        // The offhand widget occupies the left side only when the offhand stack is non-empty and
        // method_6068 equals field_6183; in that case the bar shifts a further 29 pixels left.
        boolean offhandOnLeft = !mc.field_1724.method_6079().method_7960()
            && mc.field_1724.method_6068() == class_1306.field_6183;
        int anchorLeft = offhandOnLeft ? hotbarLeft - OFFHAND_WIDGET_WIDTH : hotbarLeft;
        int barWidth = BAR_WIDTH_BY_COUNT[slotCount];
        // Example with hotbarLeft 149, no offhand and 4 slots: armorX = 149 - 7 - 82 = 60, so the
        // bar ends 7 pixels before the hotbar.
        int armorX = anchorLeft - OFFHAND_HOTBAR_GAP - barWidth;
        // Items sit 3 pixels below the top of the 22-pixel bar (height - 22 + 3), and each
        // 20-pixel cell is inset 3 pixels, matching the hotbar slot spacing.
        int itemY = height - 19;
        boolean durability = showDurability.getValue();

        drawHotbarSegment(context, armorX, hotbarY, slotCount);

        for (int i = 0; i < slotCount; i++) {
            class_1799 stack = vanillaStacks[i];
            // Empty stacks kept by Show Empty Slots still take a cell in the bar but draw nothing.
            if (stack.method_7960()) continue;
            int itemX = armorX + 3 + i * 20;
            context.method_51427(stack, itemX, itemY);
            if (durability) context.method_51431(mc.field_1772, stack, itemX, itemY);
        }
    }

    /**
     * Packs stacks into vanillaStacks in ARMOR_SLOTS order, skipping empties unless Show Empty
     * Slots is on, and returns how many were kept (0 to 4); that count indexes both width tables.
     */
    private int fillVanillaStacks() {
        boolean keepEmpty = showEmptySlots.getValue();
        int count = 0;
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 stack = mc.field_1724.method_6118(slot);
            if (stack.method_7960() && !keepEmpty) continue;
            vanillaStacks[count++] = stack;
        }
        return count;
    }

    private void drawHotbarSegment(class_332 context, int x, int y, int slotCount) {
        int barWidth = BAR_WIDTH_BY_COUNT[slotCount];
        int endCap = END_CAP_BY_COUNT[slotCount];
        // With one slot the middle is 22 - 2 * 7 = 8 pixels; with four it is 82 - 24 = 58.
        int midW = barWidth - endCap * 2;

        // The left cap copies the texture's left edge, the middle copies the columns right after
        // the cap, and the right cap copies the last endCap columns, so the strip looks like a
        // shortened hotbar.
        context.method_25302(WIDGETS_TEXTURE, x, y, 0, 0, endCap, HOTBAR_TEX_HEIGHT);
        if (midW > 0) {
            context.method_25302(WIDGETS_TEXTURE, x + endCap, y, endCap, 0, midW, HOTBAR_TEX_HEIGHT);
        }
        context.method_25302(WIDGETS_TEXTURE, x + barWidth - endCap, y, HOTBAR_TEX_WIDTH - endCap, 0, endCap, HOTBAR_TEX_HEIGHT);
    }

    private void renderCustom(class_332 context) {
        // The setting is a percent, so 80 becomes 0.8; the matrix-transform path runs only when
        // this differs from 1 by more than 0.001, otherwise icons draw at rounded integer
        // positions.
        float iconScale = (float) (scale.getValue() / 100.0);
        int itemSpacing = spacing.getValueInt();
        int drawX = x.getValueInt();
        int drawY = y.getValueInt();
        boolean durability = showDurability.getValue();
        boolean empties = showEmptySlots.getValue();
        boolean scaled = Math.abs(iconScale - 1f) > 0.001f;

        // Example with scale 80 and spacing 2: step = 12.8 + 2 = 14.8; width = 4 * 12.8 + 3 * 2 =
        // 57.2, rounded to 57; height 12.8, rounded to 13.
        float step = 16f * iconScale + itemSpacing;
        // The width always covers all four slots, because hidden empties still advance iconX
        // through i * step.
        float totalWidth = ARMOR_SLOTS.length * 16f * iconScale + (ARMOR_SLOTS.length - 1) * itemSpacing;
        float totalHeight = 16f * iconScale;

        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            class_1799 stack = mc.field_1724.method_6118(ARMOR_SLOTS[i]);
            float iconX = drawX + i * step;

            if (stack.method_7960()) {
                if (empties) {
                    if (scaled) {
                        context.method_51448().method_22903();
                        // Translating and then scaling makes the 16x16 placeholder shrink around
                        // the slot's top-left corner; the push/pop pair keeps the transform to
                        // this slot.
                        context.method_51448().method_46416(iconX, drawY, 0f);
                        context.method_51448().method_22905(iconScale, iconScale, 1f);
                        context.method_25294(0, 0, 16, 16, 0x30000000);
                        context.method_49601(0, 0, 16, 16, 0x40FFFFFF);
                        context.method_51448().method_22909();
                    } else {
                        int ix = Math.round(iconX);
                        context.method_25294(ix, drawY, ix + 16, drawY + 16, 0x30000000);
                        context.method_49601(ix, drawY, 16, 16, 0x40FFFFFF);
                    }
                }
                continue;
            }

            if (scaled) {
                context.method_51448().method_22903();
                context.method_51448().method_46416(iconX, drawY, 0f);
                context.method_51448().method_22905(iconScale, iconScale, 1f);
                context.method_51427(stack, 0, 0);
                if (durability) context.method_51431(mc.field_1772, stack, 0, 0);
                context.method_51448().method_22909();
            } else {
                int ix = Math.round(iconX);
                context.method_51427(stack, ix, drawY);
                if (durability) context.method_51431(mc.field_1772, stack, ix, drawY);
            }
        }

        // Each side is at least 1 pixel, and the origin is the unscaled X/Y setting.
        setBounds(drawX, drawY, Math.max(1, Math.round(totalWidth)), Math.max(1, Math.round(totalHeight)));
    }

    /**
     * Skips building a new HudBounds only when one exists and all four values match the previous
     * call.
     */
    private void setBounds(int bx, int by, int bw, int bh) {
        if (bounds != null && cachedBoundsX == bx && cachedBoundsY == by && cachedBoundsW == bw && cachedBoundsH == bh) {
            return;
        }
        cachedBoundsX = bx;
        cachedBoundsY = by;
        cachedBoundsW = bw;
        cachedBoundsH = bh;
        bounds = new HudBounds(bx, by, bw, bh);
    }

    @Override
    public boolean isHudElementVisible() {
        // Mirrors render's early-return conditions, and is also false in vanilla mode, where no
        // bounds are published.
        return isEnabled() && !vanilla.getValue() && mc.field_1724 != null && mc.field_1687 != null && !mc.field_1690.field_1842 && !mc.field_1724.method_7325();
    }

    @Override
    public HudBounds getHudBounds() {
        return bounds;
    }

    @Override
    public void setHudPosition(int x, int y) {
        // Dragging writes straight into the X/Y settings, which renderCustom reads on the next
        // frame.
        this.x.setValue(x);
        this.y.setValue(y);
    }

    @Override
    public float getHudScalePercent() {
        return scale.getValueFloat();
    }

    @Override
    public void setHudScalePercent(float percent) {
        scale.setValue(percent);
    }

    @Override
    public float getMinHudScalePercent() {
        // These limits match the Icon Scale setting's 40 to 150 range.
        return 40f;
    }

    @Override
    public float getMaxHudScalePercent() {
        return 150f;
    }
}
