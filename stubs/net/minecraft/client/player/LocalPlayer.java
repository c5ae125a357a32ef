// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.player;

/** The player in game; the mod only checks that one exists. */
public class LocalPlayer {
}
