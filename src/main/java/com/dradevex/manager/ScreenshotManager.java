/*
 * Lazily created singleton that indexes image files in the screenshot directory. The constructor
 * picks the directory from config or falls back to the game directory's "screenshots" folder. It
 * builds the metadata, trash and thumbnail helpers on that directory, creates the directory,
 * auto-empties the trash and then scans. `all()` hands out the live internal list, which
 * `refresh`, `delete` and `rename` change in place.
 */
package com.dradevex.manager;

import com.dradevex.Constants;
import com.dradevex.config.ModConfig;
import com.dradevex.data.Screenshot;
import com.dradevex.util.FileUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Owns the screenshot index: discovers files in the screenshot directory, tracks
 * size/dates, and exposes rename / delete operations. Consumers pull the cached
 * {@link #all()} list.
 */
public class ScreenshotManager {
    /**
     * Built on the first `get()` call and reused afterwards.
     */
    private static ScreenshotManager instance;

    private final Path directory;
    private final MetadataStore metadata;
    private final TrashManager trash;
    private final ThumbnailManager thumbnails;
    private final List<Screenshot> screenshots = new ArrayList<>();

    private ScreenshotManager() {
        String custom = ModConfig.get().screenshotDirectory;
        // A null or blank configured path falls back to the game directory's "screenshots" folder.
        this.directory = (custom == null || custom.isBlank())
                ? FabricLoader.getInstance().getGameDir().resolve("screenshots")
                : Path.of(custom);
        this.metadata = new MetadataStore(directory);
        this.trash = new TrashManager(directory);
        this.thumbnails = new ThumbnailManager();

        // The directory is created before the scan, so a first run indexes an empty folder instead
        // of returning early. Trash is emptied before the scan as well.
        ensureDir();
        trash.autoEmpty();
        refresh();
    }

    public static ScreenshotManager get() {
        if (instance == null) instance = new ScreenshotManager();
        return instance;
    }

    public Path directory() { return directory; }
    public MetadataStore metadata() { return metadata; }
    public TrashManager trash() { return trash; }
    public ThumbnailManager thumbnails() { return thumbnails; }

    /**
     * This is the internal list itself, not a copy, so holders see later refreshes and deletions.
     */
    public List<Screenshot> all() { return screenshots; }

    private void ensureDir() {
        try {
            Files.createDirectories(directory);
        } catch (IOException e) {
            Constants.LOG.warn("Could not create screenshot dir {}", directory, e);
        }
    }

    /** Re-scan the screenshot directory. */
    public void refresh() {
        // Clearing happens first, so a missing directory leaves an empty index rather than stale
        // entries.
        screenshots.clear();
        if (!Files.isDirectory(directory)) return;
        try (Stream<Path> s = Files.list(directory)) {
            // Only regular image files at the top level are indexed. Subfolders such as ".trash"
            // and ".dradevex" are skipped.
            s.filter(Files::isRegularFile)
                    .filter(FileUtils::isImage)
                    .forEach(p -> {
                        try {
                            BasicFileAttributes attrs = Files.readAttributes(p, BasicFileAttributes.class);
                            // Size and modified time are captured once here. A file whose
                            // attributes cannot be read is left out silently.
                            screenshots.add(new Screenshot(p, attrs.lastModifiedTime().toMillis(), attrs.size()));
                        } catch (IOException ignored) {
                        }
                    });
        } catch (IOException e) {
            Constants.LOG.warn("Failed to list screenshots", e);
        }
        Constants.LOG.info("Indexed {} screenshots", screenshots.size());
    }

    public long totalBytes() {
        long sum = 0;
        for (Screenshot s : screenshots) sum += s.size();
        return sum;
    }

    public int favoriteCount() {
        int n = 0;
        // Only indexed screenshots are counted. Metadata entries for files not in the index do not
        // contribute.
        for (Screenshot s : screenshots) if (metadata.isFavorite(s.fileName())) n++;
        return n;
    }

    public Screenshot latest() {
        Screenshot best = null;
        for (Screenshot s : screenshots) {
            // The strict `>` keeps the earlier entry on equal timestamps. The result is null when
            // the index is empty.
            if (best == null || s.lastModified() > best.lastModified()) best = s;
        }
        return best;
    }

    /** Moves a screenshot to trash and drops it from the index on success. */
    public boolean delete(Screenshot s) {
        // The thumbnail is released even if the move fails. In that case the screenshot stays in
        // the index.
        thumbnails.evict(s);
        boolean ok = trash.moveToTrash(s.path());
        if (ok) screenshots.remove(s);
        return ok;
    }

    /**
     * Renames a screenshot on disk, re-points metadata, and returns the new file
     * name (or null if it failed).
     */
    public String rename(Screenshot s, String newName) {
        String oldName = s.fileName();
        Path moved = FileUtils.rename(s.path(), newName);
        // Null means the rename failed, and the path, thumbnail and metadata are left unchanged.
        if (moved == null) return null;
        // Eviction is keyed by file name, so it must run while the screenshot still has its old
        // path.
        thumbnails.evict(s);
        s.setPath(moved);
        // The new key comes from the moved path, the name actually used on disk, which is also
        // what this method returns.
        metadata.rename(oldName, moved.getFileName().toString());
        return moved.getFileName().toString();
    }
}
