package com.dradevex.util;

import com.dradevex.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

/** File helpers: image detection, rename, move, sizes, zip, and handing off to the desktop. */
public final class FileUtils {

    private FileUtils() {}

    public static boolean isImage(Path file) {
        return isImageName(file.getFileName().toString());
    }

    /**
     * Only the suffix is checked, in any case; the content is never read.
     */
    private static boolean isImageName(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg");
    }

    /**
     * Renames a file within its folder and returns the new path, or null when the name is blank,
     * holds a path separator, is taken by another file, or the move fails. A name that is not an
     * image name keeps the old extension, so the file stays in the index.
     */
    public static Path rename(Path file, String newName) {
        // Separators are refused so the result stays in the same folder; "../up.png" returns null.
        if (newName == null || newName.isBlank() || newName.contains("/") || newName.contains("\\")) {
            return null;
        }
        // "trip" on "a.png" becomes "trip.png".
        if (!isImageName(newName)) {
            String old = file.getFileName().toString();
            newName += old.substring(old.lastIndexOf('.'));
        }
        try {
            // Without REPLACE_EXISTING the move fails on a taken name, and does nothing when the
            // name is unchanged.
            return Files.move(file, file.resolveSibling(newName));
        } catch (IOException e) {
            Constants.LOG.warn("Failed to rename {} to {}", file, newName, e);
            return null;
        }
    }

    /** Moves a file into {@code dir} under its own name, creating dir; never overwrites. */
    public static Path moveInto(Path file, Path dir) throws IOException {
        Files.createDirectories(dir);
        // Without REPLACE_EXISTING, a file of the same name in dir makes this throw
        // FileAlreadyExistsException.
        return Files.move(file, dir.resolve(file.getFileName()));
    }

    /** Formats a byte count, for example "512 B", "1.5 KB" or "2.3 MB". */
    public static String humanSize(long bytes) {
        // Below 1 KB the count is shown whole, with no decimals.
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB"};
        double v = bytes / 1024.0;
        int u = 0;
        // GB is the last unit, so 2 TB shows as "2048.0 GB".
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        // Locale.ROOT keeps the decimal point a dot in every locale; 1536 gives "1.5 KB".
        return String.format(Locale.ROOT, "%.1f %s", v, units[u]);
    }

    /** Hands a file or folder to the desktop through the game's platform helper. */
    public static void openInExplorer(Path path) {
        Util.getPlatform().openPath(path);
    }

    public static void copyText(String text) {
        Minecraft.getInstance().keyboardHandler.setClipboard(text);
    }

    /** Writes {@code files} into a zip at {@code out}, one entry per file named by its file name. */
    public static void zip(List<Path> files, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        // Resources close in reverse order, so the zip finishes its directory before the file
        // stream closes.
        try (OutputStream os = Files.newOutputStream(out); ZipOutputStream zos = new ZipOutputStream(os)) {
            for (Path f : files) {
                // Only the file name is kept, so two inputs with the same name make putNextEntry
                // throw a ZipException.
                zos.putNextEntry(new ZipEntry(f.getFileName().toString()));
                Files.copy(f, zos);
                zos.closeEntry();
            }
        }
    }
}
