/*
 * Runs the trash screen end to end: it deletes all four shots, restores one, deletes one forever
 * along with its metadata, and empties only the entries trashed long ago.
 */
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
        open("tr-a.png", "tr-b.png", "tr-c.png", "tr-d.png");
        run("click " + Host.tile(1));
        press("Favorite");
        FileTime longAgo = FileTime.from(Instant.now().minus(Duration.ofDays(31)));
        Files.setLastModifiedTime(shots().resolve("tr-d.png"), longAgo); // taken long ago, trashed now
        press("Select All");
        press("Delete");
        Path trash = shots().resolve(".trash");
        Files.setAttribute(trash.resolve("tr-c.png"), "lastAccessTime", longAgo); // trashed long ago
        // Seven presses step the filter from All past the date windows and Favorites to Trash.
        for (int i = 0; i < 7; i++) press("Filter");
        assertTrue(run("frame").contains("Trash  (4 items)"));

        // Rows are listed by name, 22 px apart from y 36.
        run("click 100 46");
        // y 46 lies in the first row, tr-a, so Restore returns it to the screenshot folder.
        assertTrue(press("Restore").contains("Trash  (3 items)"));
        assertTrue(Files.exists(shots().resolve("tr-a.png")));

        // tr-b now heads the list; it was the favorite, so its metadata entry must go with it.
        run("click 100 46");
        String forever = press("Delete Forever");
        assertTrue(forever.contains("Trash  (2 items)") && !Files.exists(trash.resolve("tr-b.png")));
        assertFalse(Files.readString(shots().resolve(".dradevex/metadata.json")).contains("tr-b.png"));

        String emptied = press("Empty Old");
        // tr-c, backdated by access time, goes, while tr-d stays even though it was modified 31
        // days ago.
        assertTrue(emptied.contains("Trash  (1 items)") && emptied.contains("\"tr-d.png\""), emptied);
        String gallery = press("Back");
        assertTrue(gallery.contains("\"tr-a.png\"") && gallery.contains("\"1 shots"), gallery);
    }
}
