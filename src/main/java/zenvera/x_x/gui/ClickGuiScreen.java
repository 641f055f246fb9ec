/*
 * Settings screen with two windows. The main window lists modules under category headers, and a
 * side panel GAP pixels to its right shows the settings of the module chosen by right-click. When
 * that module is the crosshair module, drawing and input go to CrosshairPanel, which can also take
 * over the main window for its pick or edit views. Row layouts are rebuilt from current state on
 * every frame and event, so hit-testing matches what was last drawn. Clicks outside both windows
 * grab draggable HUD elements, which move by dragging and resize by scrolling.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

public final class ClickGuiScreen extends class_437 {
    private static final int TEXT_ACTIVE = 0xFFFFFFFF;
    private static final int TEXT_INACTIVE = 0xFFA0A0A8;
    private static final int SEPARATOR = 0xFF2A2A2E;
    private static final int ACCENT = 0xFFF0A7B8;
    private static final int BACKGROUND = 0xF0121214;
    private static final int MAIN_X = 240;
    private static final int MAIN_Y = 40;
    private static final int CATEGORY_ROW = 14;
    private static final int GAP = 6;
    /**
     * Slider track offset and width inside the panel. Drawing, clicking and dragging all use them,
     * so a given mouse x maps to the same value everywhere.
     */
    private static final int TRACK_X = CrosshairPanel.PAD + 2;
    private static final int TRACK_W = CrosshairPanel.WIDTH - CrosshairPanel.PAD * 2 - 4;
    /**
     * Percent added per scroll unit on a HUD element. For example, an amount of 1 at 100% gives
     * 110%, which is then clamped to the element's own min and max.
     */
    private static final float HUD_SCALE_STEP = 10f;

    private final CrosshairPanel crosshairPanel = new CrosshairPanel();
    /**
     * Module whose panel is open, or null. Change it only through select, so the crosshair panel
     * gets its open and close calls.
     */
    private zenvera.x_x.module.Module selected;
    /**
     * Skin ids captured when SkinChanger is selected. They are not refreshed while it stays
     * selected.
     */
    private final List<String> skins = new ArrayList<>();
    private NumberSetting draggedSlider;
    /**
     * HUD element being dragged. grabX and grabY hold the offset from its top-left corner to the
     * grab point, so the element keeps that offset instead of jumping its corner to the cursor.
     */
    private DraggableHudElement draggedHud;
    private int grabX;
    private int grabY;

    /**
     * One laid-out line. item is a Category header, a Module, a Setting or a skin id String, and y
     * is an absolute screen y.
     */
    private record Row(Object item, int y, int height) {
    }

    public ClickGuiScreen() {
        super(class_2561.method_43470("x_x"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        CrosshairModule crosshair = crosshair();
        int mainWidth = mainWidth();
        int mainHeight = mainHeight();
        // While the crosshair panel occupies the main window, the window draws untitled and the
        // module list is hidden.
        if (isMainWindowOccupied()) {
            drawWindow(context, MAIN_X, mainWidth, mainHeight, null);
            crosshairPanel.renderMainWindow(context, field_22793, crosshair, MAIN_X, MAIN_Y, mainWidth, mainHeight,
                mouseX, mouseY, TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
        } else {
            drawWindow(context, MAIN_X, mainWidth, mainHeight, "x_x");
            for (Row row : moduleRows()) {
                if (row.item() instanceof zenvera.x_x.module.Module module) {
                    // The selected module's row gets a background bar inset 6 pixels from each
                    // side.
                    if (module == selected) {
                        context.method_25294(MAIN_X + 6, row.y() + 1, MAIN_X + mainWidth - 6, row.y() + CrosshairPanel.ROW - 1, SEPARATOR);
                    }
                    CrosshairPanel.drawToggle(context, field_22793, MAIN_X, row.y(), module.getName(), module.isEnabled(),
                        CrosshairPanel.hover(mouseX, mouseY, MAIN_X, row.y()), TEXT_ACTIVE, TEXT_INACTIVE);
                } else {
                    context.method_51439(field_22793, class_2561.method_43470(row.item().toString()),
                        MAIN_X + CrosshairPanel.PAD + 2, row.y() + 3, ACCENT, false);
                }
            }
        }
        // Without a selection there is no side panel to draw.
        if (selected == null) return;

        int panelX = panelX();
        int panelHeight = panelHeight();
        drawWindow(context, panelX, CrosshairPanel.WIDTH, panelHeight, selected.getName());
        // The crosshair module replaces the generic settings list with its own panel.
        if (crosshair != null) {
            crosshairPanel.render(context, field_22793, crosshair, panelX, MAIN_Y, panelHeight, mouseX, mouseY,
                TEXT_ACTIVE, TEXT_INACTIVE, SEPARATOR, ACCENT);
            return;
        }
        for (Row row : settingRows()) {
            boolean hovered = CrosshairPanel.hover(mouseX, mouseY, panelX, row.y());
            if (row.item() instanceof BooleanSetting setting) {
                CrosshairPanel.drawToggle(context, field_22793, panelX, row.y(), setting.getName(), setting.getValue(),
                    hovered, TEXT_ACTIVE, TEXT_INACTIVE);
            } else if (row.item() instanceof ModeSetting setting) {
                CrosshairPanel.drawRow(context, field_22793, panelX, row.y(), setting.getName() + ": " + setting.getMode(), hovered, TEXT_ACTIVE);
            } else if (row.item() instanceof NumberSetting setting) {
                // Steps of 1 or more show an integer. With places 0 the step is 1, so a value of
                // 3.0 shows as "3".
                String value = setting.getStep() >= 1 ? String.valueOf(setting.getValueInt()) : String.valueOf(setting.getValue());
                // The slider gets its position in step units. With min 0, max 5, places 1 (step
                // 0.1) and value 2.5, it gets position 25 out of 0..50.
                CrosshairPanel.drawNumberSlider(context, field_22793, panelX + TRACK_X, row.y(), TRACK_W, setting.getName(), value,
                    false, (int) Math.round((setting.getValue() - setting.getMin()) / setting.getStep()), 0,
                    (int) Math.round((setting.getMax() - setting.getMin()) / setting.getStep()), "", ACCENT, TEXT_INACTIVE);
            } else if (row.item() instanceof String skin) {
                // Skin rows are only added for SkinChangerModule, so this cast holds.
                boolean chosen = skin.equals(((SkinChangerModule) selected).getSelectedSkinId());
                CrosshairPanel.drawRow(context, field_22793, panelX, row.y(), skin, hovered, chosen ? ACCENT : TEXT_INACTIVE);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        CrosshairModule crosshair = crosshair();
        // The main window is checked first, and a click anywhere inside it is consumed even if it
        // hits no row.
        if (CrosshairPanel.inside(mouseX, mouseY, MAIN_X, MAIN_Y, mainWidth(), mainHeight())) {
            if (isMainWindowOccupied()) {
                return crosshairPanel.handleMainWindowClick(crosshair, mouseX, mouseY, button, MAIN_X, MAIN_Y, mainWidth(), mainHeight());
            }
            for (Row row : moduleRows()) {
                if (row.item() instanceof zenvera.x_x.module.Module module && CrosshairPanel.hover(mouseX, mouseY, MAIN_X, row.y())) {
                    // The left button toggles the module. The right button selects it, or closes
                    // its panel when it is already selected.
                    if (button == 0) {
                        module.toggle();
                    } else if (button == 1) {
                        select(module == selected ? null : module);
                    }
                    return true;
                }
            }
            return true;
        }
        // The panel check uses the current panelX, so it follows the main window's width.
        if (isInsidePanel(mouseX, mouseY)) {
            if (crosshair != null) {
                return crosshairPanel.handleClick(crosshair, mouseX, mouseY, button, panelX(), MAIN_Y, panelHeight());
            }
            Row row = settingRowAt(mouseX, mouseY);
            if (row != null) {
                // Clicks on the panel's padding or header reach no row but are still consumed
                // below.
                clickSetting(row.item(), mouseX, button);
            }
            return true;
        }
        // A HUD element can only be grabbed outside both windows, and only with the left button.
        DraggableHudElement element = hudElementAt(mouseX, mouseY);
        if (element != null && button == 0) {
            draggedHud = element;
            grabX = (int) mouseX - element.getHudBounds().x();
            grabY = (int) mouseY - element.getHudBounds().y();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // A HUD drag takes priority over a slider drag. The release handler ends both.
        if (draggedHud != null) {
            draggedHud.setHudPosition((int) mouseX - grabX, (int) mouseY - grabY);
            ConfigManager.markDirty();
            return true;
        }
        if (draggedSlider != null) {
            CrosshairPanel.updateNumberFromMouse(draggedSlider, mouseX, panelX() + TRACK_X, TRACK_W);
            return true;
        }
        // Other drags go to the crosshair panel, trying its main-window view first and then its
        // side panel.
        CrosshairModule crosshair = crosshair();
        if (crosshair == null) return false;
        return (isMainWindowOccupied() && crosshairPanel.handleMainWindowDrag(mouseX, mouseY, button, MAIN_X, MAIN_Y, mainWidth(), mainHeight()))
            || crosshairPanel.handlePanelDrag(crosshair, mouseX, mouseY, button, panelX(), MAIN_Y);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Clears all drag state whatever the button, so no drag outlives a release.
        crosshairPanel.clearSizeDrag();
        crosshairPanel.clearPaintDrag();
        draggedHud = null;
        draggedSlider = null;
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        CrosshairModule crosshair = crosshair();
        if (crosshair != null) {
            if (isMainWindowOccupied() && crosshairPanel.handleMainWindowScroll(mouseX, mouseY, amount, MAIN_X, MAIN_Y, mainWidth(), mainHeight())) {
                return true;
            }
            // The crosshair panel handles scrolling anywhere. If it declines, the event falls
            // through to the window and HUD checks below.
            if (crosshairPanel.handleScroll(crosshair, mouseX, mouseY, amount, panelX(), MAIN_Y, panelHeight())) return true;
        } else if (isInsidePanel(mouseX, mouseY)) {
            Row row = settingRowAt(mouseX, mouseY);
            if (row != null && row.item() instanceof NumberSetting setting) {
                // One scroll unit moves the value by one step; for example, an amount of 1 on a
                // 0.1-step setting adds 0.1. setValue then clamps and rounds.
                setting.setValue(setting.getValue() + amount * setting.getStep());
                ConfigManager.markDirty();
                return true;
            }
        }
        // A scroll over either window that nothing used is not passed on to HUD elements
        // underneath.
        if (isInsidePanel(mouseX, mouseY) || CrosshairPanel.inside(mouseX, mouseY, MAIN_X, MAIN_Y, mainWidth(), mainHeight())) {
            return false;
        }
        DraggableHudElement element = hudElementAt(mouseX, mouseY);
        if (element == null) return false;
        element.setHudScalePercent(class_3532.method_15363(element.getHudScalePercent() + (float) amount * HUD_SCALE_STEP,
            element.getMinHudScalePercent(), element.getMaxHudScalePercent()));
        ConfigManager.markDirty();
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        CrosshairModule crosshair = crosshair();
        // Keys the crosshair panel doesn't consume go to the base screen handling.
        if (crosshair != null && crosshairPanel.handleKey(keyCode, crosshair)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Typed characters are only handled while the crosshair module is selected.
        return crosshair() != null && crosshairPanel.handleChar(chr);
    }

    @Override
    public void method_25419() {
        // Deselecting first gives the crosshair panel its close call before the screen closes.
        select(null);
        super.method_25419();
    }

    private void select(zenvera.x_x.module.Module module) {
        // The old crosshair panel is closed before the selection changes, including when the new
        // selection is null.
        if (selected instanceof CrosshairModule crosshair) {
            crosshairPanel.onClose(crosshair);
        }
        selected = module;
        if (module instanceof CrosshairModule) {
            crosshairPanel.onOpen();
        } else if (module instanceof SkinChangerModule) {
            // The skin list is rebuilt with the default id first, followed by the ids from
            // CustomSkins.
            skins.clear();
            skins.add(SkinChangerModule.DEFAULT_SKIN_ID);
            skins.addAll(CustomSkins.listIds());
        }
    }

    private void clickSetting(Object item, double mouseX, int button) {
        if (item instanceof BooleanSetting setting && button == 0) {
            setting.setValue(!setting.getValue());
        } else if (item instanceof ModeSetting setting && button == 0) {
            setting.next();
        } else if (item instanceof ModeSetting setting && button == 1) {
            setting.previous();
        } else if (item instanceof NumberSetting setting && button == 0) {
            // Starts a slider drag and sets the value at the clicked spot right away, so a click
            // without movement still changes it.
            draggedSlider = setting;
            CrosshairPanel.updateNumberFromMouse(setting, mouseX, panelX() + TRACK_X, TRACK_W);
        } else if (item instanceof String skin && button == 0) {
            ((SkinChangerModule) selected).setSelectedSkinId(skin);
        }
        // Marks the config dirty for any click that reached a row, even if the button changed
        // nothing.
        ConfigManager.markDirty();
    }

    private void drawWindow(class_332 context, int x, int width, int height, String title) {
        context.method_25294(x, MAIN_Y, x + width, MAIN_Y + height, BACKGROUND);
        context.method_49601(x, MAIN_Y, width, height, SEPARATOR);
        if (title != null) {
            context.method_51439(field_22793, class_2561.method_43470(title), x + CrosshairPanel.PAD + 2, MAIN_Y + 10, ACCENT, false);
            // Draws a one-pixel rule just above the end of the header.
            context.method_25294(x + 4, MAIN_Y + CrosshairPanel.HEADER - 4, x + width - 4, MAIN_Y + CrosshairPanel.HEADER - 3, SEPARATOR);
        }
    }

    private CrosshairModule crosshair() {
        return selected instanceof CrosshairModule module ? module : null;
    }

    private boolean isMainWindowOccupied() {
        return crosshair() != null && crosshairPanel.isOccupyingMainWindow();
    }

    private int mainWidth() {
        // Outside the crosshair views, the main window has the same width as the panel.
        if (!isMainWindowOccupied()) return CrosshairPanel.WIDTH;
        return crosshairPanel.isEditView() ? CrosshairPanel.EDIT_WINDOW_WIDTH : CrosshairPanel.PICK_WINDOW_WIDTH;
    }

    private int mainHeight() {
        // The height follows the rows, so it grows with the number of categories and modules.
        if (!isMainWindowOccupied()) return heightOf(moduleRows());
        return crosshairPanel.isEditView() ? CrosshairPanel.EDIT_WINDOW_HEIGHT : CrosshairPanel.PICK_WINDOW_HEIGHT;
    }

    /**
     * The panel sits after the main window's current width, so it moves when the crosshair views
     * widen that window.
     */
    private int panelX() {
        return MAIN_X + mainWidth() + GAP;
    }

    private int panelHeight() {
        CrosshairModule crosshair = crosshair();
        return crosshair != null ? crosshairPanel.computeHeight(crosshair) : heightOf(settingRows());
    }

    private boolean isInsidePanel(double mouseX, double mouseY) {
        return selected != null && CrosshairPanel.inside(mouseX, mouseY, panelX(), MAIN_Y, CrosshairPanel.WIDTH, panelHeight());
    }

    private static int heightOf(List<Row> rows) {
        // Gives the bottom of the last row plus PAD, measured from MAIN_Y. With no rows the result
        // is HEADER + PAD. For example, a last row at y 100 with height 14 gives 74 + PAD.
        Row last = rows.isEmpty() ? new Row(null, MAIN_Y + CrosshairPanel.HEADER, 0) : rows.get(rows.size() - 1);
        return last.y() + last.height() + CrosshairPanel.PAD - MAIN_Y;
    }

    private List<Row> moduleRows() {
        List<Row> rows = new ArrayList<>();
        int y = MAIN_Y + CrosshairPanel.HEADER;
        // Every category gets a header row even when it has no modules. Within a category, modules
        // follow manager order.
        for (Category category : Category.values()) {
            rows.add(new Row(category, y, CATEGORY_ROW));
            y += CATEGORY_ROW;
            for (zenvera.x_x.module.Module module : ModuleManager.get().getModules()) {
                if (module.getCategory() == category) {
                    rows.add(new Row(module, y, CrosshairPanel.ROW));
                    y += CrosshairPanel.ROW;
                }
            }
        }
        return rows;
    }

    // The selected module's visible settings, then for SkinChanger one row per skin listed when it was selected.
    private List<Row> settingRows() {
        List<Row> rows = new ArrayList<>();
        int y = MAIN_Y + CrosshairPanel.HEADER;
        for (Setting setting : selected.getSettings()) {
            // String settings are never listed, and hidden settings take no space, so rows below
            // them shift when visibility changes.
            if (!setting.isVisible() || setting instanceof StringSetting) continue;
            // Number sliders get the taller SLIDER_ROW height.
            int height = setting instanceof NumberSetting ? CrosshairPanel.SLIDER_ROW : CrosshairPanel.ROW;
            rows.add(new Row(setting, y, height));
            y += height;
        }
        if (selected instanceof SkinChangerModule) {
            for (String skin : skins) {
                rows.add(new Row(skin, y, CrosshairPanel.ROW));
                y += CrosshairPanel.ROW;
            }
        }
        return rows;
    }

    private Row settingRowAt(double mouseX, double mouseY) {
        for (Row row : settingRows()) {
            // The hit area is the row inset 6 pixels on each side of the panel width.
            if (CrosshairPanel.inside(mouseX, mouseY, panelX() + 6, row.y(), CrosshairPanel.WIDTH - 12, row.height())) return row;
        }
        return null;
    }

    private DraggableHudElement hudElementAt(double mouseX, double mouseY) {
        for (zenvera.x_x.module.Module module : ModuleManager.get().getModules()) {
            // When bounds overlap, the first visible element in module order wins. Elements with
            // null bounds are skipped.
            if (module instanceof DraggableHudElement element && element.isHudElementVisible()) {
                HudBounds bounds = element.getHudBounds();
                if (bounds != null && CrosshairPanel.inside(mouseX, mouseY, bounds.x(), bounds.y(), bounds.width(), bounds.height())) {
                    return element;
                }
            }
        }
        return null;
    }
}
