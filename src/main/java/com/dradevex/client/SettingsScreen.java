/*
 * Builds a settings panel whose widgets write straight into the config object from ModConfig.get()
 * as the player moves them, and that config is saved only when the screen closes. init stacks four
 * integer sliders, three cycling buttons and a folder button in one centred column, then anchors
 * Done to the bottom edge. Each IntSlider maps its 0..1 position onto an integer range and hands
 * the result to a setter lambda. onClose saves and returns to the screen that opened this one.
 */
package com.dradevex.client;

import com.dradevex.config.ModConfig;
import com.dradevex.manager.ScreenshotManager;
import com.dradevex.util.FileUtils;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** In-game settings panel. */
public class SettingsScreen extends Screen {

    private static final int BG = 0xF00E0E12;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int SUB = 0xFFA0A0AA;

    private final Screen parent;
    /**
     * Every widget callback mutates this instance directly, so nothing reaches disk until onClose
     * calls save.
     */
    private final ModConfig cfg = ModConfig.get();

    public SettingsScreen(Screen parent) {
        super(Component.literal("Screenshot Pro Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int w = 280;
        // Centres the 280-wide column: on a 480-wide screen cx is 240 and x is 100.
        int x = cx - w / 2;
        int y = 44;
        // One step is the 20 px widget height plus a 4 px gap; y starts at 44 to clear the title
        // drawn at 18.
        int step = 24;

        addRenderableWidget(new IntSlider(x, y, w, 20, "Thumbnail size", 64, 196, cfg.thumbnailSize,
                v -> cfg.thumbnailSize = v));
        y += step;
        addRenderableWidget(new IntSlider(x, y, w, 20, "Grid columns (0 = auto)", 0, 12, cfg.gridColumns,
                v -> cfg.gridColumns = v));
        y += step;
        addRenderableWidget(new IntSlider(x, y, w, 20, "Cache size (MB)", 64, 1024, cfg.cacheSizeMb,
                v -> cfg.cacheSizeMb = v));
        y += step;
        addRenderableWidget(new IntSlider(x, y, w, 20, "Trash auto-empty (days, 0 = off)", 0, 90,
                cfg.trashAutoEmptyDays, v -> cfg.trashAutoEmptyDays = v));
        // The extra 4 px visually separates the slider group from the toggle buttons.
        y += step + 4;

        addRenderableWidget(Button.builder(toggle("Background loading", cfg.backgroundLoading), b -> {
            cfg.backgroundLoading = !cfg.backgroundLoading;
            b.setMessage(toggle("Background loading", cfg.backgroundLoading));
        }).bounds(x, y, w, 20).build());
        y += step;
        addRenderableWidget(Button.builder(toggle("Lazy loading", cfg.lazyLoading), b -> {
            cfg.lazyLoading = !cfg.lazyLoading;
            b.setMessage(toggle("Lazy loading", cfg.lazyLoading));
        }).bounds(x, y, w, 20).build());
        y += step;
        addRenderableWidget(Button.builder(Component.literal("Theme: " + cfg.theme), b -> {
            ModConfig.Theme[] v = ModConfig.Theme.values();
            // Advances to the next enum constant and wraps after the last; with three themes,
            // ordinal 2 gives (2 + 1) % 3 = 0.
            cfg.theme = v[(cfg.theme.ordinal() + 1) % v.length];
            b.setMessage(Component.literal("Theme: " + cfg.theme));
        }).bounds(x, y, w, 20).build());
        y += step + 4;

        addRenderableWidget(Button.builder(Component.literal("Open Screenshot Folder"), b ->
                FileUtils.openInExplorer(ScreenshotManager.get().directory())).bounds(x, y, w, 20).build());
        y += step;

        // Placed from the screen height, not from y, so it stays 28 px above the bottom however
        // many rows sit above it.
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(cx - 50, this.height - 28, 100, 20).build());
    }

    private static Component toggle(String label, boolean on) {
        return Component.literal(label + ": " + (on ? "ON" : "OFF"));
    }

    /**
     * Left empty because extractRenderState paints its own full-screen backdrop.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, this.width, this.height, BG);
        g.centeredText(this.font, this.title, this.width / 2, 18, TEXT);
        g.text(this.font, "Storage: " + ScreenshotManager.get().directory(), 12, this.height - 44, SUB, false);
        // Called last so the widgets draw on top of the fill and the text.
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Saving before the switch makes every slider and toggle change persist; the screen is not
        // reopened with the old values.
        cfg.save();
        this.minecraft.setScreenAndShow(parent);
    }

    /**
     * Slider showing an integer in [min, max] that pushes each new value through setter.
     */
    private static class IntSlider extends AbstractSliderButton {
        private final int min;
        private final int max;
        private final String label;
        private final IntConsumer setter;

        IntSlider(int x, int y, int w, int h, String label, int min, int max, int current,
                  IntConsumer setter) {
            // Converts the current value to the base slider's 0..1 position, e.g. 130 on 64..196
            // gives 66 / 132 = 0.5; min == max yields 0 instead of dividing by zero.
            super(x, y, w, h, Component.empty(), max == min ? 0 : (double) (current - min) / (max - min));
            this.min = min;
            this.max = max;
            this.label = label;
            this.setter = setter;
            // The base class was given an empty message, so the label must be built here once the
            // fields are set.
            updateMessage();
        }

        private int intValue() {
            // Rounds to the nearest integer: 0.5 on 64..196 gives 130, and 0.46 on 0..12 gives
            // 5.52, shown as 6.
            return (int) Math.round(min + value * (max - min));
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal(label + ": " + intValue()));
        }

        @Override
        protected void applyValue() {
            // The base slider calls this when the position changes, so the config field tracks the
            // drag live.
            setter.accept(intValue());
        }
    }
}
