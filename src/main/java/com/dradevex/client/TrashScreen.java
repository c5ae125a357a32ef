/*
 * Lists the files held by the trash manager and lets the player restore or permanently delete the
 * selected one, or empty old entries. items is a snapshot from trash.list() taken in init and
 * again by reload after every action; reload also clears selected, so a stale index never points
 * into a new list. Rows are drawn at top + i * ROW_H - scroll inside a scissor region.
 * mouseClicked inverts that same formula to find the clicked row, and mouseScrolled clamps scroll
 * so the last row can just reach the bottom of the view. Closing asks the screenshot manager to
 * refresh before returning to the parent.
 */
package com.dradevex.client;

import com.dradevex.manager.ScreenshotManager;
import com.dradevex.manager.TrashManager;
import com.dradevex.util.FileUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Browses the trash: restore, permanently delete, or auto-empty old items. */
public class TrashScreen extends Screen {

    private static final int BG = 0xF00E0E12;
    private static final int BAR = 0xFF1C1C24;
    private static final int ROW = 0xFF2A2A33;
    private static final int ACCENT = 0xFF4C8DFF;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int SUB = 0xFFA0A0AA;

    /**
     * Heights of the top and bottom bars; the list area sits between them with 4 px padding on
     * each side.
     */
    private static final int TOP = 32;
    private static final int BOTTOM = 32;
    /**
     * Row pitch; each row's fill stops 2 px short, leaving a gap between rows.
     */
    private static final int ROW_H = 22;

    private final Screen parent;
    private final TrashManager trash = ScreenshotManager.get().trash();

    /**
     * Starts empty so size() and isEmpty() work before init fills it.
     */
    private List<Path> items = List.of();
    private double scroll = 0;
    /**
     * -1 means nothing is selected.
     */
    private int selected = -1;

    public TrashScreen(Screen parent) {
        super(Component.literal("Trash"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        items = trash.list();

        int y = this.height - 26;
        int x = 12;
        x += btn(x, y, 90, "Restore", b -> {
            // Restoring then reloading drops the selection, so a second press does nothing until a
            // new row is clicked.
            if (sel() != null) { trash.restore(sel()); reload(); }
        });
        x += btn(x, y, 130, "Delete Forever", b -> {
            if (sel() != null) {
                // The metadata entry goes with the file, so a later file of the same name starts clean.
                if (trash.deleteForever(sel())) ScreenshotManager.get().metadata().forget(sel().getFileName().toString());
                // Reloads even when deletion failed, so the list always matches what the trash
                // manager now reports.
                reload();
            }
        });
        x += btn(x, y, 110, "Empty Old", b -> {
            trash.autoEmpty();
            // The reload picks up whatever autoEmpty removed.
            reload();
        });

        int rx = this.width - 12;
        // Right-aligned: its left edge is 70 px in from the 12 px margin.
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose())
                .bounds(rx - 70, y, 70, 20).build());
    }

    private int btn(int x, int y, int w, String label, Button.OnPress p) {
        addRenderableWidget(Button.builder(Component.literal(label), p).bounds(x, y, w, 20).build());
        // Returns the width plus a 4 px gap so the caller can advance x to the next button.
        return w + 4;
    }

    private Path sel() {
        // Range-checked so -1 or an index past a shrunken list yields null rather than throwing.
        return (selected >= 0 && selected < items.size()) ? items.get(selected) : null;
    }

    private void reload() {
        items = trash.list();
        selected = -1;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, this.width, this.height, BG);
        g.fill(0, 0, this.width, TOP, BAR);
        g.fill(0, this.height - BOTTOM, this.width, this.height, BAR);
        g.text(this.font, "\uD83D\uDDD1 Trash  (" + items.size() + " items)", 12, 10, TEXT, true);

        int top = TOP + 4;
        int bottom = this.height - BOTTOM - 4;
        // Clips row drawing to the area between the bars so scrolled rows don't paint over them.
        g.enableScissor(8, top, this.width - 8, bottom);
        for (int i = 0; i < items.size(); i++) {
            // E.g. row 3 with scroll 10 lands at 36 + 66 - 10 = 92.
            int yy = (int) (top + i * ROW_H - scroll);
            // Skips rows lying wholly outside the visible band.
            if (yy + ROW_H < top || yy > bottom) continue;
            Path p = items.get(i);
            boolean s = i == selected;
            g.fill(12, yy, this.width - 12, yy + ROW_H - 2, s ? ACCENT : ROW);
            g.text(this.font, p.getFileName().toString(), 18, yy + 3, TEXT, true);
            long size = 0;
            // The size is read from disk on every frame, and a file that can't be read shows as 0.
            try { size = Files.size(p); } catch (Exception ignored) {}
            String info = FileUtils.humanSize(size);
            g.text(this.font, info, this.width - 18 - this.font.width(info), yy + 3, SUB, false);
        }
        g.disableScissor();

        if (items.isEmpty()) {
            g.centeredText(this.font, Component.literal("Trash is empty."), this.width / 2, this.height / 2, SUB);
        }
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Widgets get the click first, so pressing a button never also changes the selected row.
        if (super.mouseClicked(click, doubled)) return true;
        int top = TOP + 4;
        int bottom = this.height - BOTTOM - 4;
        int my = (int) click.y();
        if (my >= top && my <= bottom) {
            // Inverts the row formula: a click at y 100 with scroll 10 gives (100 - 36 + 10) / 22
            // = 3.36, truncated to row 3, which is drawn from 92 to 112.
            int idx = (int) ((my - top + scroll) / ROW_H);
            if (idx >= 0 && idx < items.size()) {
                selected = idx;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 28 px per wheel notch; scrolling up (positive scrollY) moves the list back toward the
        // top.
        scroll -= scrollY * 28;
        int total = items.size() * ROW_H;
        // View height is the screen height minus both bars and the 8 px of padding.
        int viewH = this.height - TOP - BOTTOM - 8;
        // E.g. 20 rows (440 px) in a 168 px view allow scrolling up to 272; a list that fits gives
        // 0.
        int max = Math.max(0, total - viewH);
        if (scroll < 0) scroll = 0;
        if (scroll > max) scroll = max;
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Refreshing here lets the parent see files that restore or delete changed.
        ScreenshotManager.get().refresh();
        this.minecraft.setScreenAndShow(parent);
    }
}
