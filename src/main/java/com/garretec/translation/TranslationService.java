package com.garretec.translation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.garretec.GarreTec;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Translates text through the Google "gtx" endpoint.
 *
 * <p>{@link #translate} is safe to call every frame for every visible string:
 * <ul>
 *   <li>cache hits return the translation synchronously,</li>
 *   <li>misses return the original text immediately and enqueue a background request,</li>
 *   <li>a single worker thread batches queue items and caches the results, so the next
 *       frame hits the cache.</li>
 * </ul>
 *
 * <p>Items are coalesced into a single request: <em>newline-joined</em> text is expected to come
 * back newline-separated, so one HTTP call translates up to {@value #BATCH_MAX_ITEMS} items (or
 * {@value #BATCH_MAX_CHARS} characters) rather than one call each. If the line count does not
 * match, each item is requested alone.
 */
public final class TranslationService {
    /**
     * This 5-second limit covers connecting only; each request also has its own 8-second timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();

    /** Most strings joined into one request. */
    private static final int BATCH_MAX_ITEMS = 20;
    /** Character budget per request. */
    private static final int BATCH_MAX_CHARS = 1600;
    /** How long the worker waits for the batch to fill after the first item arrives. */
    private static final long BATCH_WINDOW_MS = 150;

    /** The endpoint; the system property garretec.translateUrl points it elsewhere. */
    private static final String ENDPOINT =
            System.getProperty("garretec.translateUrl", "https://translate.googleapis.com/translate_a/single");

    /** After a failed request, stay quiet this long instead of retrying immediately. */
    private static final long FAILURE_BACKOFF_MS = 8000;

    /**
     * Each job keeps the cache it was queued for, so a result lands there even after the language
     * changes.
     */
    private record Job(String text, String language, TranslationCache cache) {
        String key() {
            // The NUL separator keeps the same text in two languages as two distinct pending keys.
            return language + "\0" + text;
        }
    }

    private static final LinkedBlockingQueue<Job> QUEUE = new LinkedBlockingQueue<>();
    /**
     * Keys of jobs that are queued or in flight; a text is queued at most once until its group
     * finishes.
     */
    private static final Set<String> PENDING = ConcurrentHashMap.newKeySet();

    /** Epoch millis before which new work is discarded; set after a failure. */
    private static final AtomicLong SUPPRESS_UNTIL = new AtomicLong(0);

    /** Translations produced or marked as output in this process. Seeded from the persisted cache too. */
    private static final Set<String> KNOWN_OUTPUTS = ConcurrentHashMap.newKeySet();

    private static volatile TranslationCache cache;
    private static volatile String cacheLanguage;
    private static volatile boolean workerStarted;

    private TranslationService() {}

    private static synchronized TranslationCache cacheFor(String languageCode) {
        // Switching language saves the old cache before replacing it; synchronized so callers
        // never see a half-switched pair.
        if (cache == null || !languageCode.equals(cacheLanguage)) {
            if (cache != null) {
                cache.saveIfDirty();
            }
            cache = new TranslationCache(languageCode);
            cacheLanguage = languageCode;
            // Cached translations are seeded as outputs so they are not sent back for translation
            // when shown.
            KNOWN_OUTPUTS.addAll(cache.values());
        }
        return cache;
    }

    /**
     * Whether {@code text} is a translation this process produced or marked as output.
     * {@link #translate} returns such text unchanged.
     */
    public static boolean isKnownOutput(String text) {
        return text != null && KNOWN_OUTPUTS.contains(text);
    }

    /** Marks non-blank text as output so it is not translated again. */
    public static void markOutput(String text) {
        if (text != null && !text.isBlank()) {
            KNOWN_OUTPUTS.add(text);
        }
    }

    /**
     * Returns the translation of {@code text} into {@code targetLanguage} if known, otherwise the
     * original text (and queues a translation).
     */
    public static String translate(String text, String targetLanguage) {
        // The known-output check comes first, so translated text that reaches this method again
        // comes back unchanged.
        if (!shouldTranslate(text) || isKnownOutput(text)) {
            return text;
        }
        TranslationCache c = cacheFor(targetLanguage);
        String cached = c.get(text);
        return cached != null ? cached : enqueue(text, targetLanguage, c);
    }

    /**
     * Like {@link #translate} but for long, multi-line text such as a book page, allowing up to
     * 4000 characters instead of the 500-character guard in {@link #shouldTranslate}. Text with
     * newlines is sent as one unit.
     */
    public static String translateLong(String text, String targetLanguage) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        // A 3000-character page passes here but would be rejected by shouldTranslate, whose limit
        // is 500.
        if (trimmed.length() < 2 || trimmed.length() > 4000 || trimmed.chars().noneMatch(Character::isLetter)) {
            return text;
        }
        TranslationCache c = cacheFor(targetLanguage);
        String cached = c.get(text);
        return cached != null ? cached : enqueue(text, targetLanguage, c);
    }

    /** Synchronous cache lookup (no network). Returns {@code null} on a miss. */
    public static String cachedTranslation(String text, String targetLanguage) {
        return text == null ? null : cacheFor(targetLanguage).get(text);
    }

    /** Whether a string is worth translating at all (filters numerics, symbols, single letters). */
    public static boolean shouldTranslate(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        // Skip single characters and overly long strings.
        if (trimmed.length() < 2 || trimmed.length() > 500) {
            return false;
        }
        // For example "42%" and "--" contain no letter and are skipped, while "ok" passes.
        return trimmed.chars().anyMatch(Character::isLetter);
    }

    private static String enqueue(String text, String targetLanguage, TranslationCache cache) {
        // After a failure, new work is dropped until the back-off expires.
        if (System.currentTimeMillis() < SUPPRESS_UNTIL.get()) {
            // During back-off a miss is not queued at all; it is queued again when next seen after
            // the back-off ends.
            return text;
        }
        Job job = new Job(text, targetLanguage, cache);
        // Already queued or in flight: return the original without queuing it twice.
        if (!PENDING.add(job.key())) {
            return text;
        }
        QUEUE.add(job);
        startWorker();
        return text;
    }

    private static synchronized void startWorker() {
        if (workerStarted) {
            return;
        }
        Thread worker = new Thread(TranslationService::workerLoop, "GarreTec-Translator");
        worker.setDaemon(true);
        worker.start();
        // Set inside the synchronized method, so at most one worker is ever started.
        workerStarted = true;
    }

    private static void workerLoop() {
        while (true) {
            try {
                // Block for the first item, then gather whatever else arrives within the window so
                // the whole batch goes out as one request.
                Job first = QUEUE.take();
                List<Job> batch = new ArrayList<>();
                batch.add(first);
                int chars = first.text().length();
                long deadline = System.currentTimeMillis() + BATCH_WINDOW_MS;
                // Limits are checked before adding, so the last job may overshoot: 1590 chars plus
                // a 300-char job gives 1890.
                while (batch.size() < BATCH_MAX_ITEMS && chars < BATCH_MAX_CHARS) {
                    long wait = deadline - System.currentTimeMillis();
                    // Once the window has passed, only jobs already in the queue are taken,
                    // without waiting.
                    Job next = wait > 0 ? QUEUE.poll(wait, TimeUnit.MILLISECONDS) : QUEUE.poll();
                    if (next == null) {
                        break;
                    }
                    batch.add(next);
                    chars += next.text().length();
                }
                processBatch(batch);
            } catch (InterruptedException e) {
                // Interruption ends the worker; workerStarted stays true, so startWorker will not
                // start another.
                return;
            } catch (Throwable t) {
                // Never let an unexpected error kill the worker -- translation would stop for the
                // rest of the session.
                GarreTec.LOGGER.warn("Translation worker error", t);
            }
        }
    }

    private static void processBatch(List<Job> batch) {
        // Group by target language so one request never mixes languages.
        Map<String, List<Job>> byLanguage = new LinkedHashMap<>();
        for (Job job : batch) {
            byLanguage.computeIfAbsent(job.language(), k -> new ArrayList<>()).add(job);
        }
        for (Map.Entry<String, List<Job>> group : byLanguage.entrySet()) {
            translateGroup(group.getKey(), group.getValue());
        }
    }

    private static void translateGroup(String language, List<Job> jobs) {
        // Newlines must not be batched: a text with its own newlines would shift the response
        // alignment, so such items are translated alone.
        List<Job> batchable = new ArrayList<>();
        List<Job> singles = new ArrayList<>();
        for (Job job : jobs) {
            (job.text().indexOf('\n') >= 0 ? singles : batchable).add(job);
        }
        // A lone batchable job gains nothing from joining, so it is sent as the first single
        // request.
        if (batchable.size() == 1) {
            singles.add(0, batchable.remove(0));
        }

        try {
            if (!batchable.isEmpty()) {
                String joined = batchable.stream().map(Job::text).collect(Collectors.joining("\n"));
                String translated = requestTranslation(joined, language);
                // The -1 limit keeps trailing empty parts, so "a\nb\n" gives 3 parts and a
                // mismatch leads to separate requests rather than misaligned results.
                String[] parts = translated.split("\n", -1);
                if (parts.length == batchable.size()) {
                    for (int i = 0; i < parts.length; i++) {
                        complete(batchable.get(i), parts[i].trim());
                    }
                } else {
                    // The line count changed -- retry each one alone rather than misalign the batch.
                    singles.addAll(batchable);
                }
            }
            for (Job job : singles) {
                complete(job, requestTranslation(job.text(), language));
            }
        } catch (Exception e) {
            // Any exception ends the whole group: remaining singles are not requested, and new
            // work is dropped for 8 seconds.
            SUPPRESS_UNTIL.set(System.currentTimeMillis() + FAILURE_BACKOFF_MS);
            GarreTec.LOGGER.debug("Translation request failed, backing off", e);
        } finally {
            for (Job job : jobs) {
                // Cleared even on failure, so these texts can be queued again later.
                PENDING.remove(job.key());
            }
            // jobs is never empty, because a language group exists only once a job has been added
            // to it.
            jobs.get(0).cache().saveIfDirty();
        }
    }

    private static void complete(Job job, String translated) {
        // A blank answer stores nothing, so the text is requested again the next time it is seen.
        if (translated.isBlank()) {
            return;
        }
        job.cache().put(job.text(), translated);
        // Recording the output stops the translation from being translated again when it is
        // displayed.
        KNOWN_OUTPUTS.add(translated);
    }

    /**
     * Fetches one translation; throws when the endpoint answers with a status other than 200.
     */
    private static String requestTranslation(String text, String targetLanguage)
            throws IOException, InterruptedException {
        // Encoding turns the newlines of a joined batch into part of the query value.
        String encoded = URLEncoder.encode(text, StandardCharsets.UTF_8);
        String url = ENDPOINT
                + "?client=gtx&sl=auto&tl=" + targetLanguage + "&dt=t&q=" + encoded;

        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(8))
                .header("User-Agent", "Mozilla/5.0 (GarreTec Minecraft mod)")
                .GET()
                .build();

        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (response.statusCode() != 200) {
            // A refusal such as a rate limit fails the whole group, which starts the back-off.
            throw new IOException("Translation endpoint answered " + response.statusCode());
        }

        return parseResponse(response.body());
    }

    /**
     * Concatenates the translated segments. With {@code dt=t} the response is
     * {@code [[["translated","original",...], ...]]}; each segment contributes element 0.
     */
    private static String parseResponse(String body) {
        JsonArray root = JsonParser.parseString(body).getAsJsonArray();
        // Malformed JSON throws, and translateGroup treats that like any other failure and starts
        // the back-off.
        JsonArray segments = root.get(0).getAsJsonArray();
        StringBuilder result = new StringBuilder();
        for (JsonElement segmentElement : segments) {
            JsonArray segment = segmentElement.getAsJsonArray();
            JsonElement chunk = segment.get(0);
            if (!chunk.isJsonNull()) {
                // Segments are appended with no separator, so any newline in the result comes from
                // the segment text itself.
                result.append(chunk.getAsString());
            }
        }
        return result.toString();
    }

    /** Saves any unsaved cache entries. */
    public static void flush() {
        if (cache != null) {
            cache.saveIfDirty();
        }
    }
}
