// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

/** The client: its screen, player and textures, and an executor for the client thread. */
public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The window's GUI size, on which every screen is laid out. */
    public static final int GUI_WIDTH = 960;
    /**
     * Both sizes are fixed here; in Minecraft the GUI size follows the window and the GUI scale.
     */
    public static final int GUI_HEIGHT = 540;

    public LocalPlayer player;
    public Screen screen;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Font font = new Font();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Shows a screen, or goes back to the game on null; a screen is laid out and its init runs. */
    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Queues a task for the client thread; it runs at the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks; the host calls it at each tick. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
