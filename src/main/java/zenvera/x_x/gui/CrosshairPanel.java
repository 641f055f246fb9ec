/*
 * Runs the crosshair settings side panel and, while a design is being drawn or picked, also fills
 * a larger main window with the drawing canvas or a grid of saved designs. A three-state view
 * (MAIN, PICK, EDIT) routes every render, click, drag, scroll and key call. Both surfaces lay out
 * rows by advancing a running y offset, so the click handlers and slider-position helpers must
 * step through the same offsets in the same order as the render code. Edits go into a draft design
 * that reaches CustomCrosshairs only through saveDraft, while toggles and sliders write straight
 * to the CrosshairModule. Drag state set on a press stays active until clearSizeDrag or
 * clearPaintDrag resets it, and the pick-list scroll limit is recomputed on each render.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.CustomCrosshairs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import org.lwjgl.glfw.GLFW;

/**
 * Holds the UI state for one open panel; each public handler checks view first, so assigning view
 * is what switches the layout used by the next render and the next click.
 */
final class CrosshairPanel {

    /**
     * Side-panel width; hover, drawRow, drawToggle and the slider track widths all derive their
     * boxes from it, so changing it moves drawing and hit areas together.
     */
    static final int WIDTH = 200;
    // Main-window dimensions for the two canvases.
    static final int EDIT_WINDOW_WIDTH = 360;
    static final int EDIT_WINDOW_HEIGHT = 400;
    static final int PICK_WINDOW_WIDTH = 250;
    static final int PICK_WINDOW_HEIGHT = 210;
    /**
     * Pick-grid geometry: a 36 px preview inside a 56 x 54 cell with 6 px gaps, so one column step
     * is 62 px and one row step is 60 px.
     */
    private static final int PICK_PREVIEW = 36;
    private static final int PICK_CELL_W = PICK_PREVIEW + 20;
    private static final int PICK_CELL_H = PICK_PREVIEW + 18;
    private static final int PICK_GAP = 6;
    static final int HEADER = 30;
    static final int PAD = 8;
    static final int ROW = 18;
    static final int SLIDER_ROW = 22;
    private static final int FIELD_H = 22;
    private static final int PREVIEW = 45;
    /**
     * Upper limit on the canvas cell size in pixels, applied even when the main window has room
     * for larger cells.
     */
    private static final int CELL_MAX = 16;
    /**
     * Grid size used for layout, and by Clear when no draft exists; a live draft always uses its
     * own size.
     */
    private static final int GRID = 15;
    /**
     * handleChar stops appending once the typed name reaches this many characters.
     */
    private static final int MAX_NAME = 24;
    private static final int LIST_ROW = 20;
    /**
     * Space kept above the canvas for the title line; BOTTOM_BAR is the height reserved for the
     * name field and Save button.
     */
    private static final int TOP_PAD = 28;
    private static final int BOTTOM_BAR = 52;
    private static final int SURFACE = 0xFF18181A;
    private static final int GRID_LINE = 0xFF2A2A2E;

    // Paint swatches (ARGB); erasing writes 0 instead.
    private static final int[] PALETTE = {
        0xFFFFFFFF, // white
        0xFFFF5555, // red
        0xFF55FF55, // green
        0xFF55FFFF, // cyan
        0xFFFFFF55, // yellow
        0xFFFF55FF, // magenta
        0xFFAAAAAA, // gray
        0xFF000000, // black
    };

    /**
     * MAIN is the settings list, PICK shows the saved-design grid in the main window, EDIT shows
     * the drawing canvas there.
     */
    private enum View {MAIN, PICK, EDIT}

    /**
     * Positions of the canvas and save bar, built by editLayout on each render and click so
     * drawing and hit testing agree whenever both receive the same window bounds.
     */
    private record EditLayout(
            int gx, int gy, int cell, int gridPx,
            int fieldX, int fieldY, int fieldW,
            int saveX, int saveW
    ) {
    }

    /**
     * Written by the click, key and open/close methods and read by every render and handler to
     * pick its branch.
     */
    private View view = View.MAIN;
    /**
     * Text of the name field; Backspace trims it and handleChar appends to it, up to MAX_NAME
     * characters.
     */
    private String draftName = "";
    /**
     * While true, handleKey and handleChar consume all keyboard input for the name field.
     */
    private boolean editingName;
    /**
     * One-line message drawn under the side-panel rows or above the save bar; an empty string
     * hides it and also removes one ROW from computeHeight.
     */
    private String status = "";
    /**
     * Colour written by left-click painting; right-click writes 0, which the canvas and previews
     * treat as an empty cell.
     */
    private int paintColor = 0xFFFFFFFF;
    /**
     * Null outside EDIT; beginEdit creates it, Clear replaces it with a blank grid, and Back,
     * Escape, a successful save and onClose drop it.
     */
    private CustomCrosshairs.Design draft;
    // Scroll over design list; applies when list is taller than the pick window.
    private int scrollY;
    /**
     * Written only by renderPickList, so the scroll clamp uses the content height of the last
     * drawn frame.
     */
    private int maxScrollY;
    /**
     * Snapshot from CustomCrosshairs.listIds, refreshed on open, on entering PICK, after a save
     * and after a delete; the pick render and handlePickClick both index into it, so cell
     * positions match between refreshes.
     */
    private List<String> savedIds = List.of();
    /**
     * Set to the pressed button on a canvas click and reset to -1 on release, open and close; drag
     * painting decides erasing from the drag's own button argument instead.
     */
    private int paintButton = -1;

    private enum DragSlider {NONE, SIZE, THICKNESS}

    /**
     * Which side-panel slider follows the mouse; set on press, cleared by clearSizeDrag or
     * clearPaintDrag, and read by both render and handlePanelDrag.
     */
    private DragSlider draggingSlider = DragSlider.NONE;

    /**
     * Resets every piece of UI state, makes sure the designs folder exists and reloads the
     * saved-design list, so each open starts in MAIN with an empty status.
     */
    void onOpen() {
        view = View.MAIN;
        draftName = "";
        editingName = false;
        status = "";
        scrollY = 0;
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
        paintColor = 0xFFFFFFFF;
        draft = null;
        CustomCrosshairs.ensureFolderExists();
        refreshList();
    }

