/*
 * Starts a fresh child JVM for each call, pointed at one local TranslateServer that every test in
 * this JVM shares. It writes the actions to the child's standard input and returns all that the
 * child printed.
 */
package com.garretec;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.translate.TranslateServer;

/** Runs the stand-in client in a child JVM on this class path, fed the given player actions. */
final class GameClient {

    static final TranslateServer SERVER;

    static {
        try {
            // Port 0 leaves the choice of a free port to the system.
            SERVER = TranslateServer.start(0);
        } catch (IOException e) {
            // A server that fails to start fails this class, and every test using it.
            throw new ExceptionInInitializerError(e);
        }
    }

    private GameClient() {}

    /** Everything the client printed, after the actions and "quit". */
    static String run(Path gameDir, String... actions) throws IOException, InterruptedException {
        // The same java binary and class path as the tests; stderr is merged into the captured
        // output.
        Process process = new ProcessBuilder(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dgarretec.translateUrl=" + SERVER.url(), "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString()))
                .redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            // One action per line, then "quit"; closing the stream ends the input.
            in.write((String.join("\n", actions) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        // Blocks until the child closes its output, normally when it exits.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A child still running after 60 seconds is killed; the output read so far is returned.
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return output;
    }
}
