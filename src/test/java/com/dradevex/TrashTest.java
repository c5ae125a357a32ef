package com.dradevex;

import static com.dradevex.Host.open;
import static com.dradevex.Host.press;
import static com.dradevex.Host.run;
import static com.dradevex.Host.shots;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.time.Instant;

import org.junit.jupiter.api.Test;

class TrashTest {

    @Test
    void restoreDeleteForeverAndEmptyOld() throws Exception {
        open("tr-a.png", "tr-b.png", "tr-c.png");
        run("click " + Host.tile(1));
        press("Favorite");
        press("Select All");
        press("Delete");
        Path trash = shots().resolve(".trash");
        Files.setLastModifiedTime(trash.resolve("tr-c.png"), FileTime.from(Instant.now().minus(Duration.ofDays(31))));
        for (int i = 0; i < 7; i++) press("Filter");
        assertTrue(run("frame").contains("Trash  (3 items)"));

        // Rows are listed by name, 22 px apart from y 36.
        run("click 100 46");
        assertTrue(press("Restore").contains("Trash  (2 items)"));
        assertTrue(Files.exists(shots().resolve("tr-a.png")));

        run("click 100 46");
        String forever = press("Delete Forever");
        assertTrue(forever.contains("Trash  (1 items)") && !Files.exists(trash.resolve("tr-b.png")));
        assertFalse(Files.readString(shots().resolve(".dradevex/metadata.json")).contains("tr-b.png"));

        assertTrue(press("Empty Old").contains("Trash is empty."));
        String gallery = press("Back");
        assertTrue(gallery.contains("\"tr-a.png\"") && gallery.contains("\"1 shots"), gallery);
    }
}
