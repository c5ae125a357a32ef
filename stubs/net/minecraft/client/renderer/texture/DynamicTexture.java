// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture that owns its image and closes it with itself. */
public class DynamicTexture implements AutoCloseable {
    private final NativeImage pixels;

    /**
     * Uploads nothing, unlike Minecraft's texture.
     */
    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.pixels = pixels;
    }

    @Override
    public void close() {
        pixels.close();
    }
}
