// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A one-line text field: typing appends and Backspace erases at the end, each change told to the responder. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        changed();
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean charTyped(char c) {
        if (value.length() >= maxLength) return false;
        value += c;
        changed();
        return true;
    }

    /**
     * Minecraft's box also moves a cursor and a selection; here keys edit only the end of the
     * text.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        changed();
        return true;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    protected String label() {
        return value;
    }
}
