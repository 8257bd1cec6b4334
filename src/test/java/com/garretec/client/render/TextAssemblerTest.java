/*
 * Checks TextAssembler against a pt cache written before any test runs, which holds translations
 * for "Hello World" and "World" only. Each test draws a frame and ends it with finishFrame. It
 * then replays the same draws and checks the swaps for the collected text and the text blockAt
 * finds at a point.
 */
package com.garretec.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.Font;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextAssemblerTest {

    @TempDir
    static Path gameDir;
    private final Font font = new Font();

    @BeforeAll
    static void cachedTranslations() throws Exception {
        System.setProperty("gameDir", gameDir.toString());
        Path cache = Files.createDirectories(gameDir.resolve("config/garretec-cache")).resolve("pt.json");
        Files.writeString(cache, "{\"Hello World\": \"Olá Mundo\", \"World\": \"Mundo\"}");
    }

    /** Ends the frame that an earlier test's draws began. */
    @BeforeEach
    void newFrame() {
        // Draws left by an earlier test would otherwise join this test's frame.
        TextAssembler.finishFrame();
    }

    @Test
    void adjacentSegmentsJoinAndOnlyTheFirstDrawsTheTranslatedLine() {
        // Widths here are six units per character, so "Hello" spans 10 to 40.
        TextAssembler.process(font, "Hello", 10, 20, 30, true);
        TextAssembler.process(font, "World", 42, 20, 30, true);
        TextAssembler.finishFrame();

        // "Hello" and "World" join into "Hello World"; its swap spans from 10 to the end of
        // "World" at 42 + 30 = 72, a width of 62.
        assertEquals(new TextAssembler.Swap("Olá Mundo", 62), TextAssembler.process(font, "Hello", 10, 20, 30, true));
        // The later segment draws nothing, since the first one carries the whole line.
        assertEquals(new TextAssembler.Swap("", 0), TextAssembler.process(font, "World", 42, 20, 30, true));
        // With the last argument false, the same draw gets no swap.
        assertNull(TextAssembler.process(font, "Hello", 10, 20, 30, false));
    }

    @Test
    void aWideGapKeepsTwoColumnsApart() {
        TextAssembler.process(font, "Hello", 10, 20, 30, true);
        // A gap of 60 after "Hello" keeps "World" apart.
        TextAssembler.process(font, "World", 100, 20, 30, true);
        TextAssembler.finishFrame();

        // "Hello" alone has no cached translation.
        assertNull(TextAssembler.process(font, "Hello", 10, 20, 30, true));
        assertEquals(new TextAssembler.Swap("Mundo", 30), TextAssembler.process(font, "World", 100, 20, 30, true));
        // (110, 24) falls inside World's draw.
        assertEquals("World", TextAssembler.blockAt(110, 24));
    }

    @Test
    void blockAtJoinsNearbyOverlappingLinesAndStopsAtAGap() {
        TextAssembler.process(font, "First line", 10, 20, 60, false);
        TextAssembler.process(font, "Second line", 12, 30, 66, false);
        TextAssembler.process(font, "Far below", 10, 80, 54, false);
        TextAssembler.finishFrame();

        // The line at y 30 starts close below the one at y 20 and overlaps it across x, so the
        // point (20, 34) gets both lines joined with a space.
        assertEquals("First line Second line", TextAssembler.blockAt(20, 34));
        // The line at y 80 lies 50 below and forms a block of its own.
        assertEquals("Far below", TextAssembler.blockAt(20, 84));
        // No text covers x 200, so the result is null.
        assertNull(TextAssembler.blockAt(200, 24));
    }
}
