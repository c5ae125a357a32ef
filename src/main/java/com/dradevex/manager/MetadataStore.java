/*
 * Keeps per-file metadata and album names in one pretty-printed JSON file, read once by the
 * constructor. Each mutating method changes the in-memory data and then rewrites the whole file
 * through `save()`. `meta()` creates entries lazily, while `isFavorite` only reads. Album names
 * live in an insertion-ordered set, which `assignAlbum` can grow implicitly and `deleteAlbum`
 * shrinks while clearing references to the deleted name.
 */
package com.dradevex.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradevex.Constants;
import com.dradevex.data.ScreenshotMeta;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persists per-screenshot metadata (favorite, tags, album) and the set of
 * album names to a single JSON file in {@code screenshots/.dradevex/}.
 *
 * <p>Everything is keyed by file name.
 */
public class MetadataStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Gson maps the JSON keys "meta" and "albums" onto these fields by name. The initializers
     * supply empty defaults when there is no file.
     */
    private static final class Data {
        Map<String, ScreenshotMeta> meta = new HashMap<>();
        Set<String> albums = new LinkedHashSet<>();
    }

    private final Path file;
    private Data data = new Data();

    public MetadataStore(Path screenshotsDir) {
        this.file = screenshotsDir.resolve(".dradevex").resolve("metadata.json");
        load();
    }

    private void load() {
        // With no file yet, the empty defaults stay in place, and the first `save()` creates the
        // file.
        if (!Files.exists(file)) return;
        try (Reader r = Files.newBufferedReader(file)) {
            Type t = new TypeToken<Data>() {}.getType();
            Data loaded = GSON.fromJson(r, t);
            if (loaded != null) {
                // Each field is replaced only when present, so JSON holding just "albums" keeps
                // the empty meta map rather than leaving it null.
                if (loaded.meta != null) data.meta = loaded.meta;
                if (loaded.albums != null) data.albums = loaded.albums;
            }
        } catch (Exception e) {
            // The unreadable file is moved aside, so the next save cannot overwrite what it holds.
            Path aside = file.resolveSibling("metadata-" + System.currentTimeMillis() + ".json.bad");
            Constants.LOG.warn("Failed to read metadata, moving it to {}", aside, e);
            try { Files.move(file, aside); } catch (Exception ignored) {}
        }
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            // `newBufferedWriter` truncates the existing file before writing. Failures are only
            // logged, so the in-memory data survives an unsuccessful save.
            try (Writer w = Files.newBufferedWriter(file)) {
                GSON.toJson(data, w);
            }
        } catch (Exception e) {
            Constants.LOG.warn("Failed to save metadata", e);
        }
    }

    public ScreenshotMeta meta(String fileName) {
        // The first call for an unknown name stores a fresh empty entry, so every caller of this
        // method adds to the map. `isFavorite` uses `get` to avoid that.
        return data.meta.computeIfAbsent(fileName, k -> new ScreenshotMeta());
    }

    public boolean isFavorite(String fileName) {
        ScreenshotMeta m = data.meta.get(fileName);
        return m != null && m.favorite;
    }

    public void toggleFavorite(String fileName) {
        ScreenshotMeta m = meta(fileName);
        m.favorite = !m.favorite;
        save();
    }

    /** Re-point metadata to a new file name after a rename. */
    public void rename(String oldName, String newName) {
        // When the old name has no entry, nothing moves, but the file is still rewritten.
        ScreenshotMeta m = data.meta.remove(oldName);
        if (m != null) data.meta.put(newName, m);
        save();
    }

    public void forget(String fileName) {
        data.meta.remove(fileName);
        save();
    }

    // --- albums ---

    public List<String> albums() {
        // A copy in insertion order, so callers cannot change the stored set through it.
        return new ArrayList<>(data.albums);
    }

    public void createAlbum(String name) {
        name = name.trim();
        // `add` returns false for a duplicate, so repeated names skip the save. Input of only
        // spaces trims to empty and is ignored.
        if (!name.isEmpty() && data.albums.add(name)) save();
    }

    public void deleteAlbum(String name) {
        if (data.albums.remove(name)) {
            for (ScreenshotMeta m : data.meta.values()) {
                // Screenshots in the deleted album are reset to the empty album, so no entry names
                // an album missing from the set.
                if (name.equals(m.album)) m.album = "";
            }
            save();
        }
    }

    public void assignAlbum(String fileName, String album) {
        ScreenshotMeta m = meta(fileName);
        // Null is stored as "", and "" means no album. Any non-empty name is also added to the
        // album set, so it appears in `albums()` without a separate `createAlbum` call.
        m.album = album == null ? "" : album;
        if (album != null && !album.isEmpty()) data.albums.add(album);
        save();
    }
}
