/*
 * Drives the whole client through GameClient: each test sends a script of actions, then checks the
 * printed output and the files left in its game directory. Frames are numbered per run in the
 * order of the "frame" actions. A translation is expected only in a frame after a "wait 700", once
 * the translation server's reply has arrived. Expected translations read as the original text
 * after the bracketed language code, such as "[pt] Hello".
 */
package com.garretec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a player runs it: the stand-in client with this mod, fed typed actions. */
class ClientJobsTest {

    /**
     * An instance field, so each test gets an empty directory; a test that runs the client twice
     * reuses it on purpose.
     */
    @TempDir
    Path gameDir;

    /** What frame {@code n} drew. */
    private static String frame(String output, int n) {
        // Frame n's output runs from its header to the next echoed "> " action line, or to the
        // end; a frame that was never printed gives start -1 and substring throws.
        int start = output.indexOf("frame " + n + ":\n");
        int end = output.indexOf("\n>", start);
        return output.substring(start, end < 0 ? output.length() : end);
    }

    private JsonObject settings() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/garretec.json"))).getAsJsonObject();
    }

    @Test
    void loadReadsTheSettingsRegistersKeysAndCommandsAndKeepsTheCache() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // Only the target language is set; every other field must fall back to its default.
        Files.writeString(gameDir.resolve("config/garretec.json"), "{\"targetLanguage\": \"de\"}");
        String out = GameClient.run(gameDir, "open", "text 10 20 Hello there", "frame", "frame", "wait 700", "frame",
                "/garretec list");
        // A key mapping left unbound prints -1.
        assertTrue(out.contains("key mapping: key.garretec.open_config = -1"), out);
        assertTrue(out.contains("key mapping: key.garretec.show_original = 342"), out);
        assertTrue(out.contains("[chat] Mods (allowed list):"), out);
        // Frames 1 and 2 collect the text and send it; frame 3, after the wait, draws the German
        // result.
        assertTrue(frame(out, 3).contains("text \"[de] Hello there\""), out);
        // The translation also reached the cache file for that language.
        assertTrue(Files.readString(gameDir.resolve("config/garretec-cache/de.json")).contains("[de] Hello there"));
    }

    @Test
    void clientCommandsAnswerAndSave() throws Exception {
        String out = GameClient.run(gameDir, "/garretec toggle", "/garretec language fr", "/garretec allow examplemod",
                "/garretec list", "/garretec disallow examplemod", "/garretec showoriginal", "/garretec hud",
                "/garretec iconmode", "/garretec itemtooltips", "/garretec allmods", "/garretec allowall", "/garretec gui");
        for (String line : new String[] { "Translation: OFF", "Target language set to fr", "Mod examplemod is now translated",
                " - examplemod (Example Mod): ON", "Mod examplemod is no longer translated", "Show original: ON",
                "HUD translation: OFF", "Icon mode: ON", "Item tooltip translation: OFF", "Translate all mods: OFF",
                "All mods added to the allowed list" }) {
            // The trailing newline makes each message match a whole chat line, not the start of a
            // longer one.
            assertTrue(out.contains("[chat] " + line + "\n"), line + "\n" + out);
        }
        assertTrue(out.contains("screen: GarreTec Translator (TranslatorConfigScreen)"), out);
        // Every command's effect lands in the one settings file; no command touched iconX or
        // iconY.
        assertEquals(JsonParser.parseString("{\"enabled\": false, \"targetLanguage\": \"fr\", \"showOriginal\": true,"
                + " \"translateHud\": false, \"translateAllMods\": false, \"translateItemTooltips\": false,"
                + " \"iconMode\": true, \"iconX\": 20, \"iconY\": 40, \"allowedMods\": [\"examplemod\"]}"), settings());

        // A second run in the same directory starts from the file just saved.
        out = GameClient.run(gameDir, "/garretec disallowall");
        assertTrue(out.contains("[chat] Allowed list cleared"), out);
        assertEquals(0, settings().getAsJsonArray("allowedMods").size());
    }

    @Test
    void configScreenTabsToggleFilterPageAndSelect() throws Exception {
        // Binding the config key and pressing it opens the config screen. The script then flips
        // each toggle, filters the mod list to nothing, pages the language list and edits the
        // language field to ko before pressing Done.
        String out = GameClient.run(gameDir, "open", "bind key.garretec.open_config 79", "press 79",
                "clickw Translation: ON", "clickw Magnifier icon: OFF", "clickw Show original: OFF",
                "clickw Translate HUD: ON", "clickw All mods: ON", "clickw Item tooltips: ON", "widgets",
                "clickw Mods", "clickw [ ] Example Mod", "clickw Disable all", "widgets", "clickw Enable all",
                "clickw Search mods...", "type zzz", "frame", "clickw Languages", "clickw >", "frame",
                "clickw Italiano (it)", "clickw it", "press 259", "press 259", "type ko", "clickw Done");
        assertTrue(out.contains("\"Translation: OFF\""), out);
        assertTrue(out.contains("\"Item tooltips: OFF\""), out);
        assertTrue(out.contains("Button \"[ ] Example Mod\""), out);
        assertTrue(frame(out, 1).contains("text \"No mods match \"zzz\"\""), out);
        assertTrue(frame(out, 2).contains("text \"Page 2 / 8\""), out);
        // Done goes back to the screen that was open before the key press.
        assertTrue(out.endsWith("screen: Example Screen (ExampleScreen)\n> quit\nstopped\n"), out);
        assertEquals(JsonParser.parseString("{\"enabled\": false, \"targetLanguage\": \"ko\", \"showOriginal\": true,"
                + " \"translateHud\": false, \"translateAllMods\": false, \"translateItemTooltips\": false,"
                + " \"iconMode\": true, \"iconX\": 20, \"iconY\": 40, \"allowedMods\": [\"examplemod\"]}"), settings());
    }

    @Test
    void screenAndHudTextIsTranslatedAtRenderTime() throws Exception {
        String out = GameClient.run(gameDir, "open", "text 10 20 Hello", "text 42 20 World", "frame", "frame", "wait 700",
                "frame", "keydown 342", "frame", "keyup 342",
                "/garretec gui", "frame", "frame", "wait 700", "frame", "close",
                "hud 5 100 Mana bar", "frame", "frame", "wait 700", "frame", "/garretec hud", "frame",
                "/garretec hud", "/garretec allmods", "open", "frame", "frame");
        // "Hello" ends at 10 + 30 = 40 and "World" starts at 42, so both join into one line drawn
        // at the first segment's position, scaled to 0.65.
        assertTrue(frame(out, 3).matches("(?s).*text \"\\[pt] Hello World\" at 10\\.0,20\\.0 scale 0\\.65.*"), out);
        // The second segment draws nothing of its own.
        assertFalse(frame(out, 3).contains("World\" at 42"), out);
        // Holding key 342 shows the untranslated segments for that frame.
        assertTrue(frame(out, 4).contains("text \"World\" at 42.0,20.0"), out);
        // Frame 7 follows /garretec gui, which stops screen translation.
        assertFalse(frame(out, 7).contains("[pt]"), out);
        assertTrue(frame(out, 10).contains("text \"[pt] Mana bar\" at 5.0,100.0"), out);
        // Frame 11 follows /garretec hud, which turns HUD translation off.
        assertTrue(frame(out, 11).contains("text \"Mana bar\" at 5.0,100.0"), out);
        assertTrue(frame(out, 13).contains("text \"Hello\" at 10.0,20.0"), out);
    }

    @Test
    void aParagraphIsTranslatedBeforeItIsWrapped() throws Exception {
        // The paragraph starts at (10, 60) and wraps at width 80.
        String out = GameClient.run(gameDir, "open", "para 10 60 80 The quick brown fox jumps over the lazy dog", "frame",
                "wait 700", "frame");
        assertTrue(frame(out, 1).contains("text \"The quick\" at 10.0,60.0"), out);
        // The translated text wraps at the same width, so "[pt] " pushes "quick" to the next line,
        // nine units lower at y 69.
        assertTrue(frame(out, 2).contains("text \"[pt] The\" at 10.0,60.0\n  text \"quick brown\" at 10.0,69.0"), out);
    }

    @Test
    void itemAndScreenTooltipsAreTranslated() throws Exception {
        String out = GameClient.run(gameDir, "open", "item Magic Sword|Deals extra damage", "hover", "frame", "wait 700",
                "frame", "keydown 342", "frame", "keyup 342", "/garretec showoriginal", "frame", "/garretec showoriginal",
                "/garretec itemtooltips", "frame", "unhover", "screentip Click to upgrade", "frame", "wait 700", "frame");
        // The item's name and its tooltip line are both translated.
        assertTrue(frame(out, 2).contains("\"[pt] Magic Sword\"\n  tooltip at 0,0: \"[pt] Deals extra damage\""), out);
        // Frame 3 is drawn with key 342 held and shows both untranslated.
        assertTrue(frame(out, 3).contains("\"Magic Sword\"\n  tooltip at 0,0: \"Deals extra damage\""), out);
        // With show original on, the name stays untranslated and its translation follows as a gray
        // italic tooltip line.
        assertTrue(frame(out, 4).contains("\"Magic Sword\"\n  tooltip at 0,0: \"[pt] Magic Sword\"{gray,italic}"), out);
        // Frame 5 follows /garretec itemtooltips, which stops item tooltip translation.
        assertTrue(frame(out, 5).contains("\"Magic Sword\"\n  tooltip at 0,0: \"Deals extra damage\""), out);
        // A screen's own tooltip is still translated with item tooltips off.
        assertTrue(frame(out, 7).contains("tooltip at 0,0: \"[pt] Click to upgrade\""), out);
    }

    @Test
    void theIconShowsTheTranslationOfTheTextUnderItAndKeepsItsPlace() throws Exception {
        String out = GameClient.run(gameDir, "open", "text 40 100 Ancient runes", "/garretec iconmode", "frame",
                "drag 25 45 45 98", "frame", "wait 700", "frame", "/garretec gui", "frame");
        assertTrue(frame(out, 1).contains("text \"T\" at 25.0,44.0"), out);
        // The drag from (25, 45) to (45, 98) moves the icon by 20 and 53, so it now draws at 45,97
        // instead of 25,44.
        assertTrue(frame(out, 2).contains("text \"T\" at 45.0,97.0"), out);
        // The panel sits right of the icon and waits while the text under it is translated.
        assertTrue(frame(out, 2).contains("text \"Translating...\" at 67.0,98.0"), out);
        assertTrue(frame(out, 3).contains("text \"[pt] Ancient runes\" at 67.0,98.0"), out);
        // Turning screen translation off hides the icon.
        assertFalse(frame(out, 4).contains("\"T\""), out);
        assertEquals(40, settings().get("iconX").getAsInt());
        // The stored position moves by the same amounts: 20 + 20 = 40 and 40 + 53 = 93.
        assertEquals(93, settings().get("iconY").getAsInt());
    }

    @Test
    void aFramesTextsGoOutInOneRequestAndAreNotSentAgainAfterARestart() throws Exception {
        String[] actions = { "open", "text 10 20 First words", "text 10 40 Second words", "frame", "frame", "wait 700", "frame" };
        // SERVER lives for the whole test JVM, so requests are counted from this point on.
        int before = GameClient.SERVER.requests().size();
        String out = GameClient.run(gameDir, actions);
        assertEquals(before + 1, GameClient.SERVER.requests().size());
        // Both texts go out together as one newline-separated request, in either order.
        assertTrue(GameClient.SERVER.requests().get(before).matches("(First|Second) words\n(First|Second) words"));
        assertTrue(frame(out, 3).contains("[pt] First words") && frame(out, 3).contains("[pt] Second words"), out);

        out = GameClient.run(gameDir, actions);
        // The second run draws the translations in frame 2, before any wait, from the cache the
        // first run saved.
        assertTrue(frame(out, 2).contains("[pt] First words") && frame(out, 2).contains("[pt] Second words"), out);
        // No new request was made.
        assertEquals(before + 1, GameClient.SERVER.requests().size());
    }
}
