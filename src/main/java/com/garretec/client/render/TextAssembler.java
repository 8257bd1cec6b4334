package com.garretec.client.render;

import com.garretec.config.TranslatorSettings;
import com.garretec.translation.TranslationService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;

/**
 * Two jobs, one per frame:
 *
 * <ol>
 *   <li><b>Assemble.</b> Mods often draw each visual line in several separate calls. We collect
 *       this frame's segments, join the ones that sit next to each other on one row into a single
 *       line, and remember every segment's joined line and its extent.</li>
 *   <li><b>Swap.</b> When such a segment is drawn again, the interceptor asks here whether it
 *       should be replaced. The first segment of a line gets the whole line translated; the
 *       following segments draw nothing.</li>
 * </ol>
 *
 * The lookup tables are filled by {@link #process}/{@link #finishFrame} and used in the next
 * frame; the icon overlay reads the assembled lines through {@link #blockAt}.
 */
public final class TextAssembler {

    /** Cap per frame so a screen full of text cannot make collection grow without bound. */
    private static final int MAX_SEGMENTS_PER_FRAME = 3000;
    /**
     * Used by blockAt to find a line's vertical centre.
     */
    private static final float LINE_HEIGHT = 9f;
    /**
     * A vertical step larger than this between rows ends block growth in blockAt.
     */
    private static final float MAX_LINE_GAP = 16f;

    private record Seg(String text, float x, float y, float width) {}

    /** What a segment belongs to: its joined line, whether it is the line's first segment, and
     *  the line's horizontal extent and row. */
    private record Role(String joined, boolean first, float minX, float maxX, float y) {}

    /**
     * Compared by reference only; its field values carry no meaning.
     */
    private static final Role AMBIGUOUS = new Role("", false, 0, 0, 0);

    /** A source line reconstructed purely from this frame's segments. */
    private record Line(String joined, float minX, float maxX, float y) {}

    private static List<Seg> frameSegments = new ArrayList<>();

    // Lookup tables, replaced at the end of each frame's collection.
    private static Map<String, Role> lookupExact = new HashMap<>();
    private static Map<String, Role> lookupByText = new HashMap<>();
    private static List<Line> assembledLines = List.of();

    private TextAssembler() {}

    /** A drawer-side verdict from {@link #process}. */
    public record Swap(String line, float availableScreenWidth) {}

    /**
     * Records this frame's segment (capped) and, for drawers, returns what to draw instead: the
     * translated line if this is a line's first segment, or the blank marker for a following
     * segment, or null to draw the original.
     */
    public static Swap process(Font font, String text, float x, float y, float width, boolean allowSwap) {
        // Past the cap, draws are not collected, but they can still be swapped using the previous
        // tables.
        if (frameSegments.size() < MAX_SEGMENTS_PER_FRAME) {
            frameSegments.add(new Seg(text, x, y, width));
        }
        // Non-drawer calls only feed assembly, so blockAt still sees text that is never swapped.
        if (!allowSwap) return null;

        Role role = lookupExact.get(exactKey(text, x, y));
        if (role == null) role = lookupByText.get(text); // fallback when the position differs
        if (role == null || role == AMBIGUOUS) return null;

        // Nothing to swap when the translation is unchanged.
        String translated = TranslationService.translate(role.joined(), TranslatorSettings.get().targetLanguage);
        if (translated.equals(role.joined())) return null;

        // Following segments get an empty line, which the interceptor draws as nothing; the width
        // 0 is not used.
        if (!role.first()) return new Swap("", 0);
        // Available width is the line's extent. For example, minX 10 and maxX 130 give 120.
        return new Swap(translated, role.maxX() - role.minX());
    }

    /** Joins this frame's collected segments into lines and publishes both lookup tables. */
    public static void finishFrame() {
        // An empty frame clears the tables, so stale roles cannot swap text on later frames. The
        // isEmpty check avoids allocating new maps on every empty frame.
        if (frameSegments.isEmpty()) {
            if (!lookupExact.isEmpty()) {
                lookupExact = new HashMap<>();
                lookupByText = new HashMap<>();
                assembledLines = List.of();
            }
            return;
        }

        // Bucket by row (half-pixel rounded so segments of one line always match).
        Map<Integer, List<Seg>> rows = new HashMap<>();
        for (Seg seg : frameSegments) {
            // Example: y 10.0 and 10.2 both map to bucket 20, while 10.3 maps to 21.
            rows.computeIfAbsent(Math.round(seg.y() * 2), k -> new ArrayList<>()).add(seg);
        }

        Map<String, Role> exact = new HashMap<>();
        Map<String, Role> byText = new HashMap<>();
        List<Line> lines = new ArrayList<>();
        for (List<Seg> row : rows.values()) {
            row.sort((a, b) -> Float.compare(a.x(), b.x()));
            // Split the row at visual gaps so two side-by-side columns stay separate.
            int start = 0;
            // Running i up to row.size() flushes the last group; each group is start inclusive to
            // i exclusive.
            for (int i = 1; i <= row.size(); i++) {
                boolean breakHere = i == row.size() || !adjacent(row.get(i - 1), row.get(i));
                if (breakHere) {
                    registerGroup(row.subList(start, i), exact, byText, lines);
                    start = i;
                }
            }
        }
        // New maps are published whole and never changed afterwards, so process only ever sees one
        // complete frame's tables.
        lookupExact = exact;
        lookupByText = byText;
        assembledLines = lines;
        frameSegments = new ArrayList<>();
    }