    /**
     * Leaves status, draftName and savedIds as they are; the next onOpen clears them.
     */
    void onClose(CrosshairModule module) {
        editingName = false;
        view = View.MAIN;
        draft = null;
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
    }

    /**
     * True while the canvas or the design grid is shown, which is when renderMainWindow and
     * handleMainWindowClick have anything to do.
     */
    boolean isOccupyingMainWindow() {
        return view == View.PICK || view == View.EDIT;
    }

    boolean isEditView() {
        return view == View.EDIT;
    }

    /**
     * When true, handleKey consumes every key, so the caller's own key handling does not react
     * while a name is being typed.
     */
    boolean isEditingText() {
        return editingName;
    }

    /**
     * Height of the side panel for the current view. In MAIN it uses a fixed count of 8 rows plus
     * one or two slider rows, so with no custom design and no status it is 93 + 8 * 18 + 22 + 8 =
     * 267, and 289 with the outline slider shown; a status line adds 18 more.
     */
    int computeHeight(CrosshairModule module) {
        if (view == View.EDIT) {
            return 120;
        }
        if (view == View.PICK) {
            return HEADER + ROW + PAD;
        }
        boolean custom = hasSelectedDesign(module);
        int rows = 6 + 1 + 1;
        int sliders = 1 + (custom && module.isOutlineEnabled() ? 1 : 0);
        return 93 + rows * ROW + sliders * SLIDER_ROW + PAD + (status.isEmpty() ? 0 : ROW);
    }

