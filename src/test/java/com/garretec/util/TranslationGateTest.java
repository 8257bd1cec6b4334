/*
 * Tests how TranslationGate decides, by owning mod and TranslatorSettings, which texts get
 * translated. Before any test, a one-entry pt.json cache is written under a temporary game
 * directory, so a translation comes back at once. Each test then starts with translation on, all
 * mods allowed and disallowAll applied.
 */
package com.garretec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garretec.config.TranslatorSettings;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TranslationGateTest {

    @TempDir
    static Path gameDir;
    /**
     * Changes made through this object change what TranslationGate decides, as the second test
     * shows, so each test resets it first.
     */
    private final TranslatorSettings settings = TranslatorSettings.get();

    @BeforeAll
    static void cachedTranslation() throws Exception {
        System.setProperty("gameDir", gameDir.toString());
        Path cache = Files.createDirectories(gameDir.resolve("config/garretec-cache")).resolve("pt.json");
        Files.writeString(cache, "{\"Hello there\": \"Olá\"}");
    }

    @BeforeEach
    void defaults() {
        settings.setEnabled(true);
        settings.setTranslateAllMods(true);
        settings.disallowAll();
    }

    @Test
    void theGameForgeAndThisModAreNeverTranslated() {
        // A null owner is refused like the game, Forge and this mod, even with every mod allowed
        // for translation.
        for (String owner : new String[] { null, "minecraft", "forge", "garretec" }) {
            assertFalse(TranslationGate.isTranslatable(owner), String.valueOf(owner));
        }
        assertTrue(TranslationGate.isTranslatable("examplemod"));
        assertEquals("Hello there", TranslationGate.maybeTranslate("minecraft", "Hello there"));
        // Only a translatable owner gets the cached Portuguese text.
        assertEquals("Olá", TranslationGate.maybeTranslate("examplemod", "Hello there"));
    }

    @Test
    void otherModsFollowTheSettings() {
        settings.setTranslateAllMods(false);
        assertFalse(TranslationGate.isTranslatable("examplemod"));
        settings.setModAllowed("examplemod", true);
        assertTrue(TranslationGate.isTranslatable("examplemod"));
        // Turning translation off overrides a mod's own allowance.
        settings.setEnabled(false);
        assertFalse(TranslationGate.isTranslatable("examplemod"));
    }
}
