/*
 * Shows the manager's screenshots as a scrollable grid or list, filtered, searched and sorted by
 * SearchManager into the view list, which is rebuilt in init and at the start of every frame.
 * Clicks are mapped back to view indices by indexAt, which mirrors the drawing layout, and drive
 * one selected index plus a set of marked filenames. Actions work on the marked files if there are
 * any, otherwise on the selection. Toolbar toggles change view state and rebuild the widgets so
 * their labels match, and choosing the trash filter hands over to TrashScreen. Viewer, rename and
 * settings screens are opened with this screen as their parent.
 */
package com.dradevex.client;

import com.dradevex.Constants;
import com.dradevex.config.ModConfig;
import com.dradevex.data.Filter;
import com.dradevex.data.Screenshot;
import com.dradevex.data.SortOrder;
import com.dradevex.manager.ScreenshotManager;
import com.dradevex.manager.SearchManager;
import com.dradevex.manager.SearchManager.SearchField;
import com.dradevex.util.FileUtils;
import com.dradevex.util.ImageUtils;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Main manager screen: a themed grid/list of screenshot thumbnails with search, filter,
 * sorting, multi-select, favorites, rename, delete (to trash), bulk actions, and export.
 * Everything is painted by hand on the immediate-mode render state.
 */
public class GalleryScreen extends Screen {

    // ---- Theme palette ----
    private static final int BG = 0xF00E0E12;
    private static final int BAR = 0xFF1C1C24;
    private static final int PANEL = 0xFF15151B;
    private static final int TILE_BG = 0xFF2A2A33;
    private static final int ACCENT = 0xFF4C8DFF;
    private static final int MARK = 0xFF3CCB7F;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int SUB = 0xFFA0A0AA;
    private static final int STAR = 0xFFFFC83C;

