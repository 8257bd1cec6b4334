/*
 * Uses the real cache file under the temp game directory. One test reads a saved entry back
 * through a new cache. The other deletes the file to see when saveIfDirty writes again.
 */
package com.garretec.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TranslationCacheTest {

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void gameDir() {
        System.setProperty("gameDir", gameDir.toString());
    }

    @Test
    void translationsSurviveARestart() {
        TranslationCache cache = new TranslationCache("de");
        cache.put("Stone", "Stein");
        cache.saveIfDirty();
        // A new instance for "de" reads back what the first one saved.
        assertEquals("Stein", new TranslationCache("de").get("Stone"));
    }

    @Test
    void aCleanCacheIsNotRewritten() throws Exception {
        TranslationCache cache = new TranslationCache("es");
        cache.put("Stone", "Piedra");
        cache.saveIfDirty();
        Path file = gameDir.resolve("config/garretec-cache/es.json");
        // Deleted so that any later write shows up.
        Files.delete(file);
        cache.put("Stone", "Piedra");
        cache.saveIfDirty();
        // The repeated identical put left the cache clean, so nothing was written.
        assertFalse(Files.exists(file));
        cache.put("Stone", "Roca");
        cache.saveIfDirty();
        // A changed value marks the cache again, and the file comes back.
        assertTrue(Files.readString(file).contains("Roca"));
    }
}
