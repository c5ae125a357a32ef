package com.dradevex.manager;

import com.dradevex.Constants;
import com.dradevex.config.ModConfig;
import com.dradevex.util.FileUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Soft-deletes screenshots by moving them into a trash folder (by default
 * {@code .trash/}) so they can be restored. Supports restore, permanent delete,
 * and auto-empty older than N days.
 */
public class TrashManager {
    private final Path trashDir;
    private final Path screenshotsDir;

    public TrashManager(Path screenshotsDir) {
        this.screenshotsDir = screenshotsDir;
        String custom = ModConfig.get().trashDirectory;
        // A blank setting keeps trash inside the screenshot directory as ".trash".
        this.trashDir = (custom == null || custom.isBlank())
                ? screenshotsDir.resolve(".trash")
                : Path.of(custom);
    }

    public Path trashDir() {
        return trashDir;
    }

    /** Moves a screenshot into trash. */
    public boolean moveToTrash(Path file) {
        try {
            // Any IOException is logged and reported as false, and the caller keeps the file in
            // its index.
            // The last-access time, which the move keeps, marks when the file was trashed; the
            // modified time stays the capture time, so a restore keeps its date.
            Files.setAttribute(file, "lastAccessTime", FileTime.fromMillis(System.currentTimeMillis()));
            FileUtils.moveInto(file, trashDir);
            return true;
        } catch (IOException e) {
            Constants.LOG.warn("Failed to trash {}", file, e);
            return false;
        }
    }

    /** Restores a trashed screenshot back to the screenshot directory. */
    public boolean restore(Path trashedFile) {
        try {
            FileUtils.moveInto(trashedFile, screenshotsDir);
            return true;
        } catch (IOException e) {
            Constants.LOG.warn("Failed to restore {}", trashedFile, e);
            return false;
        }
    }

    public boolean deleteForever(Path trashedFile) {
        try {
            // Returns false when the file no longer exists, as well as on error.
            return Files.deleteIfExists(trashedFile);
        } catch (IOException e) {
            Constants.LOG.warn("Failed to delete {}", trashedFile, e);
            return false;
        }
    }

    public List<Path> list() {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(trashDir)) return out;
        try (Stream<Path> s = Files.list(trashDir)) {
            // Only image files are listed, so other files in the trash folder are never
            // auto-emptied or shown.
            s.filter(Files::isRegularFile)
                    .filter(FileUtils::isImage)
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .forEach(out::add);
        } catch (IOException e) {
            Constants.LOG.warn("Failed to list trash", e);
        }
        return out;
    }

    /** Deletes trashed files older than the configured auto-empty window. */
    public int autoEmpty() {
        int days = ModConfig.get().trashAutoEmptyDays;
        // Zero or a negative value turns auto-emptying off.
        if (days <= 0) return 0;
        // The long constant keeps the product in long arithmetic; for 30 days the cutoff is 30 ×
        // 86,400,000 = 2,592,000,000 ms before now.
        long cutoff = System.currentTimeMillis() - days * 86_400_000L;
        int removed = 0;
        for (Path p : list()) {
            try {
                // Age comes from the last-access time that moveToTrash stamps, so this measures
                // time spent in trash, not time since capture.
                FileTime ft = Files.readAttributes(p, BasicFileAttributes.class).lastAccessTime();
                if (ft.toMillis() < cutoff) {
                    if (Files.deleteIfExists(p)) removed++;
                }
            } catch (IOException ignored) {
            }
        }
        if (removed > 0) Constants.LOG.info("Auto-emptied {} old trashed screenshots", removed);
        return removed;
    }
}
