/*
 * Shows one screenshot at a time from a list passed in by the gallery; index holds the position,
 * and scale, panX and panY hold the zoom and pan. Each frame requests the current item from the
 * thumbnail loader and draws it only once it reports loaded with a positive width. The image is
 * sized to fit when scale is negative, otherwise by the fixed factor, then centred and shifted by
 * the pan. Buttons and keys share the same helpers: navigate wraps around and resets the view, and
 * the zoom paths turn fit mode into its numeric factor before multiplying, clamping between half
 * of fit and 16. Delete removes the entry from the passed-in list itself, and afterDelete then
 * fixes index or closes.
 */
package com.dradevex.client;

import com.dradevex.data.Screenshot;
import com.dradevex.manager.ScreenshotManager;
import com.dradevex.util.FileUtils;
import com.dradevex.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Full-screen image viewer with navigation, zoom, pan, info and actions. */
public class ViewerScreen extends Screen {

    private static final int BG = 0xF0050507;
    private static final int OVERLAY = 0xC0000000;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int SUB = 0xFFB0B0BA;
    /**
     * Locale.ROOT keeps the date digits independent of the system locale.
     */
    private static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    private final GalleryScreen parent;
    private final List<Screenshot> list;
    /**
     * current() indexes without a check, so index must stay inside list while the screen is shown.
     */
    private int index;

    // Zoom: scale < 0 means "fit to screen".
    private double scale = -1;
    /**
     * Screen-pixel offset added to the centred position; every reset of the zoom also zeroes it.
     */
    private double panX = 0, panY = 0;
    private boolean showInfo = true;

    public ViewerScreen(GalleryScreen parent, List<Screenshot> list, int index) {
        super(Component.literal("Viewer"));
        this.parent = parent;
        this.list = list;
        this.index = index;
    }

    private Screenshot current() {
        // List.get throws if the list is empty or index is out of range.
        return list.get(index);
    }

    @Override
    protected void init() {
        int y = 6;
        int x = 8;
        x += btn(x, y, 60, "< Prev", b -> navigate(-1));
        x += btn(x, y, 60, "Next >", b -> navigate(1));
        x += btn(x, y, 44, "Fit", b -> { scale = -1; panX = 0; panY = 0; });
        x += btn(x, y, 50, "100%", b -> setScale(1));
        x += btn(x, y, 50, "200%", b -> setScale(2));
        x += btn(x, y, 50, "400%", b -> setScale(4));

        int rx = this.width - 8;
        // rx shrinks with each button, so buttons are laid out right to left and Close is
        // rightmost.
        rx -= btnR(rx, y, 64, "Close", b -> onClose());
        rx -= btnR(rx, y, 80, "Favorite", b -> {
            // The only visible effect is the star in the info line.
            ScreenshotManager.get().metadata().toggleFavorite(current().fileName());
        });
        // The rename screen receives the gallery, not this viewer, as its parent.
        rx -= btnR(rx, y, 72, "Rename", b -> minecraft.setScreenAndShow(new RenameScreen(parent, current())));
        rx -= btnR(rx, y, 72, "Delete", b -> {
            // The entry leaves the list only when the manager reports success; afterDelete runs
            // either way.
            if (ScreenshotManager.get().delete(current())) list.remove(index);
            afterDelete();
        });
        // Copies the file's path as text.
        rx -= btnR(rx, y, 64, "Share", b -> FileUtils.copyText(current().path().toString()));
        rx -= btnR(rx, y, 60, "Info", b -> showInfo = !showInfo);
    }

    private int btn(int x, int y, int w, String label, Button.OnPress p) {
        addRenderableWidget(Button.builder(Component.literal(label), p).bounds(x, y, w, 18).build());
        return w + 4;
    }

    private int btnR(int rightEdge, int y, int w, String label, Button.OnPress p) {
        // The box ends at rightEdge and extends w pixels to its left.
        addRenderableWidget(Button.builder(Component.literal(label), p).bounds(rightEdge - w, y, w, 18).build());
        return w + 4;
    }

    private void setScale(double s) {
        scale = s;
        panX = 0;
        panY = 0;
    }

    private void navigate(int dir) {
        if (list.isEmpty()) return;
        // Adding size keeps the left operand non-negative, since Java's % keeps a negative sign:
        // index 0, dir -1, size 5 gives 4 % 5 = 4.
        index = (index + dir + list.size()) % list.size();
        scale = -1;
        panX = 0;
        panY = 0;
    }

    private void afterDelete() {
        if (list.isEmpty()) {
            onClose();
            return;
        }
        // Deleting the last item shifts the view to the new last one: index 4 in a list now of
        // size 4 becomes 3.
        if (index >= list.size()) index = list.size() - 1;
        if (index < 0) onClose();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, this.width, this.height, BG);
        Screenshot s = current();

        // Let the manager know the viewed item should be loaded.
        ScreenshotManager.get().thumbnails().request(s);

