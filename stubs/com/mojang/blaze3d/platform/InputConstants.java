// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_M = 77;

    private InputConstants() {}

    public enum Type {
        KEYSYM
    }
}
