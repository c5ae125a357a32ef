// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.gui;

/** Text metrics; every character is taken as 6 pixels wide. */
public class Font {
    /**
     * Every character is 6 pixels wide here; Minecraft's glyph widths vary.
     */
    public int width(String text) {
        return text.length() * 6;
    }
}
