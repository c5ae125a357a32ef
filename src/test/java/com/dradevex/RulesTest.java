/*
 * Checks the rules under the gallery's jobs by calling the managers and helpers directly on files
 * in a fresh temporary folder per test: date filter windows, search, metadata persistence, trash,
 * the thumbnail cache, rename and image fitting. The client is started first so these classes can
 * run. ModConfig.get() returns one instance for the session, so a field a test changes stays
 * changed for later tests, and each test sets the values it relies on.
 */
package com.dradevex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradevex.config.ModConfig;
import com.dradevex.data.Filter;
import com.dradevex.data.Screenshot;
import com.dradevex.data.SortOrder;
import com.dradevex.manager.MetadataStore;
import com.dradevex.manager.SearchManager;
import com.dradevex.manager.SearchManager.SearchField;
import com.dradevex.manager.ThumbnailManager;
import com.dradevex.manager.TrashManager;
import com.dradevex.util.FileUtils;
import com.dradevex.util.ImageUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, against files in a temporary folder. */
class RulesTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void boot() throws Exception {
        Host.start();
    }

    private static boolean in(Filter filter, LocalDate day) {
        // Noon local time keeps the instant well inside the given calendar day.
        return filter.matchesDate(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    @Test
    void filterDateWindows() {
        LocalDate today = LocalDate.now();
        assertTrue(in(Filter.TODAY, today) && !in(Filter.TODAY, today.minusDays(1)));
        assertTrue(in(Filter.YESTERDAY, today.minusDays(1)) && !in(Filter.YESTERDAY, today));
        // Last 7 days counts today, so six days back is in and seven is out.
        assertTrue(in(Filter.LAST_7_DAYS, today.minusDays(6)) && !in(Filter.LAST_7_DAYS, today.minusDays(7)));
        assertTrue(in(Filter.THIS_MONTH, today.withDayOfMonth(1)) && !in(Filter.THIS_MONTH, today.minusYears(1)));
        assertFalse(in(Filter.THIS_MONTH, today.minusMonths(1)));
        assertTrue(in(Filter.THIS_YEAR, today.withDayOfYear(1)) && !in(Filter.THIS_YEAR, today.minusYears(1)));
        assertTrue(in(Filter.ALL, today.minusYears(9)));
    }

    @Test
    void searchFiltersThenMatchesThenSortsACopy() {
        MetadataStore meta = new MetadataStore(dir);
        // The expected orders imply that the second argument is the modified time and the third
        // the size.
        Screenshot a = new Screenshot(dir.resolve("Castle.png"), 3000, 10);
        Screenshot b = new Screenshot(dir.resolve("castle-2.png"), 1000, 30);
        Screenshot c = new Screenshot(dir.resolve("forest.png"), 2000, 20);
        List<Screenshot> source = new ArrayList<>(List.of(a, b, c));
        meta.toggleFavorite("castle-2.png");
        // The leading space and the case are both ignored, so both castle files match; Oldest puts
        // b (1000) before a (3000).
        assertEquals(List.of(b, a), SearchManager.apply(source, Filter.ALL, " CASTLE", SearchField.FILENAME, SortOrder.OLDEST, meta));
        assertEquals(List.of(b), SearchManager.apply(source, Filter.FAVORITES, "castle", SearchField.FILENAME, SortOrder.NEWEST, meta));
        // Name order ignores case: castle-2.png precedes Castle.png because - sorts before . in
        // both.
        assertEquals(List.of(b, a, c), SearchManager.apply(source, Filter.ALL, "", SearchField.FILENAME, SortOrder.NAME, meta));
        // A null query keeps every file, and Size runs largest first: 30, 20, 10.
        assertEquals(List.of(b, c, a), SearchManager.apply(source, Filter.ALL, null, SearchField.TAGS, SortOrder.SIZE, meta));
        assertEquals(List.of(), SearchManager.apply(source, Filter.TRASH, "", SearchField.FILENAME, SortOrder.NEWEST, meta));
        assertEquals(List.of(a, b, c), source);
    }

    @Test
    void metadataLoadsPartialFilesRekeysAndKeepsAlbumsTidy() throws Exception {
        Files.createDirectories(dir.resolve(".dradevex"));
        Files.writeString(dir.resolve(".dradevex/metadata.json"), "{\"meta\": {\"old.png\": {\"favorite\": true}}}");
        MetadataStore meta = new MetadataStore(dir);
        assertTrue(meta.isFavorite("old.png") && meta.meta("old.png").tags.isEmpty() && meta.albums().isEmpty());
        meta.rename("old.png", "new.png");
        assertFalse(meta.isFavorite("old.png"));
        // A fresh store on the same folder sees the new key, so rename saved to disk.
        assertTrue(new MetadataStore(dir).isFavorite("new.png"));

        meta.createAlbum(" Trip ");
        meta.createAlbum("Trip");
        meta.createAlbum("  ");
        // Names are trimmed, a duplicate after trimming is dropped, and a blank name is refused.
        assertEquals(List.of("Trip"), meta.albums());
        meta.assignAlbum("new.png", "Trip");
        meta.deleteAlbum("Trip");
        MetadataStore reloaded = new MetadataStore(dir);
        // Deleting an album clears it from its members, and that change is saved too.
        assertTrue(reloaded.albums().isEmpty() && reloaded.meta("new.png").album.isEmpty());

        String cut = "{\"meta\": {\"new.png\": {\"favorite\": tr";
        Files.writeString(dir.resolve(".dradevex/metadata.json"), cut);
        // Loading the truncated file and then saving must leave its text in some file of the
        // folder, whether in place or beside it.
        new MetadataStore(dir).toggleFavorite("other.png");
        boolean kept = false;
        try (Stream<Path> files = Files.list(dir.resolve(".dradevex"))) {
            for (Path p : files.toList()) kept |= Files.readString(p).equals(cut);
        }
        assertTrue(kept, "an unreadable file is kept, not overwritten");
    }

    @Test
    void trashListsImagesRestoresWithoutOverwritingAndAutoEmptiesWhenOn() throws Exception {
        TrashManager trash = new TrashManager(dir);
        Path kept = trash.trashDir().resolve("keep.png");
        assertTrue(trash.moveToTrash(Host.png(dir, "old.png", 16, 0)));
        assertTrue(trash.moveToTrash(Host.png(dir, "keep.png", 16, 40 * 86_400)));
        // Auto-empty judges age by last-access time, backdated here for old.png; keep.png was
        // modified 40 days ago yet survives.
        Files.setAttribute(trash.trashDir().resolve("old.png"), "lastAccessTime", FileTime.fromMillis(0));
        assertTrue(trash.moveToTrash(Files.writeString(dir.resolve("note.txt"), "x")));
        ModConfig.get().trashAutoEmptyDays = 0;
        assertEquals(0, trash.autoEmpty());
        ModConfig.get().trashAutoEmptyDays = 30;
        assertEquals(1, trash.autoEmpty());
        // note.txt went to the trash but is not listed, because list keeps images only.
        assertEquals(List.of(kept), trash.list());

        Host.png(dir, "keep.png", 32, 0);
        // A file of the same name already in the folder blocks restore instead of being
        // overwritten.
        assertFalse(trash.restore(kept));
        Files.delete(dir.resolve("keep.png"));
        assertTrue(trash.restore(kept) && Files.exists(dir.resolve("keep.png")) && trash.list().isEmpty());
        assertTrue(Files.getLastModifiedTime(dir.resolve("keep.png")).toMillis() < System.currentTimeMillis() - 39 * 86_400_000L);
    }

    @Test
    void thumbnailsLoadNowOrInBackgroundRetryFailuresAndEvictTheLeastRecentlyUsed() throws Exception {
        ModConfig cfg = ModConfig.get();
        cfg.backgroundLoading = false;
        cfg.cacheSizeMb = 0; // the floor: 32 thumbnails
        ThumbnailManager thumbs = new ThumbnailManager();
        Screenshot bad = new Screenshot(Files.writeString(dir.resolve("bad.png"), "no image"), 0, 0);
        thumbs.request(bad);
        assertFalse(bad.isLoaded());
        Host.png(dir, "bad.png", 16, 0);
        thumbs.request(bad);
        // A failure is not remembered: once the file is a real 16x9 PNG, the next request loads
        // it.
        assertTrue(bad.isLoaded() && bad.width() == 16 && bad.height() == 9);

        // bad plus 32 new files makes 33 entries, one above the 32-thumbnail floor, so one entry
        // is evicted.
        for (int i = 0; i < 32; i++) {
            Thread.sleep(2);
            if (i == 31) thumbs.request(bad); // used again, so c0 is now the least recent
            Thread.sleep(2);
            thumbs.request(new Screenshot(Host.png(dir, "c" + i + ".png", 16, 0), 0, 0));
        }
        cfg.backgroundLoading = true;
        Screenshot evicted = new Screenshot(dir.resolve("c0.png"), 0, 0);
        Screenshot cached = new Screenshot(dir.resolve("bad.png"), 0, 0);
        thumbs.request(evicted);
        thumbs.request(cached);
        // With background loading on, the cached bad.png is served at once, while the evicted c0
        // waits for the background load.
        assertTrue(cached.isLoaded() && !evicted.isLoaded());
        Host.run("wait");
        assertTrue(evicted.isLoaded());
    }

    @Test
    void renameRefusesBlankSeparatorAndTakenNamesAndKeepsTheExtension() throws Exception {
        Path a = Host.png(dir, "a.png", 16, 0);
        Host.png(dir, "b.png", 16, 0);
        assertNull(FileUtils.rename(a, " "));
        assertNull(FileUtils.rename(a, "../up.png"));
        assertNull(FileUtils.rename(a, "b.png"));
        assertEquals(dir.resolve("trip.png"), FileUtils.rename(a, "trip"));
        assertTrue(Files.exists(dir.resolve("trip.png")) && !Files.exists(a));
    }

    @Test
    void fitIntoKeepsTheAspectAndNeverCollapses() {
        // The result is x, y, width, height: 1920x1080 scaled by 400/1920 is 400x225, centred with
        // y = (300 - 225) / 2 = 37.
        assertArrayEquals(new int[]{0, 37, 400, 225}, ImageUtils.fitInto(1920, 1080, 400, 300));
        assertArrayEquals(new int[]{0, 0, 50, 60}, ImageUtils.fitInto(0, 10, 50, 60));
        // A width of 100/10000 = 0.01 would round to zero, so it is held at 1 and centred at x 49.
        assertArrayEquals(new int[]{49, 0, 1, 100}, ImageUtils.fitInto(1, 10000, 100, 100));
    }
}
