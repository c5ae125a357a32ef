package com.dradevex.data;

import java.util.ArrayList;
import java.util.List;

/** Per-screenshot metadata kept by MetadataStore, keyed by file name. */
public class ScreenshotMeta {
    public boolean favorite;
    /**
     * Set here so an entry loaded without a "tags" key still gets an empty list.
     */
    public List<String> tags = new ArrayList<>();
    /** "" means the screenshot is in no album. */
    public String album = "";
}
