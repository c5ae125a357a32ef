// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client;

/** The system clipboard; the stand-in prints what it is given. */
public class KeyboardHandler {
    public void setClipboard(String text) {
        System.out.println("[clipboard] " + text);
    }
}
