/*
 * Registers an M-key binding under its own category and, at the end of every client tick, drains
 * its queued presses to open the gallery screen. The screenshot manager singleton is fetched once
 * here so its setup runs at startup.
 */
package com.dradevex;

import com.mojang.blaze3d.platform.InputConstants;
import com.dradevex.client.GalleryScreen;
import com.dradevex.manager.ScreenshotManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/**
 * Client entrypoint: registers the open-manager keybinding and initializes the data layer
 * at startup.
 */
public class DradeVexClient implements ClientModInitializer {

    public static KeyMapping openKey;

    @Override
    public void onInitializeClient() {
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(Constants.MOD_ID, "main"));
        openKey = new KeyMapping("key.dradevex.open", InputConstants.Type.KEYSYM,
                InputConstants.KEY_M, category);
        KeyMappingHelper.registerKeyMapping(openKey);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick yields true once per queued press, so several presses in one tick are
            // all handled; a press is skipped when there is no player but a screen is already
            // showing, so the gallery does not replace it.
            while (openKey.consumeClick()) {
                if (client.player == null && client.screen != null) continue;
                client.setScreenAndShow(new GalleryScreen(null));
            }
        });

        // Touch the manager singleton so it initializes at startup, not on first open.
        ScreenshotManager.get();

        Constants.LOG.info("{} ready - press M in game to open the manager.", Constants.MOD_NAME);
    }
}
