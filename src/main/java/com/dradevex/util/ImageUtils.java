package com.dradevex.util;

import com.mojang.blaze3d.platform.NativeImage;
import com.dradevex.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Image decoding and texture registration helpers.
 */
public final class ImageUtils {

    private ImageUtils() {}

    public record Uploaded(Identifier id, int width, int height) {}

    /** Decode from disk into a CPU-side NativeImage. Caller must close() it. */
    public static NativeImage decode(Path file) {
        try {
            byte[] bytes = Files.readAllBytes(file);
            return NativeImage.read(bytes);
        } catch (Exception e) {
            Constants.LOG.warn("Failed to decode image {}", file, e);
            // Null signals failure, so callers must check for it.
            return null;
        }
    }

    /**
     * Register a decoded image as a dynamic texture. Ownership of
     * {@code img} transfers to the texture; caller must NOT close it on
     * success. On failure the image is closed here.
     */
    public static Uploaded register(NativeImage img, String idHint) {
        try {
            int w = img.getWidth();
            int h = img.getHeight();
            // From this point the texture owns the image. Width and height are read first so the
            // result does not touch the image after handing it over.
            DynamicTexture tex = new DynamicTexture(() -> idHint, img);
            Identifier id = Identifier.fromNamespaceAndPath(
                Constants.MOD_ID, sanitize(idHint));
            Minecraft.getInstance().getTextureManager().register(id, tex);
            return new Uploaded(id, w, h);
        } catch (Exception e) {
            Constants.LOG.warn("Failed to register texture {}", idHint, e);
            // The texture never took ownership here, so the image is closed to free its native
            // memory. Callers must not close it again after a null return.
            img.close();
            return null;
        }
    }

    /** Convenience: decode from disk + register in one step. */
    public static Uploaded upload(Path file, String idHint) {
        NativeImage img = decode(file);
        return img == null ? null : register(img, idHint);
    }

    /** Release a texture from the texture manager. */
    public static void release(Identifier id) {
        try {
            // Release failures are swallowed so that cleanup never throws.
            Minecraft.getInstance().getTextureManager().release(id);
        } catch (Exception ignored) {}
    }

    /**
     * Paint the texture into a rect using a simple 1:1 UV mapping (whole image
     * scaled to the destination rect).
     */
    public static void drawTexture(GuiGraphicsExtractor g, Identifier texture,
                                   int x, int y, int w, int h) {
        g.blit(RenderPipelines.GUI_TEXTURED, texture,
            x, y, 0.0f, 0.0f, w, h, w, h);
    }

    /** Fit a source (w,h) into a target (w,h) preserving aspect ratio. */
    public static int[] fitInto(int srcW, int srcH, int boxW, int boxH) {
        // A degenerate source yields the whole box with no offset, which avoids dividing by zero.
        if (srcW <= 0 || srcH <= 0) return new int[]{0, 0, boxW, boxH};
        double scale = Math.min((double) boxW / srcW, (double) boxH / srcH);
        // Clamped to at least 1 so extreme aspect ratios never collapse to zero size. Example:
        // 1920x1080 into 400x300 gives scale 0.2083, size 400x225 and offset (0,37).
        int w = Math.max(1, (int) Math.round(srcW * scale));
        int h = Math.max(1, (int) Math.round(srcH * scale));
        int ox = (boxW - w) / 2;
        int oy = (boxH - h) / 2;
        return new int[]{ox, oy, w, h};
    }

    private static String sanitize(String s) {
        // Identifier paths accept only lowercase letters, digits and "_.-/" characters, so every
        // other character, including any "/" in the hint, becomes "_". Example: "My Shot#1.png"
        // gives "tex/my_shot_1.png". Different hints can map to the same id.
        return "tex/" + s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
    }
}
