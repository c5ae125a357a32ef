/*
 * Checks that pressing M in game opens the gallery on the screenshots already in the folder at
 * startup, and that the press is ignored while a screen is shown with no player.
 */
package com.dradevex;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void mInGameOpensTheGalleryOfTheIndexedFolder() throws Exception {
        Host.png(Host.shots(), "first.png", 16, 0);
        // first.png is newer, so it takes the first tile at x 16 and second.png the next at 152.
        Host.png(Host.shots(), "second.png", 32, 1);
        Host.start();
        // Before any press, the client is in game with no screen.
        assertTrue(Host.run("frame").contains("in game, no screen"));
        String gallery = Host.run("press M", "wait", "frame");
        assertTrue(gallery.contains("--- frame: Screenshot Pro"), gallery);
        assertTrue(gallery.contains("image dradevex:tex/first.png") && gallery.contains("text \"first.png\" 16,186"));
        assertTrue(gallery.contains("image dradevex:tex/second.png") && gallery.contains("text \"second.png\" 152,186"));

        // With no player, a press is skipped while a screen such as the title menu is shown.
        Minecraft mc = Minecraft.getInstance();
        mc.player = null;
        Screen titleMenu = new Screen(Component.literal("Title")) {};
        mc.setScreenAndShow(titleMenu);
        KeyMapping.click(InputConstants.KEY_M);
        Host.run("wait");
        assertSame(titleMenu, mc.screen);
        mc.setScreenAndShow(null);
        // Once the screen is cleared, the same key opens the gallery again.
        assertTrue(Host.run("press M", "frame").contains("--- frame: Screenshot Pro"));
    }
}
