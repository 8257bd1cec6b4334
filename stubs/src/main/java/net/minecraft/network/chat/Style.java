// Stand-in for Minecraft's Style: colour and italic, the parts the mod sets.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, null);
    private final ChatFormatting color;
    private final Boolean italic;

    private Style(ChatFormatting color, Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    public Style m_131157_(ChatFormatting format) {
        return format.m_126661_() ? new Style(color, format == ChatFormatting.ITALIC ? Boolean.TRUE : italic)
                : new Style(format, italic);
    }

    /** This style with what it leaves unset taken from {@code parent}. */
    public Style m_131146_(Style parent) {
        return new Style(color != null ? color : parent.color, italic != null ? italic : parent.italic);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && s.color == color && java.util.Objects.equals(s.italic, italic);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, italic);
    }

    /** Empty when unstyled, else e.g. "{gray,italic}". */
    @Override
    public String toString() {
        if (color == null && !Boolean.TRUE.equals(italic)) return "";
        String parts = (color != null ? color + (Boolean.TRUE.equals(italic) ? "," : "") : "") + (Boolean.TRUE.equals(italic) ? "italic" : "");
        return "{" + parts + "}";
    }
}
