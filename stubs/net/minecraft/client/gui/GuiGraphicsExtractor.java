// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Collects what a screen draws for one frame. Texts, images and widgets are recorded as lines
 * that the host prints; fills and scissors leave no trace.
 */
public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text + "\" " + x + "," + y);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        drawn.add("text \"" + text.getString() + "\" centered " + x + "," + y);
    }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        drawn.add("image " + texture + " " + x + "," + y + " " + width + "x" + height);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }
}
