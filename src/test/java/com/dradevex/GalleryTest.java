/*
 * Drives the gallery through Host as a player would and checks each job by the text of the frames
 * it prints, reading metadata back from the JSON file on disk as well. Each test starts with open,
 * which leaves only its own PNGs in the folder, each one second older and 16 px wider than the one
 * before. The first name is therefore the newest and fills tile 0 under the default Newest sort.
 */
package com.dradevex;

import static com.dradevex.Host.open;
import static com.dradevex.Host.press;
import static com.dradevex.Host.run;
import static com.dradevex.Host.shots;
import static com.dradevex.Host.tile;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dradevex.manager.MetadataStore;
import com.dradevex.manager.ScreenshotManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

/** The gallery's jobs, each on its own shots in one running client. */
class GalleryTest {

    /**
     * The file's meta object is keyed by screenshot file name.
     */
    private static JsonObject metadata() throws IOException {
        return JsonParser.parseString(Files.readString(shots().resolve(".dradevex/metadata.json")))
                .getAsJsonObject().getAsJsonObject("meta");
    }

    @Test
    void gridShowsThumbnailsAndListShowsDateAndSize() throws Exception {
        String grid = open("view-a.png", "view-b.png");
        long bytes = Files.size(shots().resolve("view-a.png")) + Files.size(shots().resolve("view-b.png"));
        // The two tiny PNGs total under 1024 bytes, so FileUtils.humanSize prints the raw count
        // with a B suffix.
        assertTrue(grid.contains("\"2 shots  ·  " + bytes + " B  ·  0 ★  ·  0 albums\""), grid);
        // At the default size of 128, a 16:9 image fits as 128x72, with its name below the image.
        assertTrue(grid.contains("image dradevex:tex/view-a.png 16,84 128x72") && grid.contains("text \"view-a.png\" 16,186"));
        String list = press("Grid");
        assertTrue(list.contains("Button \"List\"") && list.contains("text \"view-b.png\" 50,90"), list);
        assertTrue(list.matches("(?s).*text \"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d   \\d+ B\" 50,71.*"), list);
    }

    @Test
    void searchNarrowsOnTheChosenField() throws Exception {
        open("search-apple.png", "search-pear.png");
        // Clicking at 100,35 focuses the search box, and file-name matching ignores case.
        String byName = run("click 100 35", "type APPle", "frame");
        assertTrue(byName.contains("\"search-apple.png\"") && !byName.contains("\"search-pear.png\""), byName);
        assertTrue(press("Field").contains("Field: Date"));
        String byDate = run("click 100 35", "type " + LocalDate.now(), "frame");
        assertTrue(byDate.contains("\"search-apple.png\"") && byDate.contains("\"search-pear.png\""));
        // Typing appends, so the query becomes today's date plus x and nothing matches.
        assertTrue(run("type x", "frame").contains("No screenshots match your filters."));
    }

    @Test
    void filterAndSortChangeTheView() throws Exception {
        // The files are 0, 1 and 2 s old, so Newest shows sort-b, sort-C, sort-a and tile 2 is
        // sort-a.
        open("sort-b.png", "sort-C.png", "sort-a.png");
        run("click " + tile(2));
        press("Favorite");
        for (int i = 0; i < 5; i++) press("Filter"); // All, then Today ... This Year
        String favorites = press("Filter");
        // Favorites is the sixth state after All, and only sort-a was marked.
        assertTrue(favorites.contains("Filter: Favorites") && favorites.contains("text \"sort-a.png\" 16,186"), favorites);
        assertFalse(favorites.contains("\"sort-b.png\""));
        assertTrue(press("Filter").contains("--- frame: Trash"));
        assertTrue(press("Back").contains("Filter: All"));
        run("click " + tile(0));
        String oldest = press("Sort");
        // Oldest puts sort-a (2 s) first and sort-b (0 s) third; tiles step 136 px from x 16, so
        // the third is at 288.
        assertTrue(oldest.contains("text \"sort-a.png\" 16,186") && oldest.contains("text \"sort-b.png\" 288,186"), oldest);
        assertTrue(oldest.contains("text \"sort-b.png   "), "the selection follows its file");
        // Under Oldest, tile 2 is sort-b, the anchor itself, so the shift range holds one file.
        assertTrue(run("click " + tile(2) + " shift", "frame").contains("  ·  1 selected\""), "and so does the anchor");
        String byName = press("Sort");
        // Name sorting ignores case, giving sort-a, sort-b, sort-C; by code points, sort-C would
        // come first.
        assertTrue(byName.contains("text \"sort-a.png\" 16,186") && byName.contains("text \"sort-C.png\" 288,186"));
    }

    @Test
    void clickCtrlShiftSelectAllAndClear() throws Exception {
        open("sel-a.png", "sel-b.png", "sel-c.png", "sel-d.png");
        String one = run("click " + tile(1), "frame");
        // Tile 1 is sel-b, 32x18 from open; the status line shows its name, pixel size, byte size
        // and date.
        assertTrue(one.matches("(?s).*text \"sel-b.png   32x18   \\d+ B   [-0-9: ]+\" 12,490.*"), one);
        assertTrue(run("click " + tile(3) + " shift", "frame").contains("  ·  3 selected\""));
        // Ctrl toggles one file, taking sel-c out of the range of three.
        assertTrue(run("click " + tile(2) + " ctrl", "frame").contains("  ·  2 selected\""));
        assertTrue(press("Select All").contains("  ·  4 selected\""));
        String cleared = press("Clear");
        assertTrue(cleared.contains("Selection cleared") && !cleared.contains(" selected\""), cleared);
    }