    void render(class_332 context, class_327 textRenderer, CrosshairModule module,
                int panelX, int panelY, int panelHeight,
                int mouseX, int mouseY,
                int textActive, int textInactive, int separator, int accent) {
        // In EDIT the side panel shows only the palette, Clear, Back and the status line, drawn by
        // renderEditSide.
        if (view == View.EDIT) {
            // Only the side buttons live here; the canvas is the main window.
            renderEditSide(context, textRenderer, panelX, panelY, mouseX, mouseY, textActive, textInactive, accent);
            return;
        }
        if (view == View.PICK) {
            // Only the Back button is here; the designs are in the main window.
            drawRow(context, textRenderer, panelX, panelY + HEADER, "Back",
                    hover(mouseX, mouseY, panelX, panelY + HEADER), textActive);
            return;
        }

        // Design modes are refreshed before the design name is read, so a design saved or deleted
        // on disk shows up in the name and preview.
        module.refreshDesignModes();
        int y = panelY + HEADER;

        // Centres the 45 px preview in the 200 px panel, at an x offset of (200 - 45) / 2 = 77.
        drawPreview(context, module.getActiveDesign(), panelX + (WIDTH - PREVIEW) / 2, y, PREVIEW);
        y += PREVIEW + 4;
        String designName = module.getDesignSetting().getMode();
        int nw = textRenderer.method_1727(truncate(designName, 22));
        // Math.max keeps the name at least PAD from the panel edge when the truncated name is
        // wider than the space left for centring.
        context.method_51439(textRenderer, class_2561.method_43470(truncate(designName, 22)),
                panelX + Math.max(PAD, (WIDTH - nw) / 2), y, textInactive, false);
        y += 16;

        drawRow(context, textRenderer, panelX, y, "Design: " + truncate(designName, 14),
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, textRenderer, panelX, y, "Draw crosshair",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, textRenderer, panelX, y, "Select saved",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, textRenderer, panelX, y, "Use vanilla",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, textRenderer, panelX, y, "Save pack crosshair",
                hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawToggle(context, textRenderer, panelX, y, "Center", module.isCenterEnabled(),
                hover(mouseX, mouseY, panelX, y), textActive, textInactive);
        y += ROW;
        // A custom design shows the Outline toggle, plus a Thickness slider when outline is on;
        // otherwise the NoAnimation toggle takes that row. handleClick, computeHeight and
        // sizeSliderY follow the same branching.
        boolean custom = hasSelectedDesign(module);
        if (custom) {
            drawToggle(context, textRenderer, panelX, y, "Outline", module.isOutlineEnabled(),
                    hover(mouseX, mouseY, panelX, y), textActive, textInactive);
            y += ROW;
            if (module.isOutlineEnabled()) {
                // Updating the setting during render makes the slider track the mouse on every
                // frame while a drag is active, not only when drag events arrive.
                if (draggingSlider == DragSlider.THICKNESS) {
                    updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + PAD + 2, WIDTH - PAD * 2 - 4);
                }
                // The fill is computed against the min and max passed here (1 and 5), not the
                // setting's own range; the label shows the module's current value.
                drawNumberSlider(context, textRenderer, panelX + PAD + 2, y, WIDTH - PAD * 2 - 4,
                        "Thickness", String.valueOf(module.getOutlineThickness()),
                        false, module.getOutlineThickness(), 1, 5, "", accent, textInactive);
                y += SLIDER_ROW;
            }
        } else {
            drawToggle(context, textRenderer, panelX, y, "NoAnimation", module.isNoAnimationEnabled(),
                    hover(mouseX, mouseY, panelX, y), textActive, textInactive);
            y += ROW;
        }
        drawToggle(context, textRenderer, panelX, y, "32", module.is32Enabled(),
                hover(mouseX, mouseY, panelX, y), textActive, textInactive);
        y += ROW;
        if (draggingSlider == DragSlider.SIZE) {
            updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + PAD + 2, WIDTH - PAD * 2 - 4);
        }
        drawNumberSlider(context, textRenderer, panelX + PAD + 2, y, WIDTH - PAD * 2 - 4,
                "Size", String.valueOf(module.getSize()),
                false, module.getSize(), 1, 5, "", accent, textInactive);
        // Drawn just under the Size slider, which is the last row, with the text cut to 26
        // characters.
        if (!status.isEmpty()) {
            context.method_51439(textRenderer, class_2561.method_43470(truncate(status, 26)), panelX + PAD + 2, y + SLIDER_ROW + 4, textInactive, false);
        }
    }

    // Renders the big canvas/grid or design list IN the spacious main window.
    void renderMainWindow(class_332 context, class_327 textRenderer, CrosshairModule module,
                          int windowX, int windowY, int windowWidth, int windowHeight,
                          int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        // Outside EDIT and PICK the main window is left to the caller, and nothing is drawn here.
        if (view == View.EDIT) {
            renderEditGrid(context, textRenderer, windowX, windowY, windowWidth, windowHeight,
                    mouseX, mouseY, textActive, textInactive, accent);
            return;
        }
        if (view == View.PICK) {
            renderPickList(context, textRenderer, module, windowX, windowY, windowWidth, windowHeight,
                    mouseX, mouseY, textActive, textInactive, accent);
        }
    }

    boolean handleClick(CrosshairModule module, double mouseX, double mouseY, int button,
                        int panelX, int panelY, int panelHeight) {
        // In PICK only a left click does anything; other buttons are consumed when they land on
        // the panel so they do not reach whatever lies beneath it.
        if (button != 0 && view == View.PICK) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }

        if (view == View.EDIT) {
            return handleEditSideClick(module, mouseX, mouseY, button, panelX, panelY, panelHeight);
        }
        if (view == View.PICK) {
            if (hover(mouseX, mouseY, panelX, panelY + HEADER)) {
                view = View.MAIN;
                return true;
            }
            // The design list is in the main window; other clicks here are only consumed.
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }

        // Starts below the preview and name line, using the same offsets as render, so this y is
        // the Design row.
        int y = panelY + HEADER + PREVIEW + 4 + 16;
        if (hover(mouseX, mouseY, panelX, y)) {
            // On the Design row a left click moves to the next design and a right click to the
            // previous one; any other button is consumed without a change.
            if (button == 0) {
                module.cycleDesignNext();
            } else if (button == 1) {
                module.cycleDesignPrevious();
            }
            return true;
        }
        // Every row below the Design row responds only to the left button.
        if (button != 0) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }
        // Each y += ROW step here mirrors a row drawn in render; inserting a row there needs the
        // same step here, or clicks will land on the neighbouring row.
        y += ROW; // Draw
        if (hover(mouseX, mouseY, panelX, y)) {
            beginEdit(module);
            return true;
        }
        y += ROW; // Select saved
        if (hover(mouseX, mouseY, panelX, y)) {
            refreshList();
            view = View.PICK;
            // The grid always opens scrolled to the top; maxScrollY is recomputed on the next
            // render.
            scrollY = 0;
            return true;
        }
        y += ROW; // Use vanilla
        if (hover(mouseX, mouseY, panelX, y)) {
            module.clearSelectedDesign();
            status = "Using vanilla";
            return true;
        }
        y += ROW; // Save pack crosshair
        if (hover(mouseX, mouseY, panelX, y)) {
            // A null id means the module had no pack crosshair to save; otherwise the new id is
            // added to the list and shown in the status.
            String id = module.savePackCrosshair();
            if (id != null) {
                refreshList();
                status = "Saved " + id;
            } else {
                status = "No pack crosshair";
            }
            return true;
        }
        y += ROW; // Center
        if (hover(mouseX, mouseY, panelX, y)) {
            module.setCenterEnabled(!module.isCenterEnabled());
            return true;
        }
        y += ROW;
        // Same branching as render: the Outline row and optional Thickness slider for a custom
        // design, otherwise the NoAnimation row.
        if (hasSelectedDesign(module)) {
            if (hover(mouseX, mouseY, panelX, y)) {
                module.setOutlineEnabled(!module.isOutlineEnabled());
                return true;
            }
            y += ROW;
            if (module.isOutlineEnabled()) {
                // The slider hit box spans the panel minus 6 px per side, wider than the track at
                // panelX + 10 and 180 px wide, so a press just outside the track clamps to its
                // first or last step.
                if (inside(mouseX, mouseY, panelX + 6, y, WIDTH - 12, SLIDER_ROW)) {
                    draggingSlider = DragSlider.THICKNESS;
                    updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + PAD + 2, WIDTH - PAD * 2 - 4);
                    return true;
                }
                y += SLIDER_ROW;
            }
        } else {
            if (hover(mouseX, mouseY, panelX, y)) {
                module.setNoAnimationEnabled(!module.isNoAnimationEnabled());
                return true;
            }
            y += ROW;
        }
        if (hover(mouseX, mouseY, panelX, y)) {
            module.set32Enabled(!module.is32Enabled());
            return true;
        }
        y += ROW;
        if (inside(mouseX, mouseY, panelX + 6, y, WIDTH - 12, SLIDER_ROW)) {
            draggingSlider = DragSlider.SIZE;
            updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + PAD + 2, WIDTH - PAD * 2 - 4);
            return true;
        }
        // Clicks that hit no control are still consumed while they fall inside the panel.
        return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    boolean handlePanelDrag(CrosshairModule module, double mouseX, double mouseY, int button, int panelX, int panelY) {
        // Slider drags apply only in MAIN and only to the left button; the thickness and size
        // tracks share the same x range, so one track calculation serves both.
        if (draggingSlider != DragSlider.NONE && button == 0 && view == View.MAIN) {
            if (draggingSlider == DragSlider.THICKNESS) {
                updateNumberFromMouse(module.getOutlineThicknessSetting(), mouseX, panelX + PAD + 2, WIDTH - PAD * 2 - 4);
            } else {
                updateNumberFromMouse(module.getSizeSetting(), mouseX, panelX + PAD + 2, WIDTH - PAD * 2 - 4);
            }
            return true;
        }
        return false;
    }

    /**
     * Ends a slider drag; clearPaintDrag clears the slider drag as well.
     */
    void clearSizeDrag() {
        draggingSlider = DragSlider.NONE;
    }

    // Clicks on the main-window canvas (edit) or design grid (pick) when occupying it.
    boolean handleMainWindowClick(CrosshairModule module, double mouseX, double mouseY, int button,
                                  int windowX, int windowY, int windowWidth, int windowHeight) {
        if (view == View.EDIT) {
            // The name field and Save button are checked before painting, so clicks on them never
            // reach the grid.
            if (handleEditMainClick(module, mouseX, mouseY, button, windowX, windowY, windowWidth, windowHeight)) {
                return true;
            }
            // Buttons other than left and right are consumed without painting.
            if (button != 0 && button != 1) {
                return true;
            }
            paintButton = button;
            // Right button erases; paintAt consumes any click that lands in the canvas area, even
            // outside the grid cells.
            return paintAt(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight, button == 1);
        }
        // A left click in the design grid is always consumed, even when it hits no cell.
        if (view == View.PICK && button == 0) {
            return handlePickClick(module, mouseX, mouseY, windowX, windowY, windowWidth, windowHeight);
        }
        return false;
    }

    boolean handleMainWindowDrag(double mouseX, double mouseY, int button,
                                 int windowX, int windowY, int windowWidth, int windowHeight) {
        // Drags keep painting cell by cell using the same mapping as clicks, so holding a button
        // and moving fills each cell passed over.
        if (view != View.EDIT || draft == null) {
            return false;
        }
        if (button != 0 && button != 1) {
            return false;
        }
        return paintAt(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight, button == 1);
    }

    void clearPaintDrag() {
        paintButton = -1;
        draggingSlider = DragSlider.NONE;
    }

    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount,
                                   int windowX, int windowY, int windowWidth, int windowHeight) {
        if (view != View.PICK) {
            return false;
        }
        if (!inside(mouseX, mouseY, windowX, windowY, windowWidth, windowHeight)) {
            return false;
        }
        // One scroll notch moves 20 px, and positive amounts move toward the top; for example,
        // scrollY 20 with amount 1 gives 0, and the result is clamped to 0..maxScrollY.
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 20.0), 0, maxScrollY);
        return true;
    }

    // Scrolling over a slider in the side panel nudges it by one step.
    boolean handleScroll(CrosshairModule module, double mouseX, double mouseY, double amount,
                         int panelX, int panelY, int panelHeight) {
        // Applies only in MAIN and only while the pointer is over the side panel.
        if (view != View.MAIN || !inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            return false;
        }
        // The thickness slider is tested only when it is drawn, that is, with a custom design and
        // outline on; otherwise its y would overlap a different row.
        if (hasSelectedDesign(module) && module.isOutlineEnabled()) {
            int thicknessY = thicknessSliderY(panelY);
            if (inside(mouseX, mouseY, panelX + 6, thicknessY, WIDTH - 12, SLIDER_ROW)) {
                NumberSetting setting = module.getOutlineThicknessSetting();
                // Each notch moves the value by the setting's step, signed by the scroll
                // direction; the module setter receives the raw sum.
                module.setOutlineThickness(setting.getValue() + amount * setting.getStep());
                return true;
            }
        }
        int sizeY = sizeSliderY(panelY, module);
        if (inside(mouseX, mouseY, panelX + 6, sizeY, WIDTH - 12, SLIDER_ROW)) {
            NumberSetting setting = module.getSizeSetting();
            module.setSize(setting.getValue() + amount * setting.getStep());
            return true;
        }
        return false;
    }

    /**
     * Outside the name field, Escape leaves PICK or EDIT for MAIN and drops the draft unsaved;
     * other keys are left to the caller.
     */
    boolean handleKey(int keyCode, CrosshairModule module) {
        if (!editingName) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE && view != View.MAIN) {
                view = View.MAIN;
                draft = null;
                return true;
            }
            return false;
        }
        // Enter, keypad Enter and Escape only leave the name field; the typed name stays.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            editingName = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!draftName.isEmpty()) {
                draftName = draftName.substring(0, draftName.length() - 1);
            }
            return true;
        }
        // Any other key is consumed while typing, so the caller does not act on it; the characters
        // themselves arrive through handleChar.
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingName) {
            return false;
        }
        // Codes below 32 are control characters and are ignored; input beyond MAX_NAME characters
        // is also ignored, but the char is still consumed.
        if (chr >= 32 && draftName.length() < MAX_NAME) {
            draftName += chr;
        }
        return true;
    }

    private void beginEdit(CrosshairModule module) {
        // Start from the active design resized to the draw-grid setting, or from a blank grid.
        int target = module.getDrawGridSize();
        CustomCrosshairs.Design current = module.getActiveDesign();
        if (current != null) {
            // A design whose size already matches the grid setting is copied; otherwise
            // resizeCentered adapts it to the target size, for example a 15-wide design drawn into
            // a larger grid setting.
            draft = current.size() == target ? current.copy() : CustomCrosshairs.resizeCentered(current, target);
            // The name field starts with the selected id, so saving without renaming stores the
            // design under the id that sanitizeId derives from it.
            draftName = module.getSelectedDesignId();
        } else {
            draft = CustomCrosshairs.blank("", target);
            draftName = "";
        }
        editingName = false;
        status = "";
        view = View.EDIT;
    }

    // Only the palette + clear + back live in the side panel; the name field,
    // save and the grid are in the main window (see handleEditMainClick / renderEditGrid).
    private boolean handleEditSideClick(CrosshairModule module, double mouseX, double mouseY, int button,
                                        int panelX, int panelY, int panelHeight) {
        // Only left clicks act here; other buttons are consumed when they fall inside the panel.
        if (button != 0) {
            return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
        }
        int y = panelY + HEADER;
        // Swatch geometry must match renderEditSide: 8 swatches of 16 px with 4 px gaps make 156
        // px, starting (200 - 156) / 2 = 22 px from the panel edge.
        int sw = 16;
        int gap = 4;
        int total = PALETTE.length * sw + (PALETTE.length - 1) * gap;
        int startX = panelX + (WIDTH - total) / 2;
        for (int i = 0; i < PALETTE.length; i++) {
            int sx = startX + i * (sw + gap);
            if (inside(mouseX, mouseY, sx, y, sw, sw)) {
                paintColor = PALETTE[i];
                return true;
            }
        }
        y += 24; // the swatch row (drawn at y+16 high) + a small gap
        if (hover(mouseX, mouseY, panelX, y)) {
            // Clear keeps the current grid size and the typed name and only empties the cells; a
            // missing draft gets the default GRID size.
            int grid = draft != null ? draft.size() : GRID;
            draft = CustomCrosshairs.blank(draftName, grid);
            status = "Cleared";
            return true;
        }
        y += ROW;
        // Back leaves EDIT without saving and drops the draft.
        if (hover(mouseX, mouseY, panelX, y)) {
            view = View.MAIN;
            draft = null;
            editingName = false;
            return true;
        }
        return inside(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight);
    }

    // Click targets in the main-window canvas: name field and save button; anything else falls through to painting.
    private boolean handleEditMainClick(CrosshairModule module, double mouseX, double mouseY, int button,
                                        int windowX, int windowY, int windowWidth, int windowHeight) {
        // Right clicks fall through to erasing, so the name field and Save button react only to
        // the left button.
        if (button != 0) {
            return false;
        }
        // Built from the same window bounds as renderEditGrid, so the field and button boxes here
        // match what is drawn.
        EditLayout layout = editLayout(windowX, windowY, windowWidth, windowHeight);
        if (inside(mouseX, mouseY, layout.fieldX(), layout.fieldY(), layout.fieldW(), FIELD_H)) {
            editingName = true;
            return true;
        }
        if (inside(mouseX, mouseY, layout.saveX(), layout.fieldY(), layout.saveW(), FIELD_H)) {
            saveDraft(module);
            return true;
        }
        // Anywhere else (the grid or empty canvas) - leave the name field.
        editingName = false;
        // Returning false lets handleMainWindowClick go on to paint at this point.
        return false;
    }

    /**
     * Checks run in order: no draft, an empty drawing, then a name that sanitizes to an empty id.
     * Only a successful save selects the new design, refreshes the module and the list, and
     * returns to MAIN.
     */
    private void saveDraft(CrosshairModule module) {
        if (draft == null) {
            status = "Nothing to save";
            return;
        }
        if (draft.isEmpty()) {
            status = "Draw something first";
            return;
        }
        String id = CustomCrosshairs.sanitizeId(draftName);
        // An empty id leaves the draft in place and reopens the name field so the user can type a
        // name at once.
        if (id.isEmpty()) {
            status = "Enter a name";
            editingName = true;
            return;
        }
        if (CustomCrosshairs.save(id, draft)) {
            // Design modes are refreshed before the id is selected, and the cached design is
            // invalidated afterwards, so the module shows the newly written design.
            module.refreshDesignModes();
            module.setSelectedDesignId(id);
            module.invalidateDesignCache();
            refreshList();
            status = "Saved " + id;
            view = View.MAIN;
            draft = null;
            editingName = false;
        } else {
            // On failure the panel stays in EDIT with the draft untouched, so the user can try
            // again.
            status = "Save failed";
        }
    }

    private boolean paintAt(double mouseX, double mouseY, int windowX, int windowY, int windowWidth, int windowHeight, boolean erase) {
        if (draft == null) {
            return false;
        }
        EditLayout layout = editLayout(windowX, windowY, windowWidth, windowHeight);
        // Clicks at or below 4 px above the name field belong to the save bar and paint nothing,
        // but they are still consumed.
        if (mouseY >= layout.fieldY() - 4) {
            return true;
        }
        int grid = draft.size();
        // Floor division maps a pixel to a cell; with the grid at gx 60, gy 68 and cell 16, a
        // point at (100, 100) gives cell (2, 2). Floor keeps points left of or above the grid
        // negative, so the bounds check rejects them.
        int cellX = (int) Math.floor((mouseX - layout.gx()) / layout.cell());
        int cellY = (int) Math.floor((mouseY - layout.gy()) / layout.cell());
        if (cellX >= 0 && cellY >= 0 && cellX < grid && cellY < grid) {
            draft.set(cellX, cellY, erase ? 0 : paintColor);
            return true;
        }
        // Points in the canvas area but outside the grid are consumed without painting.
        return true;
    }

    // Centers the draw grid in the main window and places the name/save row at the bottom.
    private EditLayout editLayout(int windowX, int windowY, int windowWidth, int windowHeight) {
        // Math.max(1, ...) keeps the cell division below safe for a zero-size draft.
        int grid = draft != null ? Math.max(1, draft.size()) : GRID;

        int fieldX = windowX + PAD + 2;
        // The name row sits BOTTOM_BAR px above the window bottom plus 8; in a 360 x 400 window at
        // the origin this gives fieldX 10, fieldY 356, fieldW 260, saveX 276.
        int fieldY = windowY + windowHeight - BOTTOM_BAR + 8;
        int fieldW = Math.max(80, windowWidth - 100);
        int saveX = fieldX + fieldW + 6;
        int saveW = 70;

        // Biggest integer cell that fits the canvas area.
        int availW = Math.max(grid, windowWidth - PAD * 3);
        int availH = Math.max(grid, fieldY - PAD - (windowY + TOP_PAD));
        // Cells are the largest whole-pixel size that fits both directions, capped at CELL_MAX.
        // With a 15 grid in that window, availW is 336 and availH is 320, so min(22, 21, 16) gives
        // cell 16 and a 240 px grid.
        int cell = Math.max(1, Math.min(CELL_MAX, Math.min(availW / grid, availH / grid)));
        int gridPx = grid * cell;
        int gx = windowX + (windowWidth - gridPx) / 2;
        // The grid is centred horizontally and vertically within the space between TOP_PAD and the
        // save bar; in the example gx is 60 and gy is 28 + 40 = 68.
        int gy = windowY + TOP_PAD + Math.max(0, (availH - gridPx) / 2);

        return new EditLayout(gx, gy, cell, gridPx, fieldX, fieldY, fieldW, saveX, saveW);
    }

    // Side panel during draw shows only the palette + clear/back buttons and the status line.
    private void renderEditSide(class_332 context, class_327 textRenderer, int panelX, int panelY,
                                int mouseX, int mouseY, int textActive, int textInactive, int accent) {
        int y = panelY + HEADER;

        int sw = 16;
        int gap = 4;
        int total = PALETTE.length * sw + (PALETTE.length - 1) * gap;
        int startX = panelX + (WIDTH - total) / 2;
        for (int i = 0; i < PALETTE.length; i++) {
            int sx = startX + i * (sw + gap);
            // Draws the swatches at the same positions handleEditSideClick tests; the accent
            // outline marks the swatch equal to the current paint colour.
            context.method_25294(sx, y, sx + sw, y + sw, PALETTE[i] | 0xFF000000);
            if (PALETTE[i] == paintColor) {
                context.method_49601(sx - 1, y - 1, sw + 2, sw + 2, accent);
            }
        }
        // Matches the 24 px step in handleEditSideClick, so Clear and Back are drawn where clicks
        // look for them.
        y += 24;

        drawRow(context, textRenderer, panelX, y, "Clear grid", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, textRenderer, panelX, y, "Back", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        if (!status.isEmpty()) {
            context.method_51439(textRenderer, class_2561.method_43470(truncate(status, 26)), panelX + PAD + 2, y + 2, textInactive, false);
        }
    }

    // The draw canvas + name field + save, drawn IN the main window.
    private void renderEditGrid(class_332 context, class_327 textRenderer,
                                int windowX, int windowY, int windowWidth, int windowHeight,
                                int mouseX, int mouseY, int textActive, int textInactive, int accent) {
        EditLayout layout = editLayout(windowX, windowY, windowWidth, windowHeight);

        context.method_51439(textRenderer, class_2561.method_43470("Draw"), windowX + PAD + 2, windowY + 8, accent, false);
        context.method_51439(textRenderer, class_2561.method_43470("LMB paint \u00b7 RMB erase"),
                windowX + PAD + 40, windowY + 8, textInactive, false);

        if (draft != null) {
            int gx = layout.gx();
            int gy = layout.gy();
            int cell = layout.cell();
            int gridPx = layout.gridPx();
            // A 2 px surface border is drawn behind the cells before any cell is filled.
            context.method_25294(gx - 2, gy - 2, gx + gridPx + 2, gy + gridPx + 2, SURFACE);
            int grid = draft.size();
            int mid = grid / 2;
            for (int y = 0; y < grid; y++) {
                for (int x = 0; x < grid; x++) {
                    int px = gx + x * cell;
                    int py = gy + y * cell;
                    int argb = draft.get(x, y);
                    // Empty cells are dark, with the centre cell tinted so the middle of the
                    // crosshair stays visible; for an even grid such as 16, mid is 8, the cell
                    // just right of and below the true centre.
                    int empty = (x == mid && y == mid) ? 0xFF1A1520 : 0xFF101014;
                    context.method_25294(px, py, px + cell, py + cell, argb == 0 ? empty : argb);
                    // A 1 px line on the right and bottom edge of each cell forms the grid, and it
                    // covers the last pixel column and row of painted cells.
                    context.method_25294(px + cell - 1, py, px + cell, py + cell, GRID_LINE);
                    context.method_25294(px, py + cell - 1, px + cell, py + cell, GRID_LINE);
                }
            }
            // The translucent axis lines run through the middle of the centre cell, on top of all
            // the cells.
            int axisX = gx + mid * cell + cell / 2;
            int axisY = gy + mid * cell + cell / 2;
            context.method_25294(axisX, gy, axisX + 1, gy + gridPx, 0x66F0A7B8);
            context.method_25294(gx, axisY, gx + gridPx, axisY + 1, 0x66F0A7B8);
        }

        // Save bar: divider, filled name field, accent Save button.
        context.method_25294(windowX + 4, layout.fieldY() - 6, windowX + windowWidth - 4, windowY + windowHeight - 4, 0xFF121214);
        // The field outline switches to the accent colour while typing; the placeholder shows only
        // while the name is empty and not being edited.
        context.method_25294(layout.fieldX(), layout.fieldY(), layout.fieldX() + layout.fieldW(),
                layout.fieldY() + FIELD_H, SURFACE);
        context.method_49601(layout.fieldX(), layout.fieldY(), layout.fieldW(), FIELD_H,
                editingName ? accent : 0xFF2C2C30);
        // While typing, a trailing underscore serves as the cursor; the name is cut to 28
        // characters for display only.
        String shown = draftName.isEmpty() && !editingName ? "Name your crosshair..."
                : truncate(draftName, 28) + (editingName ? "_" : "");
        context.method_51439(textRenderer, class_2561.method_43470(shown),
                layout.fieldX() + 6, layout.fieldY() + 7, editingName ? textActive : textInactive, false);

        // Hover is computed from the same box that handleEditMainClick uses for Save.
        boolean saveHover = inside(mouseX, mouseY, layout.saveX(), layout.fieldY(), layout.saveW(), FIELD_H);
        context.method_25294(layout.saveX(), layout.fieldY(), layout.saveX() + layout.saveW(),
                layout.fieldY() + FIELD_H, saveHover ? 0xFF3A2A30 : 0xFF28282C);
        context.method_49601(layout.saveX(), layout.fieldY(), layout.saveW(), FIELD_H, accent);
        int saveLabelW = textRenderer.method_1727("Save");
        context.method_51439(textRenderer, class_2561.method_43470("Save"),
                layout.saveX() + (layout.saveW() - saveLabelW) / 2, layout.fieldY() + 7, accent, false);
        // The status is drawn 14 px above the name field, inside the save-bar band, and cut to 36
        // characters.
        if (!status.isEmpty()) {
            context.method_51439(textRenderer, class_2561.method_43470(truncate(status, 36)),
                    windowX + PAD + 2, layout.fieldY() - 14, textInactive, false);
        }
    }

    // The design picker, drawn IN the main window (clickable + scrollable).
    private void renderPickList(class_332 context, class_327 textRenderer, CrosshairModule module,
                                int windowX, int windowY, int windowWidth, int windowHeight,
                                int mouseX, int mouseY, int textActive, int textInactive, int accent) {
        context.method_51439(textRenderer, class_2561.method_43470("Choose crosshair"), windowX + PAD + 2, windowY + 10, accent, false);
        context.method_51439(textRenderer, class_2561.method_43470(savedIds.isEmpty() ? "No saved designs yet" : "Click a preview to use it"),
                windowX + PAD + 2, windowY + 24, textInactive, false);

        int gridTop = windowY + 42;
        int gridBottom = windowY + windowHeight - PAD;
        int cols = pickColumns(windowWidth);
        // Rows round up, so 7 ids in 3 columns need 3 rows; with a 250 x 210 window the content is
        // 180 px against a 160 px view, which gives maxScrollY 20.
        int rows = savedIds.isEmpty() ? 0 : (savedIds.size() + cols - 1) / cols;
        int content = rows * (PICK_CELL_H + PICK_GAP);
        int viewH = Math.max(1, gridBottom - gridTop);
        maxScrollY = Math.max(0, content - viewH);

        String selectedId = module.getSelectedDesignId();
        // Clips drawing to the grid band so cells scrolled partly out of view are cut at its
        // edges; it is released after the loop.
        context.method_44379(windowX + 6, gridTop, windowX + windowWidth - 6, gridBottom);
        for (int i = 0; i < savedIds.size(); i++) {
            String id = savedIds.get(i);
            int col = i % cols;
            int row = i / cols;
            int cellX = windowX + PAD + 2 + col * (PICK_CELL_W + PICK_GAP);
            int cellY = gridTop - scrollY + row * (PICK_CELL_H + PICK_GAP);
            // Cells entirely above or below the visible band are skipped and not loaded.
            if (cellY + PICK_CELL_H < gridTop || cellY > gridBottom) {
                continue;
            }
            boolean selected = id.equals(selectedId);
            // The extra y test stops a cell from showing hover while the pointer is over its
            // clipped, hidden part.
            boolean hovered = inside(mouseX, mouseY, cellX, cellY, PICK_CELL_W, PICK_CELL_H) && mouseY >= gridTop && mouseY < gridBottom;
            context.method_25294(cellX, cellY, cellX + PICK_CELL_W, cellY + PICK_CELL_H, SURFACE);
            context.method_49601(cellX, cellY, PICK_CELL_W, PICK_CELL_H,
                    selected ? accent : (hovered ? 0xFF5A5A62 : GRID_LINE));
            // Each visible cell loads its design from CustomCrosshairs on every render; a null
            // result draws the placeholder plus sign.
            CustomCrosshairs.Design design = CustomCrosshairs.load(id);
            int previewX = cellX + (PICK_CELL_W - PICK_PREVIEW) / 2;
            int previewY = cellY + 4;
            drawPreview(context, design, previewX, previewY, PICK_PREVIEW);
            String label = truncate(id, 8);
            int lw = textRenderer.method_1727(label);
            context.method_51439(textRenderer, class_2561.method_43470(label),
                    cellX + (PICK_CELL_W - lw) / 2, cellY + PICK_PREVIEW + 8, hovered || selected ? textActive : textInactive, false);
            // The 10 x 10 box in the cell's top-right corner is the delete target; handlePickClick
            // tests the same box.
            boolean delHover = inside(mouseX, mouseY, cellX + PICK_CELL_W - 12, cellY + 2, 10, 10);
            context.method_51439(textRenderer, class_2561.method_43470("\u00d7"), cellX + PICK_CELL_W - 10, cellY + 2,
                    delHover ? 0xFFFF6B6B : 0x88FF6B6B, false);
        }
        context.method_44380();
    }

    private boolean handlePickClick(CrosshairModule module, double mouseX, double mouseY,
                                    int windowX, int windowY, int windowWidth, int windowHeight) {
        int gridTop = windowY + 42;
        int gridBottom = windowY + windowHeight - PAD;
        // Clicks above or below the grid band are consumed without acting, matching the clip used
        // when drawing.
        if (mouseY < gridTop || mouseY >= gridBottom) {
            return true;
        }
        int cols = pickColumns(windowWidth);
        for (int i = 0; i < savedIds.size(); i++) {
            int col = i % cols;
            int row = i / cols;
            int cellX = windowX + PAD + 2 + col * (PICK_CELL_W + PICK_GAP);
            int cellY = gridTop - scrollY + row * (PICK_CELL_H + PICK_GAP);
            if (!inside(mouseX, mouseY, cellX, cellY, PICK_CELL_W, PICK_CELL_H)) {
                continue;
            }
            String id = savedIds.get(i);
            // The delete box is tested before selection, so a click on the corner removes the
            // design rather than selecting it; deleting the selected design also clears the
            // selection.
            if (inside(mouseX, mouseY, cellX + PICK_CELL_W - 12, cellY + 2, 10, 10)) {
                CustomCrosshairs.delete(id);
                if (id.equals(module.getSelectedDesignId())) {
                    module.clearSelectedDesign();
                }
                module.invalidateDesignCache();
                refreshList();
                return true;
            }
            // Selecting a design returns to MAIN; clicks in the gaps between cells are consumed
            // without a change.
            module.setSelectedDesignId(id);
            view = View.MAIN;
            return true;
        }
        return true;
    }

    /**
     * As many 56 px columns with 6 px gaps as fit, never fewer than 1; a 250 px window has 230 px
     * inside, and (230 + 6) / 62 gives 3 columns.
     */
    private static int pickColumns(int windowWidth) {
        int inner = Math.max(PICK_CELL_W, windowWidth - PAD * 2 - 4);
        return Math.max(1, (inner + PICK_GAP) / (PICK_CELL_W + PICK_GAP));
    }

    /**
     * Scales the design to whole-pixel cells and centres it in the box; a 15-wide design in a 36
     * px box gets 2 px cells, 30 px in total, offset 3 px. Cells of value 0 are left as
     * background.
     */
    private void drawPreview(class_332 context, CustomCrosshairs.Design design, int x, int y, int box) {
        context.method_25294(x, y, x + box, y + box, SURFACE);
        context.method_49601(x, y, box, box, GRID_LINE);
        // A null or empty design shows a faint plus sign, so a blank box still reads as a
        // crosshair slot.
        if (design == null || design.isEmpty()) {
            int cx = x + box / 2;
            int cy = y + box / 2;
            context.method_25294(cx - 4, cy, cx + 5, cy + 1, 0x88FFFFFF);
            context.method_25294(cx, cy - 4, cx + 1, cy + 5, 0x88FFFFFF);
            return;
        }
        int size = design.size();
        // Math.max(1, ...) keeps designs larger than the box at 1 px cells, which then extend past
        // the box.
        int cell = Math.max(1, box / size);
        int ox = x + (box - cell * size) / 2;
        int oy = y + (box - cell * size) / 2;
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                int argb = design.get(px, py);
                if (argb != 0) {
                    context.method_25294(ox + px * cell, oy + py * cell, ox + px * cell + cell, oy + py * cell + cell, argb);
                }
            }
        }
    }

    private void refreshList() {
        // The list is copied into a new ArrayList, so savedIds does not share the list listIds
        // returns.
        savedIds = new ArrayList<>(CustomCrosshairs.listIds());
    }

    /**
     * A design counts as selected only when the id is not empty and the design still loads, so a
     * deleted or unreadable file falls back to the non-custom rows.
     */
    private static boolean hasSelectedDesign(CrosshairModule module) {
        return !module.getSelectedDesignId().isEmpty() && CustomCrosshairs.load(module.getSelectedDesignId()) != null;
    }

    /**
     * Row label with a faint hover band; the band uses the same 6 px inset and ROW height as
     * hover.
     */
    static void drawRow(class_332 context, class_327 textRenderer, int panelX, int y, String label, boolean hovered, int color) {
        context.method_51439(textRenderer, class_2561.method_43470(label), panelX + PAD + 2, y + 4, color, false);
        if (hovered) {
            context.method_25294(panelX + 6, y + 1, panelX + WIDTH - 6, y + ROW - 1, 0x14FFFFFF);
        }
    }

    /**
     * Draws an 8 px check box filled when on; unlike drawRow, the label colour also changes on
     * hover.
     */
    static void drawToggle(class_332 context, class_327 textRenderer, int panelX, int y, String label, boolean on, boolean hovered, int textActive, int textInactive) {
        int boxX = panelX + PAD + 2;
        int boxY = y + 4;
        context.method_25294(boxX, boxY, boxX + 8, boxY + 8, on ? 0xFFF0A7B8 : 0xFF2C2C30);
        context.method_49601(boxX, boxY, 8, 8, 0xFF3A3A40);
        context.method_51439(textRenderer, class_2561.method_43470(label), panelX + PAD + 16, y + 4, hovered ? textActive : textInactive, false);
        if (hovered) {
            context.method_25294(panelX + 6, y + 1, panelX + WIDTH - 6, y + ROW - 1, 0x14FFFFFF);
        }
    }

    /**
     * Thickness slider top: below the preview and name line, after the six fixed rows and the
     * Outline row, matching render.
     */
    private static int thicknessSliderY(int panelY) {
        return panelY + HEADER + PREVIEW + 4 + 16 + ROW * 7;
    }

    /**
     * Size slider top: six fixed rows, then either the Outline row plus the optional Thickness
     * slider or the NoAnimation row, then the 32 row, following render's order.
     */
    private static int sizeSliderY(int panelY, CrosshairModule module) {
        int y = panelY + HEADER + PREVIEW + 4 + 16 + ROW * 6;
        if (hasSelectedDesign(module)) {
            y += ROW;
            if (module.isOutlineEnabled()) {
                y += SLIDER_ROW;
            }
        } else {
            y += ROW;
        }
        y += ROW;
        return y;
    }

    static void drawNumberSlider(class_332 context, class_327 textRenderer, int trackX, int y, int trackW,
                                 String label, String displayValue, boolean editing, int trackValue, int min, int max,
                                 String suffix, int accent, int textColor) {
        context.method_25294(trackX, y + 13, trackX + trackW, y + 15, GRID_LINE);
        // Math.max(1, ...) prevents division by zero when min equals max, and the fraction is
        // clamped to 0..1, so out-of-range values show an empty or full track.
        double range = Math.max(1, max - min);
        double pct = class_3532.method_15350((trackValue - min) / range, 0.0, 1.0);
        int fillWidth = (int) (trackW * pct);
        context.method_25294(trackX, y + 13, trackX + fillWidth, y + 15, accent);
        String shown = label + ": " + displayValue + suffix + (editing ? "_" : "");
        context.method_51439(textRenderer, class_2561.method_43470(shown), trackX, y + 2, textColor, false);
    }

    /**
     * Snaps the mouse position to a whole step. For instance, with min 1, max 5, step 1 and a 180
     * px track, a point 100 px along gives 0.556 of 4 steps, which rounds to index 2 and sets the
     * value to 3. Positions left or right of the track clamp to min or max.
     */
    static void updateNumberFromMouse(NumberSetting setting, double mouseX, int trackX, int trackW) {
        double clamped = class_3532.method_15350(mouseX - trackX, 0.0, trackW);
        double pct = trackW <= 0 ? 0.0 : clamped / trackW;
        double step = setting.getStep();
        double min = setting.getMin();
        double max = setting.getMax();
        int totalSteps = Math.max(1, (int) Math.round((max - min) / step));
        int stepIndex = class_3532.method_15340((int) Math.round(pct * totalSteps), 0, totalSteps);
        setting.setValue(min + stepIndex * step);
        // Every update marks the config dirty, including each render frame during a drag.
        ConfigManager.markDirty();
    }

    /**
     * A full-width row hit box inset 6 px on each side; since inside includes its edges, a point
     * on the border between two rows matches the upper row, which the handlers test first.
     */
    static boolean hover(double mx, double my, int panelX, int y) {
        return inside(mx, my, panelX + 6, y, WIDTH - 12, ROW);
    }

    /**
     * Inclusive on all four edges, so the box is one pixel wider and taller than w by h.
     */
    static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * Null becomes an empty string; longer text keeps max - 1 characters plus an ellipsis, so
     * "abcdefghij" with max 8 becomes "abcdefg…", 8 characters.
     */
    private static String truncate(String value, int max) {
        if (value == null) {
            return "";
        }
        return value.length() <= max ? value : value.substring(0, max - 1) + "\u2026";
    }
}
