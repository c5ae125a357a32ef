// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.input;

/** A key press, by GLFW key code. */
public record KeyEvent(int key) {
}
