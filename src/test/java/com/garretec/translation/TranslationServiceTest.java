/*
 * Checks TranslationService against a TranslateServer: the first lookup of a text returns it
 * unchanged, and once its translation has arrived a later lookup returns that instead. The game
 * directory and service URL are set as system properties once for the class, so both tests share
 * one server and its request log.
 */
package com.garretec.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.translate.TranslateServer;

class TranslationServiceTest {

    @TempDir
    static Path gameDir;
    private static TranslateServer server;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("gameDir", gameDir.toString());
        server = TranslateServer.start(0);
        System.setProperty("garretec.translateUrl", server.url());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about 5 s), and returns quietly on timeout, so the
        // assertion that follows is what fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    }

    @Test
    void aMissReturnsTheOriginalAndALaterCallTheTranslation() throws Exception {
        assertEquals("Good morning", TranslationService.translate("Good morning", "pt"));
        await(() -> !TranslationService.translate("Good morning", "pt").equals("Good morning"));
        assertEquals("[pt] Good morning", TranslationService.translate("Good morning", "pt"));
    }

    @Test
    void textsQueuedTogetherGoInOneRequestAndEachGetsItsOwnTranslation() throws Exception {
        // Only requests made after this point count, since the log is shared with the other test.
        int before = server.requests().size();
        List<String> texts = List.of("Red apple", "Green pear", "Blue plum");
        texts.forEach(text -> TranslationService.translate(text, "fr"));
        await(() -> texts.stream().allMatch(text -> TranslationService.cachedTranslation(text, "fr") != null));
        for (String text : texts) assertEquals("[fr] " + text, TranslationService.translate(text, "fr"));
        // The three texts went out in a single request, joined by newlines in the order they were
        // queued.
        assertEquals(List.of("Red apple\nGreen pear\nBlue plum"), server.requests().subList(before, server.requests().size()));
    }
}
