package com.dradevex.data;

import java.nio.file.Path;

import net.minecraft.resources.Identifier;

/**
 * One screenshot file on disk, plus runtime fields (thumbnail texture, loaded
 * dimensions). The on-disk {@link #path()} is mutable so a rename can
 * move the file in place.
 */
public class Screenshot {
    private Path path;
    private final long lastModified;
    private final long size;

    private Identifier textureId;
    /**
     * Both stay -1 until a thumbnail has been decoded and its size recorded.
     */
    private int width = -1;
    private int height = -1;

    public Screenshot(Path path, long lastModified, long size) {
        this.path = path;
        this.lastModified = lastModified;
        this.size = size;
    }

    public Path path() {
        return path;
    }

    /**
     * The file name changes with the path, so any map keyed by file name must be re-keyed
     * alongside this call.
     */
    public void setPath(Path path) {
        this.path = path;
    }

    public String fileName() {
        return path.getFileName().toString();
    }

    public long lastModified() {
        return lastModified;
    }

    public long size() {
        return size;
    }

    public Identifier textureId() {
        return textureId;
    }

    public void setTextureId(Identifier id) {
        this.textureId = id;
    }

    /**
     * Only the texture counts, not the dimensions, so a shot whose texture was evicted reports
     * unloaded while keeping its last width and height.
     */
    public boolean isLoaded() {
        return textureId != null;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void setDimensions(int w, int h) {
        this.width = w;
        this.height = h;
    }
}
