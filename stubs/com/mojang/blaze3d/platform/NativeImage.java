// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** A decoded image; the stand-in keeps only its size, as nothing is drawn for real. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Decodes PNG or JPEG bytes; fails on bytes that are no image. */
    public static NativeImage read(byte[] bytes) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
        if (img == null) throw new IOException("Not an image");
        return new NativeImage(img.getWidth(), img.getHeight());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * This frees nothing; Minecraft's image releases its native pixel memory.
     */
    @Override
    public void close() {
    }
}
