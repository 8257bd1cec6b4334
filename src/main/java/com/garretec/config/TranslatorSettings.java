/*
 * Holds the translator's user options as public fields and persists them as pretty-printed JSON in
 * garretec.json under the Forge config directory. get() returns a single lazily created instance,
 * which is loaded from the file on first use. load repairs a null allowed set or a blank language,
 * and falls back to defaults when the file is missing, empty or unreadable. Each setter changes a
 * field and saves immediately, while the set-editing methods save only when the set actually
 * changed.
 */
package com.garretec.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garretec.GarreTec;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Persistent settings, stored in the config directory as garretec.json.
 */
public class TranslatorSettings {

    /**
     * Gson writes the instance's non-static fields, so the static instance and these constants
     * stay out of the JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class is initialized.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("garretec.json");

    /** Master switch. */
    public boolean enabled = true;

    /** Target language code (e.g. "pt"). */
    public String targetLanguage = "pt";

    /** Show the original text alongside the translated one. */
    public boolean showOriginal = false;

    /** Translate text rendered on the in-game HUD. */
    public boolean translateHud = true;

    /** Translate every mod, regardless of {@link #allowedMods}. */
    public boolean translateAllMods = true;

    /** Translate item tooltips. */
    public boolean translateItemTooltips = true;

    /** Whether icon mode is on. */
    public boolean iconMode = false;

    /** Saved position of the icon. */
    public int iconX = 20;
    public int iconY = 40;

    /** Mods explicitly allowed; used when {@link #translateAllMods} is off. */
    public Set<String> allowedMods = new LinkedHashSet<>();

    /**
     * Created by the first get() call and never reset, so edits made to the file afterwards are
     * not re-read.
     */
    private static TranslatorSettings instance;

    /**
     * Synchronized so that two first calls cannot each load and assign a separate instance.
     */
    public static synchronized TranslatorSettings get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /**
     * Gson builds the object through the no-argument constructor, so fields absent from the JSON
     * keep their initializer values. Fields written explicitly as null arrive as null, hence the
     * repairs below. An empty file makes fromJson return null and falls through to fresh defaults.
     * Nothing produced here is written back until some method saves.
     */
    private static TranslatorSettings load() {
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                TranslatorSettings loaded = GSON.fromJson(reader, TranslatorSettings.class);
                if (loaded != null) {
                    if (loaded.allowedMods == null) {
                        loaded.allowedMods = new LinkedHashSet<>();
                    }
                    if (loaded.targetLanguage == null || loaded.targetLanguage.isBlank()) {
                        loaded.targetLanguage = "pt";
                    }
                    return loaded;
                }
            } catch (IOException | JsonSyntaxException e) {
                // Read and parse failures are logged and swallowed, after which the method returns
                // defaults.
                GarreTec.LOGGER.warn("Could not read garretec.json, using defaults", e);
            }
        }
        return new TranslatorSettings();
    }

    /**
     * Creates the config directory if needed and overwrites the whole file. Failures are logged,
     * not thrown, so callers never see a save error.
     */
    public synchronized void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            GarreTec.LOGGER.warn("Could not save garretec.json", e);
        }
    }

    /** A mod is translated when enabled and either "all mods" or it is in the allowed list. */
    public boolean isModAllowed(String modId) {
        // With enabled true, translateAllMods false and allowedMods {a}: a gives true and b gives
        // false. With translateAllMods true every id gives true. With enabled false every id gives
        // false.
        return enabled && (translateAllMods || allowedMods.contains(modId));
    }

    public void setModAllowed(String modId, boolean allowed) {
        // add returns false for an id already present and remove returns false for an absent id,
        // so such calls skip the write.
        boolean changed = allowed ? allowedMods.add(modId) : allowedMods.remove(modId);
        if (changed) {
            save();
        }
    }

    public void allowAll(Collection<String> modIds) {
        // addAll returns true only when at least one id was not already in the set.
        if (allowedMods.addAll(modIds)) {
            save();
        }
    }

    /** Clears the whole list. */
    public void disallowAll() {
        // Skips the write when the set is already empty.
        if (!allowedMods.isEmpty()) {
            allowedMods.clear();
            save();
        }
    }

    public void disallowAll(Collection<String> modIds) {
        // Removes only the given ids and keeps the rest, writing only if at least one was present.
        if (allowedMods.removeAll(modIds)) {
            save();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        save();
    }

    public void setTargetLanguage(String languageCode) {
        this.targetLanguage = languageCode;
        save();
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        save();
    }

    public void setTranslateHud(boolean translateHud) {
        this.translateHud = translateHud;
        save();
    }

    public void setTranslateAllMods(boolean translateAllMods) {
        this.translateAllMods = translateAllMods;
        save();
    }

    public void setTranslateItemTooltips(boolean translateItemTooltips) {
        this.translateItemTooltips = translateItemTooltips;
        save();
    }

    public void setIconMode(boolean iconMode) {
        this.iconMode = iconMode;
        save();
    }

    /**
     * Both coordinates are set before a single save, so one move costs one write.
     */
    public void setIconPosition(int x, int y) {
        this.iconX = x;
        this.iconY = y;
        save();
    }
}