    private static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);

    private final Screen parent;
    private final ScreenshotManager mgr = ScreenshotManager.get();

    // ---- Controls / view state ----
    private EditBox searchBox;
    /**
     * The trash choice never stays here: recompute opens TrashScreen and puts this back to ALL.
     */
    private Filter filter = Filter.ALL;
    private SortOrder sort = SortOrder.NEWEST;
    private SearchField field = SearchField.FILENAME;
    private boolean gridView = true;

    // ---- Data ----
    private List<Screenshot> view = List.of();
    /**
     * Pixels scrolled down from the top of the content area; mouseScrolled may push it out of
     * range, and the next draw's clampScroll pulls it back.
     */
    private double scroll = 0.0;
    /**
     * This is an index into the current view; each recompute moves it, with the shift anchor, to
     * where its file now stands.
     */
    private int selected = -1;                 // index into view (single active/focus item)
    /**
     * Keyed by filename rather than index, so marks survive re-sorting and may name files the
     * current view hides.
     */
    private final Set<String> marked = new LinkedHashSet<>(); // multi-selected filenames
    /**
     * Set by plain and Ctrl clicks but left alone by Shift clicks, so repeated Shift clicks all
     * extend from the same start.
     */
    private int anchor = -1;                   // shift-select anchor

    /**
     * Shown at the right of the info line until statusUntil passes; set only through status().
     */
    private String status = "";
    private long statusUntil = 0;

    // Layout: top toolbar, bottom action bar. The grid fills the middle.
    private static final int TOP = 48;
    private static final int BOTTOM_BAR = 56;
    /**
     * Gap in pixels between grid cells, added to each tile's width and height when laying out
     * cells.
     */
    private int pad = 8;

    public GalleryScreen(Screen parent) {
        super(Component.literal(Constants.MOD_NAME));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Row of the search box and toolbar buttons, inside the TOP bar.
        int y = 26;
        searchBox = new EditBox(font, 12, y, 200, 18, Component.literal("Search"));
        searchBox.setMaxLength(128);
        // Typing only resets scroll and drops the selection; the new query takes effect when the
        // next frame's recompute reads the box.
        searchBox.setResponder(s -> { scroll = 0; selected = -1; });
        addRenderableWidget(searchBox);

        // Toolbar controls
        int bx = 220;
        // Each add helper returns the button width plus a 4-pixel gap, so buttons pack left to
        // right; the Field button at 220 moves the next one to 320.
        bx += addButton(bx, y, 96, "Field: " + fieldLabel(), b -> { field = nextField(); rebuild(); });
        bx += addButton(bx, y, 110, "Filter: " + filter.label(), b -> { filter = filter.next(); scroll = 0; rebuild(); });
        bx += addButton(bx, y, 110, "Sort: " + sort.label(), b -> { sort = sort.next(); rebuild(); });
        bx += addButton(bx, y, 80, gridView ? "Grid" : "List", b -> { gridView = !gridView; rebuild(); });

        // The same packing mirrored from the right edge: each button ends where the previous one
        // began, less the gap.
        int rx = width - 12;
        // recompute rebuilds the view from the re-indexed list before the count is reported.
        rx -= addButtonRight(rx, y, 70, "Refresh", b -> { mgr.refresh(); recompute(); status("Re-indexed " + mgr.all().size() + " screenshots"); });
        rx -= addButtonRight(rx, y, 90, "Open Folder", b -> FileUtils.openInExplorer(mgr.directory()));
        rx -= addButtonRight(rx, y, 80, "Settings", b -> minecraft.setScreenAndShow(new SettingsScreen(this)));

        // Bottom action bar
        int by = height - 30;
        int abx = 12;
        abx += addButton(abx, by, 60, "Open", b -> openSelected());
        abx += addButton(abx, by, 78, "Favorite", b -> favoriteTargets());
        abx += addButton(abx, by, 70, "Rename", b -> renameSelected());
        abx += addButton(abx, by, 66, "Delete", b -> deleteTargets());
        abx += addButton(abx, by, 60, "Share", b -> shareTargets());
        abx += addButton(abx, by, 64, "Export", b -> exportTargets());
        abx += addButton(abx, by, 78, "Select All", b -> selectAll());
        abx += addButton(abx, by, 60, "Clear", b -> clearMarks());

        // Builds the first view; rebuild also runs this through init, so toggled settings apply at
        // once.
        recompute();
    }

    /**
     * Left-anchored 18-pixel-high button at x; the returned advance becomes the caller's next x
     * offset.
     */
    private int addButton(int x, int y, int w, String label, Button.OnPress onPress) {
        addRenderableWidget(Button.builder(Component.literal(label), onPress)
                .bounds(x, y, w, 18).build());
        return w + 4;
    }

    /**
     * Right-anchored variant: the button spans rightEdge - w to rightEdge.
     */
    private int addButtonRight(int rightEdge, int y, int w, String label, Button.OnPress onPress) {
        addRenderableWidget(Button.builder(Component.literal(label), onPress)
                .bounds(rightEdge - w, y, w, 18).build());
        return w + 4;
    }

    /**
     * Button labels are fixed strings made in init, so all widgets, the search box included, are
     * created afresh from the current state.
     */
    private void rebuild() {
        // Re-create the widget set so toggle labels update.
        this.rebuildWidgets();
    }

    /**
     * The selection and anchor are remembered by filename before the view is replaced, so they can
     * be found again; the query is empty until init has made the box.
     */
    private void recompute() {
        String q = searchBox == null ? "" : searchBox.getValue();
        // TRASH is not a filter this list shows: it switches to TrashScreen with this screen as
        // parent and leaves the view unchanged.
        if (filter == Filter.TRASH) {
            minecraft.setScreenAndShow(new TrashScreen(this));
            filter = Filter.ALL;
            return;
        }
        // Out-of-range indices count as no selection, for example after the view has shrunk.
        String sel = selected >= 0 && selected < view.size() ? view.get(selected).fileName() : null;
        String anc = anchor >= 0 && anchor < view.size() ? view.get(anchor).fileName() : null;
        view = SearchManager.apply(mgr.all(), filter, q, field, sort, mgr.metadata());
        // The selection and the shift anchor follow their files through a re-sort, filter or
        // rename, and are dropped when the file is no longer in the view.
        selected = -1;
        anchor = -1;
        for (int i = 0; i < view.size(); i++) {
            String name = view.get(i).fileName();
            if (name.equals(sel)) selected = i;
            if (name.equals(anc)) anchor = i;
        }
    }

    /**
     * Shows msg for 4000 ms from now; a later call replaces it and restarts the timer.
     */
    private void status(String msg) {
        status = msg;
        statusUntil = System.currentTimeMillis() + 4000;
    }

    // ---------------------- render ----------------------

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // no vanilla backdrop; we draw our own
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Rebuilding every frame lets changes made by other screens or by the manager show without
        // a refresh.
        recompute();
        // Painting order: backdrop, top and bottom bars, then the panel inset 4 pixels inside
        // them.
        g.fill(0, 0, width, height, BG);
        g.fill(0, 0, width, TOP, BAR);
        g.fill(0, height - BOTTOM_BAR, width, height, BAR);
        g.fill(12, TOP + 4, width - 12, height - BOTTOM_BAR - 4, PANEL);

        // Title + stats
        g.text(font, "📸 " + title.getString(), 12, 8, TEXT, true);
        // The selected count is added only while marks exist.
        String dash = mgr.all().size() + " shots  ·  " + FileUtils.humanSize(mgr.totalBytes())
                + "  ·  " + mgr.favoriteCount() + " ★  ·  " + mgr.metadata().albums().size() + " albums"
                + (marked.isEmpty() ? "" : "  ·  " + marked.size() + " selected");
        g.text(font, dash, width - 12 - font.width(dash), 8, SUB, true);

        // Each layout clamps scroll against its own total height, so switching layouts keeps
        // scroll in range.
        if (gridView) drawGrid(g, mouseX, mouseY); else drawList(g, mouseX, mouseY);

        // Selected-item info line just above the action bar
        drawSelectedInfo(g);

        // Widgets are drawn last, so the buttons and search box sit above the tiles.
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    /**
     * The content area sits 8 pixels inside the bars and 16 from the sides; drawing, clipping and
     * hit testing share these bounds.
     */
    private int contentTop() { return TOP + 8; }
    private int contentBottom() { return height - BOTTOM_BAR - 8; }
    private int contentLeft() { return 16; }
    private int contentRight() { return width - 16; }

    /**
     * Configured size held to 64..196 pixels; 256 gives 196 and 32 gives 64.
     */
    private int tileSize() {
        int t = ModConfig.get().thumbnailSize;
        return Math.max(64, Math.min(t, 196));
    }

    /**
     * A positive configured count is used as it is; otherwise as many cells as fit. pad is added
     * because the last column needs no trailing gap: 384 pixels with 128-pixel tiles give (384 +
     * 8) / 136 = 2 columns, and never fewer than 1.
     */
    private int columns() {
        int cfg = ModConfig.get().gridColumns;
        if (cfg > 0) return cfg;
        int cellW = tileSize() + pad;
        return Math.max(1, (contentRight() - contentLeft() + pad) / cellW);
    }

    private void drawGrid(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int tile = tileSize();
        int labelH = 12;
        int cols = columns();
        int cellW = tile + pad;
        // Each cell holds the tile, a 12-pixel name line below it, and the gap.
        int cellH = tile + labelH + pad;
        // Ceiling division: 10 shots in 3 columns give (10 + 2) / 3 = 4 rows.
        int rows = (view.size() + cols - 1) / Math.max(1, cols);
        int totalH = rows * cellH;
        clampScroll(totalH);

        g.enableScissor(contentLeft(), contentTop(), contentRight(), contentBottom());
        for (int i = 0; i < view.size(); i++) {
            int c = i % cols, r = i / cols;
            int x = contentLeft() + c * cellW;
            int yy = (int) (contentTop() + r * cellH - scroll);
            // Cells wholly above or below the visible area are skipped, so only visible shots
            // request thumbnails.
            if (yy + cellH < contentTop() || yy > contentBottom()) continue;

            Screenshot s = view.get(i);
            // Requested every frame for each visible shot; until it is loaded a "..." placeholder
            // is drawn instead.
            mgr.thumbnails().request(s);
            boolean sel = i == selected;
            boolean mk = marked.contains(s.fileName());
            boolean hover = mouseX >= x && mouseX < x + tile && mouseY >= yy && mouseY < yy + tile;

            // Marked wins over selected, which wins over hovered; the 2-pixel frame is drawn
            // beneath the tile.
            int border = mk ? MARK : (sel ? ACCENT : (hover ? 0xFF3A3A45 : TILE_BG));
            g.fill(x - 2, yy - 2, x + tile + 2, yy + tile + 2, border);

            if (s.isLoaded()) {
                // fitInto's result gives the x and y offset and the width and height used to place
                // the image inside the square tile.
                int[] f = ImageUtils.fitInto(s.width(), s.height(), tile, tile);
                ImageUtils.drawTexture(g, s.textureId(), x + f[0], yy + f[1], f[2], f[3]);
            } else {
                g.centeredText(font, Component.literal("..."), x + tile / 2, yy + tile / 2 - 4, SUB);
            }
            // Badges
            if (mk) g.text(font, "✔", x + 2, yy + 2, MARK, true);
            if (mgr.metadata().isFavorite(s.fileName())) g.text(font, "★", x + tile - 10, yy + 2, STAR, true);

            // Names wider than the tile are cut by trim and end in an ellipsis.
            String name = trim(s.fileName(), tile);
            g.text(font, name, x, yy + tile + 2, sel ? TEXT : SUB, true);
        }
        g.disableScissor();

        // Drawn after clipping ends, centred in the content area.
        if (view.isEmpty()) {
            g.centeredText(font, Component.literal("No screenshots match your filters."),
                    width / 2, (contentTop() + contentBottom()) / 2, SUB);
        }
    }

    private void drawList(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // indexAt uses the same 30-pixel row height, so the two must change together.
        int rowH = 30;
        clampScroll(view.size() * rowH);
        g.enableScissor(contentLeft(), contentTop(), contentRight(), contentBottom());
        for (int i = 0; i < view.size(); i++) {
            int yy = (int) (contentTop() + i * rowH - scroll);
            if (yy + rowH < contentTop() || yy > contentBottom()) continue;
            Screenshot s = view.get(i);
            mgr.thumbnails().request(s);
            boolean sel = i == selected;
            boolean mk = marked.contains(s.fileName());
            // The row fill stops 2 pixels short of the next row; its colour follows the grid's
            // priority, without hover.
            g.fill(contentLeft(), yy, contentRight(), yy + rowH - 2, mk ? MARK : (sel ? ACCENT : TILE_BG));
            // Square thumbnail with a 3-pixel margin inside the row.
            int thumb = rowH - 6;
            if (s.isLoaded()) {
                int[] f = ImageUtils.fitInto(s.width(), s.height(), thumb, thumb);
                ImageUtils.drawTexture(g, s.textureId(), contentLeft() + 3 + f[0], yy + 3 + f[1], f[2], f[3]);
            }
            // Text starts right of the thumbnail: the first line holds the badges and name, the
            // second the date and size.
            int tx = contentLeft() + thumb + 10;
            String star = mgr.metadata().isFavorite(s.fileName()) ? "★ " : "";
            String check = mk ? "✔ " : "";
            g.text(font, check + star + s.fileName(), tx, yy + 4, TEXT, true);
            g.text(font, DATE_FMT.format(new Date(s.lastModified())) + "   " + FileUtils.humanSize(s.size()),
                    tx, yy + 15, SUB, false);
        }
        g.disableScissor();
        if (view.isEmpty()) {
            g.centeredText(font, Component.literal("No screenshots match your filters."),
                    width / 2, (contentTop() + contentBottom()) / 2, SUB);
        }
    }

    private void drawSelectedInfo(GuiGraphicsExtractor g) {
        if (selected >= 0 && selected < view.size()) {
            Screenshot s = view.get(selected);
            // A width of 0 or less is shown as "?".
            String res = s.width() > 0 ? s.width() + "x" + s.height() : "?";
            String info = s.fileName() + "   " + res + "   " + FileUtils.humanSize(s.size())
                    + "   " + DATE_FMT.format(new Date(s.lastModified()));
            g.text(font, info, 12, height - BOTTOM_BAR + 6, SUB, true);
        } else {
            g.text(font, "Click to select  ·  Ctrl+Click multi-select  ·  Shift+Click range  ·  Double-click / right-click to open",
                    12, height - BOTTOM_BAR + 6, SUB, false);
        }
        // Once statusUntil passes, the message is hidden but left in place.
        if (!status.isEmpty() && System.currentTimeMillis() < statusUntil) {
            g.text(font, status, width - 12 - font.width(status), height - BOTTOM_BAR + 6, MARK, true);
        }
    }

    /**
     * Keeps scroll between 0 and the content height beyond the visible area: 20 rows of 30 pixels
     * (600) in a 300-pixel area allow 0..300, and content shorter than the area allows only 0.
     */
    private void clampScroll(int totalHeight) {
        int maxScroll = Math.max(0, totalHeight - (contentBottom() - contentTop()));
        if (scroll < 0) scroll = 0;
        if (scroll > maxScroll) scroll = maxScroll;
    }

    /**
     * Drops one trailing character at a time until the text plus "..." fits, keeping at least one
     * character, so a very narrow width can still overflow.
     */
    private String trim(String s, int widthPx) {
        if (font.width(s) <= widthPx) return s;
        while (s.length() > 1 && font.width(s + "...") > widthPx) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    // ---------------------- input ----------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Widgets get the click first, so clicks on buttons and the search box never select tiles.
        if (super.mouseClicked(click, doubled)) return true;

        int idx = indexAt((int) click.x(), (int) click.y());
        if (idx >= 0) {
            int mods = click.modifiers();
            boolean ctrl = (mods & GLFW.GLFW_MOD_CONTROL) != 0;
            boolean shift = (mods & GLFW.GLFW_MOD_SHIFT) != 0;
            // The right mouse button opens directly and ignores any modifiers.
            if (click.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) { openIndex(idx); return true; }
            if (ctrl) {
                String key = view.get(idx).fileName();
                // Toggles the mark: remove returns false when the file was not marked, and it is
                // then added.
                if (!marked.remove(key)) marked.add(key);
                selected = idx;
                anchor = idx;
            } else if (shift && anchor >= 0) {
                int lo = Math.min(anchor, idx), hi = Math.max(anchor, idx);
                for (int i = lo; i <= hi && i < view.size(); i++) marked.add(view.get(i).fileName());
                selected = idx;
            } else {
                // Moves selection and anchor but keeps existing marks; a double-click also opens
                // the shot.
                selected = idx;
                anchor = idx;
                if (doubled) openIndex(idx);
            }
            // Any hit on a shot consumes the click.
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel step moves 36 pixels, and scrolling up lowers scroll; the next draw clamps
        // the value.
        scroll -= scrollY * 36;
        return true;
    }

    /**
     * Inverts the drawing layout, giving -1 outside the content area or past the last shot.
     */
    private int indexAt(int mx, int my) {
        if (mx < contentLeft() || mx > contentRight() || my < contentTop() || my > contentBottom()) return -1;
        if (gridView) {
            int tile = tileSize();
            int labelH = 12;
            int cols = columns();
            int cellW = tile + pad;
            int cellH = tile + labelH + pad;
            // Turns the mouse y into a y within the scrolled content before dividing into rows.
            int rel = (int) (my - contentTop() + scroll);
            // The gap right of or below a tile belongs to that cell, so clicks there hit it: 140
            // pixels across with 136-pixel cells is column 1.
            int col = (mx - contentLeft()) / cellW;
            int row = rel / cellH;
            // Clicks right of the last column, in spare width, hit nothing.
            if (col < 0 || col >= cols) return -1;
            int idx = row * cols + col;
            return idx < view.size() ? idx : -1;
        } else {
            int rowH = 30;
            int idx = (int) ((my - contentTop() + scroll) / rowH);
            return idx >= 0 && idx < view.size() ? idx : -1;
        }
    }

    // ---------------------- actions ----------------------

    private List<Screenshot> actionTargets() {
        // Marks win over the selection. Targets come from the manager's full list, not the view,
        // so marked files the filter hides are included, in the manager's order; names no longer
        // listed are ignored.
        if (!marked.isEmpty()) {
            List<Screenshot> out = new ArrayList<>();
            for (Screenshot s : mgr.all()) if (marked.contains(s.fileName())) out.add(s);
            return out;
        }
        // Otherwise just the selected shot, or an empty list that each action reports in the
        // status line.
        if (selected >= 0 && selected < view.size()) return List.of(view.get(selected));
        return List.of();
    }

    /**
     * Marks only the shots in the current view, replacing earlier marks.
     */
    private void selectAll() {
        marked.clear();
        for (Screenshot s : view) marked.add(s.fileName());
        status(marked.size() + " selected");
    }

    /**
     * Keeps the single selection.
     */
    private void clearMarks() { marked.clear(); anchor = -1; status("Selection cleared"); }

    private void openSelected() {
        // A selection opens first; otherwise the first target is looked up in the view, and
        // nothing opens if the filter hides it.
        if (selected >= 0) { openIndex(selected); return; }
        List<Screenshot> t = actionTargets();
        if (!t.isEmpty()) {
            int idx = view.indexOf(t.get(0));
            if (idx >= 0) openIndex(idx);
        } else {
            status("Select a screenshot first");
        }
    }

    private void openIndex(int idx) {
        // The viewer receives a copy of the view list, so it browses the same filtered and sorted
        // order, and the shots it deletes from its copy leave the selection here on its own file.
        minecraft.setScreenAndShow(new ViewerScreen(this, new ArrayList<>(view), idx));
    }

    private void favoriteTargets() {
        List<Screenshot> t = actionTargets();
        if (t.isEmpty()) { status("Select a screenshot first"); return; }
        // Each target flips on its own, so a mixed set does not end up all on or all off.
        for (Screenshot s : t) mgr.metadata().toggleFavorite(s.fileName());
        status(t.size() == 1 ? "Toggled favorite" : "Toggled favorite on " + t.size());
    }

    private void renameSelected() {
        // Works on the single selection only, never on marks.
        if (selected >= 0) minecraft.setScreenAndShow(new RenameScreen(this, view.get(selected)));
        else status("Select a single screenshot to rename");
    }

    private void deleteTargets() {
        List<Screenshot> t = actionTargets();
        if (t.isEmpty()) { status("Select a screenshot first"); return; }
        int n = 0;
        // Only deletes that mgr.delete reports as done are counted.
        for (Screenshot s : t) if (mgr.delete(s)) n++;
        // Marks and selection are dropped and the view rebuilt at once, so removed files vanish
        // before the next frame.
        marked.clear();
        selected = -1;
        recompute();
        status("Moved " + n + " to trash");
    }

    private void shareTargets() {
        List<Screenshot> t = actionTargets();
        if (t.isEmpty()) { status("Select a screenshot first"); return; }
        StringBuilder sb = new StringBuilder();
        for (Screenshot s : t) {
            // One path per line, joined with the platform separator.
            if (sb.length() > 0) sb.append(System.lineSeparator());
            sb.append(s.path().toString());
        }
        FileUtils.copyText(sb.toString());
        status(t.size() == 1 ? "Path copied to clipboard" : t.size() + " paths copied to clipboard");
    }

    private void exportTargets() {
        List<Screenshot> t = actionTargets();
        if (t.isEmpty()) { status("Select screenshots to export (or use Select All)"); return; }
        List<Path> paths = new ArrayList<>();
        for (Screenshot s : t) paths.add(s.path());
        try {
            // The archive goes to an exports folder in the screenshot directory, named by the
            // current millisecond time so each export gets its own file.
            Path out = mgr.directory().resolve("exports")
                    .resolve("export-" + System.currentTimeMillis() + ".zip");
            FileUtils.zip(paths, out);
            FileUtils.openInExplorer(out);
            status("Exported " + paths.size() + " → " + out.getFileName());
        } catch (Exception e) {
            Constants.LOG.warn("Export failed", e);
            status("Export failed: " + e.getMessage());
        }
    }

    // ---------------------- helpers ----------------------

    private String fieldLabel() { return fieldLabel(field); }
    /**
     * Covers each SearchField constant with the label for the Field button.
     */
    private static String fieldLabel(SearchField f) {
        return switch (f) {
            case FILENAME -> "Filename";
            case DATE -> "Date";
            case TAGS -> "Tags";
            case ALBUM -> "Album";
        };
    }
    private SearchField nextField() {
        SearchField[] v = SearchField.values();
        // Next constant in declaration order, wrapping from the last back to the first.
        return v[(field.ordinal() + 1) % v.length];
    }

    /**
     * Returning false keeps the game running in single player while the gallery is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        // Metadata is saved before leaving; the parent shown next is null when the screen was
        // opened by the key.
        mgr.metadata().save();
        minecraft.setScreenAndShow(parent);
    }
}
