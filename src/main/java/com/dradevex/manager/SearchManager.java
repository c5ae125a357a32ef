/*
 * Produces a new list from a source list in three steps: drop entries failing the filter, drop
 * entries not matching the query in the chosen field, then sort. The source list is not modified.
 */
package com.dradevex.manager;

import com.dradevex.data.Filter;
import com.dradevex.data.Screenshot;
import com.dradevex.data.ScreenshotMeta;
import com.dradevex.data.SortOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Filters, searches and sorts a screenshot list against the active filter/query. */
public final class SearchManager {
    private SearchManager() {
    }

    public enum SearchField {
        FILENAME, DATE, TAGS, ALBUM
    }

    private static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);

    /** Apply {@code filter}, then the free-text {@code query} on {@code field}, then {@code sort}. */
    public static List<Screenshot> apply(List<Screenshot> source, Filter filter, String query,
                                         SearchField field, SortOrder sort, MetadataStore meta) {
        // A null or blank query becomes "", which skips the query step. The query is lowercased
        // once so each matcher compares lowercase text.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<Screenshot> out = new ArrayList<>();
        for (Screenshot s : source) {
            if (!matchesFilter(s, filter, meta)) continue;
            if (!q.isEmpty() && !matchesQuery(s, q, field, meta)) continue;
            out.add(s);
        }
        out.sort(sort.comparator());
        return out;
    }

    private static boolean matchesFilter(Screenshot s, Filter filter, MetadataStore meta) {
        return switch (filter) {
            case ALL -> true;
            case FAVORITES -> meta.isFavorite(s.fileName());
            // The TRASH filter yields an empty result for this list.
            case TRASH -> false;
            default -> filter.matchesDate(s.lastModified());
        };
    }

    private static boolean matchesQuery(Screenshot s, String q, SearchField field, MetadataStore meta) {
        // Going through `meta()` means each screenshot tested against a query gains a metadata
        // entry in memory if it lacked one.
        ScreenshotMeta m = meta.meta(s.fileName());
        return switch (field) {
            case FILENAME -> s.fileName().toLowerCase(Locale.ROOT).contains(q);
            // The date text is built from the JVM default time zone in yyyy-MM-dd form, so a query
            // matches any substring of it.
            case DATE -> DATE_FMT.format(new Date(s.lastModified())).contains(q);
            case TAGS -> {
                for (String t : m.tags) {
                    if (t.toLowerCase(Locale.ROOT).contains(q)) yield true;
                }
                yield false;
            }
            // A null album never matches; otherwise the match is a case-insensitive substring
            // test.
            case ALBUM -> m.album != null && m.album.toLowerCase(Locale.ROOT).contains(q);
        };
    }
}
