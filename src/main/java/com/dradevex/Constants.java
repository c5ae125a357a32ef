package com.dradevex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static holder for the mod id, display name and shared logger; it cannot be instantiated.
 */
public final class Constants {

    private Constants() {}

    /** Mod id, also used as the resource namespace. */
    public static final String MOD_ID = "dradevex";

    /** Human-readable mod name for titles and logs. */
    public static final String MOD_NAME = "Screenshot Pro";

    /** Shared logger. */
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