    /**
     * The block of text under a point, as one string. Built from the assembled lines: the line
     * nearest the point (vertically, and horizontally covering it) plus vertically adjacent lines
     * that overlap it horizontally.
     */
    public static String blockAt(float px, float py) {
        // A hit needs x within the line's extent ±2 and a vertical distance of at most 11 from its
        // centre. For a line at y 20, py must lie between 13.5 and 35.5.
        Line hit = null;
        float best = Float.MAX_VALUE;
        for (Line line : assembledLines) {
            if (px < line.minX() - 2 || px > line.maxX() + 2) continue;
            float d = Math.abs(py - (line.y() + LINE_HEIGHT / 2));
            if (d <= LINE_HEIGHT + 2 && d < best) {
                best = d;
                hit = line;
            }
        }
        if (hit == null) return null;

        List<Line> sorted = new ArrayList<>(assembledLines);
        sorted.sort(Comparator.comparingDouble(Line::y));
        // indexOf uses record equality, so of two identical lines it finds the first.
        int index = sorted.indexOf(hit);

        LinkedList<Line> block = new LinkedList<>();
        block.add(hit);
        float minX = hit.minX();
        float maxX = hit.maxX();
        // The gap is measured from the block's current top, not from the hit. Lines outside the
        // widening horizontal range ±4 are skipped without stopping the walk.
        for (int i = index - 1; i >= 0; i--) {
            Line candidate = sorted.get(i);
            if (block.getFirst().y() - candidate.y() > MAX_LINE_GAP) break;
            if (candidate.maxX() >= minX - 4 && candidate.minX() <= maxX + 4) {
                block.addFirst(candidate);
                minX = Math.min(minX, candidate.minX());
                maxX = Math.max(maxX, candidate.maxX());
            }
        }
        for (int i = index + 1; i < sorted.size(); i++) {
            Line candidate = sorted.get(i);
            if (candidate.y() - block.getLast().y() > MAX_LINE_GAP) break;
            if (candidate.maxX() >= minX - 4 && candidate.minX() <= maxX + 4) {
                block.addLast(candidate);
                minX = Math.min(minX, candidate.minX());
                maxX = Math.max(maxX, candidate.maxX());
            }
        }

        // Lines are joined top to bottom with single spaces.
        StringBuilder joined = new StringBuilder();
        for (Line line : block) {
            if (!joined.isEmpty()) joined.append(' ');
            joined.append(line.joined());
        }
        return joined.toString();
    }

    // ---- internals ----

    private static boolean adjacent(Seg left, Seg right) {
        // Segments join when they touch (slight overlap allowed) or sit at most 9px apart;
        // wider gaps separate columns.
        float gap = right.x() - (left.x() + left.width());
        // Example: a left segment at x 10, 30 wide, ends at 40. A right segment starting anywhere
        // from 38.5 to 49 joins it.
        return gap >= -1.5f && gap <= 9f;
    }

    private static void registerGroup(
            List<Seg> group,
            Map<String, Role> exact,
            Map<String, Role> byText,
            List<Line> lines) {
        // A space is always inserted, even between touching segments, so "Hel" + "lo" joins as
        // "Hel lo".
        StringBuilder joinedBuilder = new StringBuilder();
        for (Seg seg : group) {
            if (!joinedBuilder.isEmpty()) joinedBuilder.append(' ');
            joinedBuilder.append(seg.text());
        }
        String joined = joinedBuilder.toString();
        Seg firstSeg = group.get(0);
        Seg lastSeg = group.get(group.size() - 1);
        float minX = firstSeg.x();
        float maxX = lastSeg.x() + lastSeg.width();
        lines.add(new Line(joined, minX, maxX, firstSeg.y()));

        for (int i = 0; i < group.size(); i++) {
            Seg seg = group.get(i);
            // Every segment takes the first segment's y; all of them share one half-pixel row
            // bucket.
            Role role = new Role(joined, i == 0, minX, maxX, firstSeg.y());
            exact.put(exactKey(seg.text(), seg.x(), seg.y()), role);
            // Roles that differ only in the first flag also count as different, so a literal
            // repeated within one line becomes ambiguous too.
            Role existing = byText.putIfAbsent(seg.text(), role);
            if (existing != null && existing != AMBIGUOUS && !existing.equals(role)) {
                // Same literal drawn in two different lines: unsafe to pick one, so never
                // translate this one by text.
                byText.put(seg.text(), AMBIGUOUS);
            }
        }
    }

    /**
     * Example: x 10.25 and y 4 give "21|8|text".
     */
    private static String exactKey(String text, float x, float y) {
        // Half-pixel buckets; position mismatches fall through to the text-only fallback.
        return Math.round(x * 2) + "|" + Math.round(y * 2) + "|" + text;
    }
}
