// Stand-in for the online translation endpoint (GET /translate_a/single?client=gtx&sl=auto&tl=XX&dt=t&q=...).
// It answers in the endpoint's JSON shape, one segment per line of q with the newlines kept, each line
// "translated" as "[XX] " + the line. No dictionary: a plain stand-in. Run: TranslateServer [port].
package standin.translate;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TranslateServer {
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private TranslateServer(HttpServer server) {
        this.server = server;
    }

    public static TranslateServer start(int port) throws IOException {
        TranslateServer translate = new TranslateServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        translate.server.createContext("/translate_a/single", translate::handle);
        translate.server.start();
        return translate;
    }

    public static void main(String[] args) throws IOException {
        TranslateServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("translation stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single";
    }

    /** The q of every request so far, in order. */
    public List<String> requests() {
        return List.copyOf(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        // Only q and tl are read; client, sl, dt and any other parameter are ignored. A request
        // missing q or tl gets status 400 with an empty JSON array.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String text = params.get("q");
        String language = params.get("tl");
        if (text == null || language == null) {
            reply(exchange, 400, "[]");
            return;
        }
        requests.add(text);
        System.out.println("translate tl=" + language + " lines=" + text.split("\n", -1).length);
        JsonArray segments = new JsonArray();
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String end = i < lines.length - 1 ? "\n" : "";
            String translated = lines[i].isBlank() ? lines[i] : "[" + language + "] " + lines[i];
            JsonArray segment = new JsonArray();
            segment.add(translated + end);
            segment.add(lines[i] + end);
            segment.add(JsonNull.INSTANCE);
            segment.add(JsonNull.INSTANCE);
            segment.add(1);
            segments.add(segment);
        }
        JsonArray root = new JsonArray();
        root.add(segments);
        root.add(JsonNull.INSTANCE);
        // The third element here is always the literal "auto", while the real endpoint puts the
        // source language it detected in that place.
        root.add("auto");
        reply(exchange, 200, root.toString());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