    @Test
    void favoriteTogglesTheTargetsAndIsSaved() throws Exception {
        open("fav-a.png", "fav-b.png");
        press("Select All");
        assertTrue(press("Favorite").contains("2 ★"));
        press("Clear");
        run("click " + tile(0));
        // Favorite flips each target on its own: with only fav-a selected it goes back off,
        // leaving one star.
        assertTrue(press("Favorite").contains("1 ★"));
        assertFalse(metadata().getAsJsonObject("fav-a.png").get("favorite").getAsBoolean());
        assertTrue(metadata().getAsJsonObject("fav-b.png").get("favorite").getAsBoolean());
    }

    @Test
    void renameMovesTheFileAndKeepsItsFavorite() throws Exception {
        open("ren-a.png", "ren-b.png");
        run("click " + tile(0));
        press("Favorite");
        assertTrue(press("Rename").contains("EditBox \"ren-a.png\""));
        // Nine backspaces clear ren-a.png, and since trip is not an image name, FileUtils.rename
        // keeps the .png extension.
        assertTrue(run("press BACKSPACE 9", "type trip", "press ENTER", "frame").contains("text \"trip.png\" 16,186"));
        assertTrue(Files.exists(shots().resolve("trip.png")) && !Files.exists(shots().resolve("ren-a.png")));
        assertTrue(metadata().getAsJsonObject("trip.png").get("favorite").getAsBoolean());

        press("Rename");
        // ren-b.png is taken and a lone space is blank, so FileUtils.rename returns null for both
        // and the screen shows the same error.
        for (String name : List.of("ren-b.png", " ")) {
            String error = run("press BACKSPACE 20", "type " + name, "press ENTER", "frame");
            assertTrue(error.contains("Could not rename (name in use or invalid)."), error);
        }
        assertTrue(Files.exists(shots().resolve("trip.png")) && Files.exists(shots().resolve("ren-b.png")));
    }

    @Test
    void deleteMovesTheTargetToTrash() throws Exception {
        open("del-a.png", "del-b.png");
        run("click " + tile(0));
        String after = press("Delete");
        assertTrue(after.contains("Moved 1 to trash") && after.contains("\"1 shots") && !after.contains("\"del-a.png\""));
        // With the default empty trash setting, the trash is .trash inside the screenshot folder.
        assertTrue(Files.exists(shots().resolve(".trash/del-a.png")) && !Files.exists(shots().resolve("del-a.png")));
    }

    @Test
    void shareCopiesThePathsAndExportZipsThem() throws Exception {
        open("out-a.png", "out-b.png");
        press("Select All");
        String a = shots().resolve("out-a.png").toString(), b = shots().resolve("out-b.png").toString();
        String shared = press("Share");
        assertTrue(shared.contains("[clipboard] ") && shared.contains(a) && shared.contains(b), shared);

        assertTrue(press("Export").contains("[open] " + shots().resolve("exports")));
        try (Stream<Path> zips = Files.list(shots().resolve("exports"));
             ZipFile zip = new ZipFile(zips.findFirst().orElseThrow().toFile())) {
            // Entries are named by file name alone and are sorted here because their order is not
            // asserted.
            assertEquals(List.of("out-a.png", "out-b.png"), zip.stream().map(e -> e.getName()).sorted().toList());
        }
    }

    @Test
    void refreshFindsNewFilesAndOpenFolderHandsOnTheFolder() throws Exception {
        open("ref-a.png");
        // This file is written after open, so the index lacks it until Refresh.
        Host.png(shots(), "ref-b.png", 16, 0);
        assertFalse(run("frame").contains("\"ref-b.png\""));
        String refreshed = press("Refresh");
        assertTrue(refreshed.contains("\"ref-b.png\"") && refreshed.contains("Re-indexed 2 screenshots"));
        assertTrue(press("Open Folder").contains("[open] " + shots()));
    }

    @Test
    void albumsAndTagsAreSavedAndSearched() throws Exception {
        open("alb-a.png", "alb-b.png");
        MetadataStore meta = ScreenshotManager.get().metadata();
        meta.createAlbum("Trip");
        meta.assignAlbum("alb-a.png", "Trip");
        meta.meta("alb-b.png").tags.add("castle");
        meta.save();
        press("Field");
        // Two presses move Field from Filename through Date to Tags.
        press("Field");
        String byTag = run("click 100 35", "type cast", "frame");
        // cast finds the tag castle by part of its text, and the header counts the one album.
        assertTrue(byTag.contains("1 albums") && byTag.contains("\"alb-b.png\"") && !byTag.contains("\"alb-a.png\""), byTag);
        // One more press reaches the album field, where matching ignores case, so trip finds Trip.
        press("Field");
        String byAlbum = run("click 100 35", "type trip", "frame");
        assertTrue(byAlbum.contains("\"alb-a.png\"") && !byAlbum.contains("\"alb-b.png\""));
        assertEquals("Trip", metadata().getAsJsonObject("alb-a.png").get("album").getAsString());

        meta.deleteAlbum("Trip");
        assertTrue(run("frame").contains("0 albums") && metadata().getAsJsonObject("alb-a.png").get("album").getAsString().isEmpty());
        // The query trip on the album field now matches nothing.
        assertTrue(run("frame").contains("No screenshots match your filters."));
    }
}
