/*
 * Runs a local HTTP server whose reply and status each test sets, and checks which texts
 * TranslationService sends. The cases run in a fixed order because each one inherits the service's
 * state, such as a back-off, from the one before.
 */
package com.garretec.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The endpoint's replies are this test's own: a wrong line count, a broken body, then a refusal. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TranslationServiceFallbackTest {

    @TempDir
    static Path gameDir;
    private static HttpServer server;
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /**
     * Builds the reply body from the decoded text; each test sets it before translating.
     */
    private static volatile UnaryOperator<String> reply;
    /**
     * The HTTP status for every reply; it stays 429 after the third case.
     */
    private static volatile int status = 200;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("gameDir", gameDir.toString());
        // Loopback only, on a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // Takes everything after "&q=" as the text, so q must be the last query parameter.
            String q = URLDecoder.decode(query.substring(query.indexOf("&q=") + 3), StandardCharsets.UTF_8);
            // Records every text asked for, in arrival order.
            REQUESTS.add(q);
            byte[] body = reply.apply(q).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the service at this server through the garretec.translateUrl property.
        System.setProperty("garretec.translateUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/t");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    @Order(1)
    void aBatchWhoseLineCountComesBackWrongIsRequestedOneByOne() throws Exception {
        // Every reply is one line, whatever was asked.
        reply = q -> new Gson().toJson(List.of(List.of(List.of("X:" + q.replace('\n', ' '), q))));
        // Both calls return at once and queue their texts.
        TranslationService.translate("Alpha text", "pt");
        TranslationService.translate("Beta text", "pt");
        // Waits until the worker has stored Beta's translation.
        TranslationServiceTest.await(() -> TranslationService.cachedTranslation("Beta text", "pt") != null);
        assertEquals("X:Alpha text", TranslationService.translate("Alpha text", "pt"));
        assertEquals("X:Beta text", TranslationService.translate("Beta text", "pt"));
        // The batch first, then each text on its own.
        assertEquals(List.of("Alpha text\nBeta text", "Alpha text", "Beta text"), REQUESTS);
    }

    @Test
    @Order(2)
    void aFailedRequestBacksOffNewWork() throws Exception {
        // A body that is not JSON makes the request fail.
        reply = q -> "not json";
        int before = REQUESTS.size();
        TranslationService.translate("Gamma text", "pt");
        TranslationServiceTest.await(() -> REQUESTS.size() > before);
        Thread.sleep(200);
        // Delta has no translation yet, so translate gives the text back unchanged.
        assertEquals("Delta text", TranslationService.translate("Delta text", "pt"));
        Thread.sleep(500);
        // Within those 700 ms only Gamma's request went out; Delta was held back.
        assertEquals(before + 1, REQUESTS.size());
    }

    @Test
    @Order(3)
    void aRefusedBatchBacksOffInsteadOfAskingItemByItem() throws Exception {
        // The previous case's back-off runs out first.
        Thread.sleep(8000);
        // From here on every reply is refused with 429.
        status = 429;
        int before = REQUESTS.size();
        TranslationService.translate("Epsilon text", "pt");
        TranslationService.translate("Zeta text", "pt");
        TranslationServiceTest.await(() -> REQUESTS.size() > before);
        Thread.sleep(200);
        // Eta comes while the refusal's back-off is running.
        TranslationService.translate("Eta text", "pt");
        Thread.sleep(500);
        // Only the batch was asked: no one-by-one retry and no request for Eta.
        assertEquals(List.of("Epsilon text\nZeta text"), REQUESTS.subList(before, REQUESTS.size()));
    }
}
