package com.dradevex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradevex.Constants;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * User settings, stored with Gson as {@code dradevex.json} in the loader's config folder.
 * The fields are public and edited in place by the settings screen; {@link #save()} persists them.
 */
public class ModConfig {
    /**
     * Pretty printing keeps dradevex.json readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Loaded on first get() and kept for the rest of the session.
     */
    private static ModConfig instance;

    public enum Theme {
        DARK, LIGHT
    }

    /** Screenshot folder; "" means the game directory's screenshots folder. */
    public String screenshotDirectory = "";
    /** Trash folder; "" means ".trash" inside the screenshot folder. */
    public String trashDirectory = "";
    public int thumbnailSize = 128;
    /** 0 fits as many columns as the panel holds. */
    public int gridColumns = 0;
    public int cacheSizeMb = 256;
    /** 0 turns auto-emptying of the trash off. */
    public int trashAutoEmptyDays = 30;
    public boolean backgroundLoading = true;
    public boolean lazyLoading = true;
    public Theme theme = Theme.DARK;

    /**
     * Every caller shares one instance, so a field edited anywhere is seen everywhere at once;
     * nothing reaches disk until save().
     */
    public static ModConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(Constants.MOD_ID + ".json");
    }

    private static ModConfig load() {
        Path file = file();
        // A missing file is not an error; the defaults apply.
        if (!Files.exists(file)) return new ModConfig();
        try (Reader r = Files.newBufferedReader(file)) {
            // Gson starts from the no-arg constructor, so keys missing from the file keep their
            // defaults.
            ModConfig loaded = GSON.fromJson(r, ModConfig.class);
            // Gson returns null for an empty file, which then gets the defaults too.
            return loaded != null ? loaded : new ModConfig();
        } catch (Exception e) {
            // The file on disk stays as it is; the next save() replaces it with the defaults plus
            // any edits.
            Constants.LOG.warn("Failed to read config, using defaults", e);
            return new ModConfig();
        }
    }

    public void save() {
        Path file = file();
        try {
            // Lets the first save work before the config folder exists; does nothing when it
            // already exists.
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                GSON.toJson(this, w);
            }
        } catch (Exception e) {
            // Only logged; the in-memory settings stay in use for the session.
            Constants.LOG.warn("Failed to save config", e);
        }
    }
}
