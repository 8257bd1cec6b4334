/*
 * Loads a language's map once in the constructor, then serves get and put from a concurrent map
 * and writes the whole map back only from saveIfDirty. put marks a change by comparing with the
 * previous value. saveIfDirty clears that mark, writes a copy to a temporary file and moves it
 * over the real one.
 */
package com.garretec.translation;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.garretec.GarreTec;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Translations into one target language, kept as JSON in the config directory so a restart starts
 * with them. The worker thread puts while the render thread reads; the file is rewritten only when
 * something changed.
 */
public final class TranslationCache {

    private static final Gson GSON = new Gson();

    private final Path file;
    private final Map<String, String> entries = new ConcurrentHashMap<>();
    private volatile boolean dirty;

    public TranslationCache(String languageCode) {
        // For the code "de" this is garretec-cache/de.json under the config directory.
        this.file = FMLPaths.CONFIGDIR.get().resolve("garretec-cache").resolve(languageCode + ".json");
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                // Gson yields null for an empty file, hence the check below.
                Map<String, String> loaded = GSON.fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                if (loaded != null) {
                    loaded.forEach((text, translated) -> {
                        // Null keys or values from the JSON are dropped, since ConcurrentHashMap
                        // rejects nulls.
                        if (text != null && translated != null) entries.put(text, translated);
                    });
                }
            } catch (IOException | JsonParseException e) {
                // Parsing finishes before any entry is copied, so a broken file leaves the cache
                // empty; the file itself stays until the next save replaces it.
                GarreTec.LOGGER.warn("Could not read translation cache {}, starting empty", file, e);
            }
        }
    }

    public String get(String text) {
        return entries.get(text);
    }

    public void put(String text, String translated) {
        // The previous value is null for a new key and differs for a changed one; repeating
        // put("Stone", "Piedra") leaves the cache clean. A null translation throws here.
        if (!translated.equals(entries.put(text, translated))) {
            dirty = true;
        }
    }

    /**
     * A live view: later puts show up in it.
     */
    public Collection<String> values() {
        return entries.values();
    }

    /**
     * Synchronized so two saves never write the same temp file at once.
     */
    public synchronized void saveIfDirty() {
        if (!dirty) {
            return;
        }
        // Cleared before writing, so a put made during the write marks the cache again.
        dirty = false;
        try {
            Files.createDirectories(file.getParent());
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                // The entries are copied first, so Gson serialises a fixed map while puts may
                // continue.
                GSON.toJson(Map.copyOf(entries), writer);
            }
            // The old file stays in place until the new contents are fully written.
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Marked again so the next call retries the write.
            dirty = true;
            GarreTec.LOGGER.warn("Could not save translation cache {}", file, e);
        }
    }
}
