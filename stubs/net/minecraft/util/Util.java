// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.util;

import java.nio.file.Path;

public final class Util {
    private Util() {}

    /**
     * Always DESKTOP here; Minecraft detects the running OS.
     */
    public static OS getPlatform() {
        return OS.DESKTOP;
    }

    /** The desktop that files are opened on; the stand-in prints what it is given. */
    public enum OS {
        DESKTOP;

        public void openPath(Path path) {
            System.out.println("[open] " + path);
        }
    }
}
