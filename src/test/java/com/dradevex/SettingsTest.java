/*
 * Checks that the settings screen edits the config, that Done saves it to dradevex.json, and that
 * the gallery is then laid out by the new values.
 */
package com.dradevex;

import static com.dradevex.Host.press;
import static com.dradevex.Host.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SettingsTest {

    @Test
    void slidersAndTogglesAreSavedAndTheGridFollows() throws Exception {
        Path config = Files.createDirectories(Host.game().resolve("config")).resolve("dradevex.json");
        // This is written before open so the config starts at 64 px and two columns.
        Files.writeString(config, "{\"thumbnailSize\": 64, \"gridColumns\": 2}");
        String small = Host.open("set-a.png", "set-b.png", "set-c.png");
        // Tiles step the thumbnail size plus 8 across and plus 20 down, so at 64 the second tile
        // is at x 88 and the third wraps to y 206.
        assertTrue(small.contains("text \"set-b.png\" 88,122") && small.contains("text \"set-c.png\" 16,206"), small);

        String settings = press("Settings");
        assertTrue(settings.contains("IntSlider \"Thumbnail size: 64\"") && settings.contains("Theme: DARK"), settings);
        assertTrue(press("Thumbnail size", 0.5).contains("Thumbnail size: 130"));
        // Pressing at the slider's left edge sets the minimum, 0, which means auto.
        assertTrue(press("Grid columns (0 = auto)", 0).contains("Grid columns (0 = auto): 0"));
        assertTrue(press("Trash auto-empty (days, 0 = off)", 0).contains("Trash auto-empty (days, 0 = off): 0"));
        assertTrue(press("Background loading").contains("Background loading: OFF"));
        assertTrue(press("Theme").contains("Theme: LIGHT"));
        assertTrue(press("Open Screenshot Folder").contains("[open] " + Host.shots()));

        String gallery = press("Done");
        // At 130 px with auto columns, the second tile starts at 16 + 138 = 154 and its text sits
        // at 56 + 130 + 2 = 188.
        assertTrue(gallery.contains("text \"set-b.png\" 154,188"), gallery);
        JsonObject saved = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        assertEquals(130, saved.get("thumbnailSize").getAsInt());
        assertEquals(0, saved.get("gridColumns").getAsInt());
        assertEquals(0, saved.get("trashAutoEmptyDays").getAsInt());
        assertEquals(false, saved.get("backgroundLoading").getAsBoolean());
        assertEquals("LIGHT", saved.get("theme").getAsString());
    }
}
