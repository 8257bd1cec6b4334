package com.garretec.util;

import com.garretec.GarreTec;
import com.garretec.config.TranslatorSettings;
import com.garretec.translation.TranslationService;

import java.util.Set;

/**
 * Decides whose text is translated. The game, Forge and this mod itself never are; any other mod
 * follows the settings.
 */
public final class TranslationGate {

    private static final Set<String> NEVER_TRANSLATED = Set.of("minecraft", "forge", GarreTec.MOD_ID);

    private TranslationGate() {}

    public static boolean isTranslatable(String owner) {
        return owner != null && !NEVER_TRANSLATED.contains(owner) && TranslatorSettings.get().isModAllowed(owner);
    }

    /** The translation into the target language when the owner is translatable, else the text. */
    public static String maybeTranslate(String modId, String text) {
        return isTranslatable(modId) ? TranslationService.translate(text, TranslatorSettings.get().targetLanguage) : text;
    }
}
