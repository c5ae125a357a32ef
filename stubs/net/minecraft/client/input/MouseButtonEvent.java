// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.input;

/** A mouse click: position, button (0 left, 1 right) and GLFW modifier bits. */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {
}
