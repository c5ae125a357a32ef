// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A widget with bounds and a label, which the screen hands clicks, keys and characters to. */
public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /**
     * Minecraft also requires the widget to be active and visible; this stub does not.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick(MouseButtonEvent click) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    /** The text the widget shows. */
    protected String label() {
        return message.getString();
    }

    /** Records the widget with its label and bounds. */
    public void extractRenderState(GuiGraphicsExtractor g) {
        g.drawn.add(getClass().getSimpleName() + " \"" + label() + "\" " + x + "," + y + " " + width + "x" + height);
    }
}
