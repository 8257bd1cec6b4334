// Stand-in for Minecraft's Font: every glyph is 6 pixels wide and 9 high. Instead of drawing, it
// writes each draw (the text, its screen position from the pose and its horizontal scale) to the
// frame's output.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Font {
    private static final int GLYPH_WIDTH = 6;
    /** What this frame drew, one line a draw; read and cleared by the client after each frame. */
    public final List<String> frameOutput = new ArrayList<>();

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int m_92724_(FormattedCharSequence sequence) {
        return m_92895_(plain(sequence)[0]);
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** Greedy word wrap: as many words on a line as fit in {@code maxWidth}. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        Style style = text.<Style>m_7451_((s, part) -> Optional.of(s), Style.f_131099_).orElse(Style.f_131099_);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (!line.isEmpty() && m_92895_(line + " " + word) > maxWidth) {
                    lines.add(FormattedCharSequence.m_13714_(line.toString(), style));
                    line.setLength(0);
                }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.m_13714_(line.toString(), style));
        }
        return lines;
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        record(text, "", x, y, pose);
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_272191_(FormattedCharSequence sequence, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        String[] text = plain(sequence);
        record(text[0], text[1], x, y, pose);
        return (int) x + m_92895_(text[0]) + (shadow ? 1 : 0);
    }

    private void record(String text, String style, float x, float y, Matrix4f pose) {
        float scale = pose.m00();
        frameOutput.add(String.format(java.util.Locale.ROOT, "text \"%s\"%s at %.1f,%.1f%s", text, style,
                x * scale + pose.m30(), y * pose.m11() + pose.m31(), scale == 1f ? "" : String.format(java.util.Locale.ROOT, " scale %.2f", scale)));
    }

    /** The sequence's text and the style of its first character. */
    private static String[] plain(FormattedCharSequence sequence) {
        StringBuilder text = new StringBuilder();
        String[] style = { "" };
        sequence.m_13731_((index, s, codePoint) -> {
            if (text.isEmpty()) style[0] = s.toString();
            text.appendCodePoint(codePoint);
            return true;
        });
        return new String[] { text.toString(), style[0] };
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
