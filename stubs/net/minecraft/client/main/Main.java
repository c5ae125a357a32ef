// Stand-in for the Minecraft 26.1 client main with the Fabric loader, which no registry here serves.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import org.lwjgl.glfw.GLFW;

/**
 * Starts in game on a game folder, loads every mod's client entrypoint as Fabric does, then reads
 * keyboard and mouse events from standard input, one a line, and runs a client tick after each:
 * <pre>
 * press KEY [N]                 a letter, digit, ESCAPE, ENTER, KP_ENTER, BACKSPACE, DELETE, LEFT,
 *                               RIGHT, EQUAL, MINUS, KP_ADD or KP_SUBTRACT, N times
 * type TEXT                     characters to the open screen
 * click X Y [right] [double] [ctrl] [shift]
 * scroll X Y AMOUNT
 * drag X Y DX DY
 * wait                          lets background loads finish and runs their client tasks
 * frame                         prints what the open screen draws
 * </pre>
 */
public final class Main {
    static {
        // Background work then runs on the common pool even on two cores, so "wait" can see it end.
        System.setProperty("java.util.concurrent.ForkJoinPool.common.parallelism", "4");
    }

    private Main() {}

    public static void main(String[] args) throws Exception {
        int dir = Arrays.asList(args).indexOf("--gameDir");
        start(dir >= 0 ? Path.of(args[dir + 1]) : Path.of(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) event(line);
    }

    /** Starts in game (a player, no screen) and calls each client entrypoint on the classpath. */
    public static void start(Path gameDir) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Minecraft.getInstance().player = new LocalPlayer();
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader r = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("entrypoints");
                // Only client entrypoints run here; Fabric also runs each mod's main entrypoints
                // before them.
                if (entrypoints == null || !entrypoints.has("client")) continue;
                for (JsonElement e : entrypoints.getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitializeClient();
                }
            }
        }
    }

    /** Handles one event line, then runs a client tick. */
    public static void event(String line) {
        Minecraft mc = Minecraft.getInstance();
        List<String> a = Arrays.asList(line.trim().split("\\s+"));
        switch (a.get(0)) {
            case "press" -> {
                int key = key(a.get(1));
                int times = a.size() > 2 ? Integer.parseInt(a.get(2)) : 1;
                for (int i = 0; i < times; i++) {
                    // With a screen open the key goes to it, else to the key mappings.
                    if (mc.screen != null) mc.screen.keyPressed(new KeyEvent(key));
                    else KeyMapping.click(key);
                }
            }
            case "type" -> {
                for (char c : line.trim().substring(4).trim().toCharArray()) {
                    if (mc.screen != null) mc.screen.charTyped(c);
                }
            }
            case "click" -> {
                int mods = (a.contains("ctrl") ? GLFW.GLFW_MOD_CONTROL : 0) | (a.contains("shift") ? GLFW.GLFW_MOD_SHIFT : 0);
                MouseButtonEvent click = new MouseButtonEvent(Double.parseDouble(a.get(1)), Double.parseDouble(a.get(2)),
                        a.contains("right") ? 1 : 0, mods);
                if (mc.screen != null) mc.screen.mouseClicked(click, a.contains("double"));
            }
            case "scroll" -> {
                if (mc.screen != null) {
                    mc.screen.mouseScrolled(Double.parseDouble(a.get(1)), Double.parseDouble(a.get(2)), 0,
                            Double.parseDouble(a.get(3)));
                }
            }
            case "drag" -> {
                if (mc.screen != null) {
                    mc.screen.mouseDragged(new MouseButtonEvent(Double.parseDouble(a.get(1)), Double.parseDouble(a.get(2)), 0, 0),
                            Double.parseDouble(a.get(3)), Double.parseDouble(a.get(4)));
                }
            }
            case "wait" -> {
                ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
                mc.runTasks();
            }
            case "frame" -> {
                if (mc.screen == null) {
                    System.out.println("--- frame: in game, no screen");
                } else {
                    System.out.println("--- frame: " + mc.screen.getTitle().getString());
                    for (String drawn : draw(mc.screen)) System.out.println("  " + drawn);
                }
            }
            case "" -> {
            }
            default -> System.out.println("? unknown event: " + line);
        }
        tick(mc);
    }

    /** A client tick: queued tasks, the end-of-tick listeners, then the open screen is drawn. */
    private static void tick(Minecraft mc) {
        mc.runTasks();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(mc);
        if (mc.screen != null) draw(mc.screen);
    }

    private static List<String> draw(Screen screen) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen.extractBackground(g, -1, -1, 0);
        screen.extractRenderState(g, -1, -1, 0);
        return g.drawn;
    }

    private static int key(String name) {
        // GLFW's codes for letters and digits are their ASCII capitals.
        if (name.length() == 1) return Character.toUpperCase(name.charAt(0));
        return switch (name) {
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "KP_ENTER" -> GLFW.GLFW_KEY_KP_ENTER;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "DELETE" -> GLFW.GLFW_KEY_DELETE;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            case "EQUAL" -> GLFW.GLFW_KEY_EQUAL;
            case "MINUS" -> GLFW.GLFW_KEY_MINUS;
            case "KP_ADD" -> GLFW.GLFW_KEY_KP_ADD;
            case "KP_SUBTRACT" -> GLFW.GLFW_KEY_KP_SUBTRACT;
            default -> throw new IllegalArgumentException("Unknown key " + name);
        };
    }
}
