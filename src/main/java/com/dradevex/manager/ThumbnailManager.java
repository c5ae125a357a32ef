package com.dradevex.manager;

import com.mojang.blaze3d.platform.NativeImage;
import com.dradevex.Constants;
import com.dradevex.config.ModConfig;
import com.dradevex.data.Screenshot;
import com.dradevex.util.ImageUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

/**
 * Loads screenshots into thumbnail textures, decoding on a worker when background
 * loading is enabled and registering the texture back on the client thread.
 * The cache is capped and evicts least-recently-used entries.
 */
public class ThumbnailManager {
    /**
     * Keyed by file name, so a rename or delete must evict before the path changes.
     */
    private final ConcurrentHashMap<String, ImageUtils.Uploaded> cache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> lastUsed = new ConcurrentHashMap<>();
    private final Set<String> inFlight = ConcurrentHashMap.newKeySet();

    /**
     * Ensures the thumbnail for {@code s} is loaded, either from the cache,
     * synchronously, or asynchronously depending on the config.
     */
    public void request(Screenshot s) {
        String key = s.fileName();
        ImageUtils.Uploaded cached = cache.get(key);
        if (cached != null) {
            lastUsed.put(key, System.currentTimeMillis());
            s.setTextureId(cached.id());
            s.setDimensions(cached.width(), cached.height());
            return;
        }
        // A load already running for this key is not started twice; the Screenshot picks up the
        // texture on a later request once the cache holds it.
        if (inFlight.contains(key)) return;

        if (!ModConfig.get().backgroundLoading) {
            loadNow(s);
            return;
        }

        inFlight.add(key);
        // Decoding runs on the common pool; the texture is registered on the client thread, which
        // owns GPU resources.
        CompletableFuture
                .supplyAsync(() -> ImageUtils.decode(s.path()))
                .thenAcceptAsync(img -> finish(s, img), Minecraft.getInstance())
                .whenComplete((v, err) -> {
                    // Runs on success or failure, so a failed load can be retried on the next
                    // request.
                    inFlight.remove(key);
                    if (err != null) {
                        Constants.LOG.warn("Thumbnail load failed for {}", key, err);
                    }
                });
    }

    /** Synchronous load, used when background loading is disabled. */
    private void loadNow(Screenshot s) {
        NativeImage img = ImageUtils.decode(s.path());
        finish(s, img);
        inFlight.remove(s.fileName());
    }

    private void finish(Screenshot s, NativeImage img) {
        String key = s.fileName();
        // A failed decode or register caches nothing, so the next request tries again.
        if (img == null) return;
        ImageUtils.Uploaded up = ImageUtils.register(img, key);
        if (up == null) return;
        cache.put(key, up);
        lastUsed.put(key, System.currentTimeMillis());
        s.setTextureId(up.id());
        s.setDimensions(up.width(), up.height());
        enforceCap();
    }

    /** Drops a single cached thumbnail (e.g. after deletion/rename). */
    public void evict(Screenshot s) {
        String key = s.fileName();
        ImageUtils.Uploaded up = cache.remove(key);
        lastUsed.remove(key);
        s.setTextureId(null);
        if (up != null) ImageUtils.release(up.id());
    }

    /** Rough memory cap: keep at most ~N thumbnails, evicting least-recently-used. */
    private void enforceCap() {
        // 1.5 entries per configured MB, but never fewer than 32.
        int maxEntries = Math.max(32, (ModConfig.get().cacheSizeMb * 3) / 2);
        // Each pass scans lastUsed in full to find the oldest entry, so each eviction costs time
        // in step with the cache size.
        while (cache.size() > maxEntries) {
            String oldest = null;
            long oldestT = Long.MAX_VALUE;
            for (Map.Entry<String, Long> e : lastUsed.entrySet()) {
                if (e.getValue() < oldestT) {
                    oldestT = e.getValue();
                    oldest = e.getKey();
                }
            }
            // Stops if lastUsed is empty while the cache is still over the cap, instead of looping
            // forever.
            if (oldest == null) break;
            ImageUtils.Uploaded up = cache.remove(oldest);
            lastUsed.remove(oldest);
            if (up != null) ImageUtils.release(up.id());
        }
    }

    public void clear() {
        // Textures are released before the maps are emptied, since after clearing no reference to
        // their ids remains.
        for (ImageUtils.Uploaded up : cache.values()) ImageUtils.release(up.id());
        cache.clear();
        lastUsed.clear();
    }
}
