package com.dradevex.data;

import java.util.Comparator;

/** Gallery sort orders, cycled by the Sort button. */
public enum SortOrder {
    /**
     * reversed() flips the whole comparator, so the largest lastModified comes first.
     */
    NEWEST("Newest", Comparator.comparingLong(Screenshot::lastModified).reversed()),
    OLDEST("Oldest", Comparator.comparingLong(Screenshot::lastModified)),
    /**
     * Case-insensitive, so "sort-a", "sort-b", "sort-C" stay in that order.
     */
    NAME("Name", Comparator.comparing(Screenshot::fileName, String.CASE_INSENSITIVE_ORDER)),
    SIZE("Size", Comparator.comparingLong(Screenshot::size).reversed());

    private final String label;
    private final Comparator<Screenshot> comparator;

    SortOrder(String label, Comparator<Screenshot> comparator) {
        this.label = label;
        this.comparator = comparator;
    }

    public String label() {
        return label;
    }

    /** Cycles in declaration order and wraps from the last back to NEWEST. */
    public SortOrder next() {
        SortOrder[] all = SortOrder.values();
        // With four orders, SIZE (ordinal 3) gives (3 + 1) % 4 = 0, NEWEST.
        return all[(ordinal() + 1) % all.length];
    }

    public Comparator<Screenshot> comparator() {
        return comparator;
    }
}