        // The width check guards the divisions in the fit calculation.
        if (s.isLoaded() && s.width() > 0) {
            // Margins leave 40 px across and 80 px down, which gives room for the button row and
            // the info band.
            int availW = this.width - 40;
            int availH = this.height - 80;
            // The smaller ratio wins: a 1920x1080 image in 814x400 gives min(0.424, 0.370) =
            // 0.370, drawn at 710x400.
            double fit = Math.min((double) availW / s.width(), (double) availH / s.height());
            double effective = scale < 0 ? fit : scale;
            int dw = (int) Math.round(s.width() * effective);
            int dh = (int) Math.round(s.height() * effective);
            // Pan is truncated to whole pixels and has no bounds, so the image can be dragged
            // fully off screen.
            int dx = (this.width - dw) / 2 + (int) panX;
            int dy = (this.height - dh) / 2 + (int) panY;
            ImageUtils.drawTexture(g, s.textureId(), dx, dy, dw, dh);
        } else {
            g.centeredText(this.font, Component.literal("Loading..."), this.width / 2, this.height / 2, SUB);
        }

        if (showInfo) drawInfo(g, s);

        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    private void drawInfo(GuiGraphicsExtractor g, Screenshot s) {
        // Height of the bottom info band, which holds three text lines at offsets 6, 20 and 32.
        int h = 46;
        g.fill(0, this.height - h, this.width, this.height, OVERLAY);
        g.text(this.font, s.fileName(), 10, this.height - h + 6, TEXT, true);
        // "?" covers images whose dimensions aren't known yet.
        String res = s.width() > 0 ? s.width() + " x " + s.height() : "?";
        String meta = res + "    " + FileUtils.humanSize(s.size())
                + "    " + DATE_FMT.format(new Date(s.lastModified()))
                + (ScreenshotManager.get().metadata().isFavorite(s.fileName()) ? "    ★" : "");
        g.text(this.font, meta, 10, this.height - h + 20, SUB, true);
        String pos = (index + 1) + " / " + list.size() + "    [←/→] navigate  [wheel] zoom  [drag] pan  [I] info";
        g.text(this.font, pos, 10, this.height - h + 32, SUB, false);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Screenshot s = current();
        // A sideways scroll has no vertical delta and leaves the zoom alone.
        if (scrollY == 0 || !(s.isLoaded() && s.width() > 0)) return true;
        // Same fit formula as rendering, so the first zoom step starts from what is on screen.
        double fit = Math.min((double) (this.width - 40) / s.width(), (double) (this.height - 80) / s.height());
        // Turning fit mode into its real factor makes scroll zoom relative to the current size,
        // not to 1.
        if (scale < 0) scale = fit;
        double factor = scrollY > 0 ? 1.1 : 1.0 / 1.1;
        // E.g. with fit 0.37 one notch up gives 0.407; the result is held between 0.185 and 16.
        scale = Math.max(fit * 0.5, Math.min(scale * factor, 16));
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double dragX, double dragY) {
        // Any drag pans by the raw mouse deltas, whatever button is held.
        panX += dragX;
        panY += dragY;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        switch (event.key()) {
            case GLFW.GLFW_KEY_LEFT -> { navigate(-1); return true; }
            case GLFW.GLFW_KEY_RIGHT -> { navigate(1); return true; }
            case GLFW.GLFW_KEY_I -> { showInfo = !showInfo; return true; }
            case GLFW.GLFW_KEY_F -> { scale = -1; panX = 0; panY = 0; return true; }
            // 1.25 and 0.8 multiply to 1, so one press of each returns to the same scale unless
            // the clamp cut in.
            case GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_KP_ADD -> { bumpZoom(1.25); return true; }
            case GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_KP_SUBTRACT -> { bumpZoom(0.8); return true; }
            // 0 resets to fit, the same as F and the Fit button.
            case GLFW.GLFW_KEY_0 -> { scale = -1; panX = 0; panY = 0; return true; }
            case GLFW.GLFW_KEY_DELETE -> {
                if (ScreenshotManager.get().delete(current())) list.remove(index);
                afterDelete();
                return true;
            }
            case GLFW.GLFW_KEY_R -> {
                minecraft.setScreenAndShow(new RenameScreen(parent, current()));
                return true;
            }
            default -> {}
        }
        // Unhandled keys fall through, so keys such as Escape keep the base screen's behaviour.
        return super.keyPressed(event);
    }

    private void bumpZoom(double f) {
        Screenshot s = current();
        // Zoom keys do nothing while the image is still loading, since fit can't be computed yet.
        if (!(s.isLoaded() && s.width() > 0)) return;
        double fit = Math.min((double) (this.width - 40) / s.width(), (double) (this.height - 80) / s.height());
        if (scale < 0) scale = fit;
        scale = Math.max(fit * 0.5, Math.min(scale * f, 16));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Returns to the gallery without a refresh; deletions are already reflected in the shared
        // list.
        this.minecraft.setScreenAndShow(parent);
    }
}
