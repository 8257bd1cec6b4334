// Stand-in for Minecraft's Language: the en_us lang files of every loaded mod (and the game's own)
// found on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    /**
     * Built once and never replaced, unlike Minecraft, which swaps the instance when the language
     * or resource packs reload.
     */
    public static synchronized Language m_128107_() {
        if (instance == null) {
            instance = new Language();
            for (IModInfo mod : ModList.get().getMods()) instance.load(mod.getModId());
        }
        return instance;
    }

    private void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text for a key, or the key itself when no lang file has it. */
    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    /**
     * Keeps logical order; Minecraft reorders right-to-left text for display here.
     */
    public FormattedCharSequence m_5536_(FormattedText text) {
        return sink -> text.<Boolean>m_7451_((style, part) -> FormattedCharSequence.m_13714_(part, style).m_13731_(sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), Style.f_131099_).isEmpty();
    }
}
