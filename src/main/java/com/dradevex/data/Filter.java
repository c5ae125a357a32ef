/*
 * Timeline filters, each with a display label. `next()` steps through the constants in declaration
 * order and wraps at the end. `matchesDate` turns epoch millis into a local date in the system
 * default zone and compares it with today's date. Filters that are not time ranges accept any
 * date.
 */
package com.dradevex.data;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/** Timeline / collection filters. */
public enum Filter {
    ALL("All"),
    TODAY("Today"),
    YESTERDAY("Yesterday"),
    LAST_7_DAYS("Last 7 Days"),
    THIS_MONTH("This Month"),
    THIS_YEAR("This Year"),
    FAVORITES("Favorites"),
    TRASH("Trash");

    private final String label;

    Filter(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public Filter next() {
        Filter[] all = Filter.values();
        // The modulo wraps the last constant back to the first: TRASH has ordinal 7, and (7 + 1) %
        // 8 = 0 gives ALL.
        return all[(ordinal() + 1) % all.length];
    }

    /** True when the screenshot epoch millis falls inside this time filter. */
    public boolean matchesDate(long epochMillis) {
        LocalDate date = Instant.ofEpochMilli(epochMillis)
                .atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate today = LocalDate.now();
        return switch (this) {
            case TODAY -> date.equals(today);
            case YESTERDAY -> date.equals(today.minusDays(1));
            // Today counts as 0, so dates 0 to 6 days before today pass. A date exactly 7 days
            // before today gives 7 and fails.
            case LAST_7_DAYS -> ChronoUnit.DAYS.between(date, today) < 7;
            case THIS_MONTH -> date.getYear() == today.getYear()
                    && date.getMonth() == today.getMonth();
            case THIS_YEAR -> date.getYear() == today.getYear();
            // ALL, FAVORITES and TRASH fall through to here, so for them the date never excludes
            // anything.
            default -> true;
        };
    }
}
