/*
 * Loads TranslatorSettings afresh for each case by clearing its instance field after writing the
 * settings file. Each case then checks which values came from the file, which fell back to
 * defaults, and whether the file was written.
 */
package com.garretec.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TranslatorSettingsTest {

    @TempDir
    static Path gameDir;
    private static Path file;

    @BeforeAll
    static void gameDir() {
        // Set before the first load.
        System.setProperty("gameDir", gameDir.toString());
        file = gameDir.resolve("config/garretec.json");
    }

    /** Loads as a fresh start would, with the file holding {@code json} (none when null). */
    private static TranslatorSettings startWith(String json) throws Exception {
        Files.deleteIfExists(file);
        if (json != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json);
        }
        Field instance = TranslatorSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Null target for a static field; clearing it makes the next get() load again.
        instance.set(null, null);
        return TranslatorSettings.get();
    }

    @Test
    void aMissingFileGivesDefaultsAndWritesNothing() throws Exception {
        TranslatorSettings settings = startWith(null);
        assertTrue(settings.enabled);
        assertEquals("pt", settings.targetLanguage);
        // Loading with no file writes nothing.
        assertFalse(Files.exists(file));
    }

    @Test
    void aMalformedFileGivesDefaultsAndStaysUntilTheNextSave() throws Exception {
        TranslatorSettings settings = startWith("{\"enabled\": false,");
        // The partial JSON is ignored, and enabled keeps its default of true.
        assertTrue(settings.enabled);
        // The bad file is left as it was.
        assertEquals("{\"enabled\": false,", Files.readString(file));
        settings.setIconPosition(5, 6);
        // The next change rewrites the whole file.
        assertTrue(Files.readString(file).contains("\"iconX\": 5"));
    }

    @Test
    void explicitNullsFallBackToDefaultsWhileOtherValuesAreKept() throws Exception {
        TranslatorSettings settings = startWith("{\"allowedMods\": null, \"targetLanguage\": null, \"showOriginal\": true}");
        // An explicit null gives an empty allowed list, not null.
        assertTrue(settings.allowedMods.isEmpty());
        assertEquals("pt", settings.targetLanguage);
        assertTrue(settings.showOriginal);
    }
}
