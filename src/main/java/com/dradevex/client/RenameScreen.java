/*
 * Asks for a new filename for one screenshot and passes the trimmed text to
 * ScreenshotManager.rename. A null result keeps the screen open with an error line under the
 * buttons; any other result, or Cancel, returns to the parent screen. Both Enter keys save the
 * same way as the Save button.
 */
package com.dradevex.client;

import com.dradevex.data.Screenshot;
import com.dradevex.manager.ScreenshotManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Small modal to enter a new screenshot filename, themed like the rest of the UI. */
public class RenameScreen extends Screen {

    private static final int PANEL = 0xFF15151B;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int SUB = 0xFFA0A0AA;
    private static final int ERR = 0xFFFF6B6B;

    private final Screen parent;
    private final Screenshot target;
    private EditBox nameBox;
    private String error = "";

    public RenameScreen(Screen parent, Screenshot target) {
        super(Component.literal("Rename Screenshot"));
        this.parent = parent;
        this.target = target;
    }

    @Override
    protected void init() {
        int cx = width / 2, cy = height / 2;
        nameBox = new EditBox(font, cx - 150, cy - 8, 300, 18, Component.literal("New name"));
        nameBox.setMaxLength(128);
        // The box starts with the current name, so small edits need no retyping.
        nameBox.setValue(target.fileName());
        addRenderableWidget(nameBox);
        setInitialFocus(nameBox);
        addRenderableWidget(Button.builder(Component.literal("Save"), b -> save())
                .bounds(cx - 100, cy + 24, 95, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(cx + 5, cy + 24, 95, 20).build());
    }

    private void save() {
        // Leading and trailing spaces are removed first; a null result means the rename did not
        // happen, whatever the cause.
        String result = ScreenshotManager.get().rename(target, nameBox.getValue().trim());
        if (result == null) {
            error = "Could not rename (name in use or invalid).";
        } else {
            // On success the screen leaves at once; the error text lasts only as long as this
            // screen.
            onClose();
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Covers the whole screen, then draws a 340 by 112 panel around the centre.
        g.fill(0, 0, width, height, 0xC0000000);
        int cx = width / 2, cy = height / 2;
        g.fill(cx - 170, cy - 56, cx + 170, cy + 56, PANEL);
        g.centeredText(font, title, cx, cy - 44, TEXT);
        g.text(font, "New name:", cx - 150, cy - 22, SUB, false);
        // Shown only after a failed save.
        if (!error.isEmpty()) g.centeredText(font, Component.literal(error), cx, cy + 48, ERR);
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        // Enter saves before the focused text box sees the key; every other key goes to the normal
        // handling, the box included.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { save(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() { minecraft.setScreenAndShow(parent); }
}
