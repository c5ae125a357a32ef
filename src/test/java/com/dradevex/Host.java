package com.dradevex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradevex.manager.ScreenshotManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/** Drives the stand-in client as a player would, on a temporary game folder, and returns what it prints. */
public final class Host {
    /**
     * Holds only what the client printed since the last run().
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Path game;
    private static boolean started;

    private Host() {}

    /** This JVM's game folder, made on first use. */
    public static Path game() throws IOException {
        // One folder per JVM, shared by every test class, so each test uses its own file names.
        if (game == null) game = Files.createTempDirectory("game");
        return game;
    }

    public static Path shots() throws IOException {
        return game().resolve("screenshots");
    }

    /** Starts the client on the game folder as the stand-in main does, once per JVM. */
    public static void start() throws Exception {
        // The client starts once per JVM; later calls return at once and state carries over
        // between tests.
        if (started) return;
        started = true;
        // Auto-flush puts each printed frame into OUT before run() reads it.
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        Main.start(game());
    }

    /** Writes a blank PNG {@code w} pixels wide and 9/16 of that high, modified {@code age} seconds ago. */
    public static Path png(Path dir, String name, int w, long age) throws IOException {
        Path p = Files.createDirectories(dir).resolve(name);
        // Integer division: 16 gives 9 and 32 gives 18.
        ImageIO.write(new BufferedImage(w, w * 9 / 16, BufferedImage.TYPE_INT_RGB), "png", p.toFile());
        Files.setLastModifiedTime(p, FileTime.fromMillis(System.currentTimeMillis() - age * 1000));
        return p;
    }

    /**
     * Leaves just these PNGs in the screenshot folder, each older and 16 px wider than the one
     * before, re-indexes, and opens the gallery with M; returns its frame once thumbnails load.
     */
    public static String open(String... names) throws Exception {
        start();
        try (Stream<Path> old = Files.list(shots())) {
            // Only regular files go, so .trash, .dradevex and exports survive between tests.
            for (Path p : old.toList()) if (Files.isRegularFile(p)) Files.delete(p);
        }
        // File i is 16 * (i + 1) px wide and i seconds old, so under NEWEST names appear in
        // argument order.
        for (int i = 0; i < names.length; i++) png(shots(), names[i], 16 * (i + 1), i);
        ScreenshotManager.get().refresh();
        // With no screen the client is in game, where M opens the gallery.
        Minecraft.getInstance().setScreenAndShow(null);
        // "wait" lets background thumbnail loads finish before the frame is read.
        return run("press M", "wait", "frame");
    }

    /** Feeds event lines to the client and returns what they printed. */
    public static String run(String... lines) {
        OUT.reset();
        for (String line : lines) Main.event(line);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    /** Clicks the widget labelled {@code label} (or "label: value") at a fraction of its width; returns the output and the next frame. */
    public static String press(String label, double at) {
        // Matches a widget line such as Button "Sort: Newest" x,y wxh; groups 2 to 5 are x, y,
        // width and height.
        Matcher m = Pattern.compile("\\w+ \"" + Pattern.quote(label) + "(: [^\"]*)?\" (\\d+),(\\d+) (\\d+)x(\\d+)")
                .matcher(run("frame"));
        assertTrue(m.find(), "no widget " + label);
        // at 0 clicks the left edge, which on a slider is its minimum.
        int x = Integer.parseInt(m.group(2)) + (int) (Integer.parseInt(m.group(4)) * at);
        int y = Integer.parseInt(m.group(3)) + Integer.parseInt(m.group(5)) / 2;
        return run("click " + x + " " + y, "frame");
    }

    public static String press(String label) {
        return press(label, 0.5);
    }

    /** The centre of tile i in the gallery's default grid: 6 columns of 136 by 148 px from (16, 56). */
    public static String tile(int i) {
        // Tile 7 is column 1, row 1: "216 268".
        return (80 + 136 * (i % 6)) + " " + (120 + 148 * (i / 6));
    }
}
