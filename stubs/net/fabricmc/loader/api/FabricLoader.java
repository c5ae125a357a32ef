// Stand-in for the Fabric loader and Fabric API, which no registry here serves: only the members the mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** The loader's view of the game folder; the host sets it at start. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("").toAbsolutePath();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
    }
}
