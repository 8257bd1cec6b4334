// Stand-in for Minecraft's MutableComponent: a literal text or a translation key resolved through
// the lang files (with %s arguments), a style, and appended siblings.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(style.m_131157_(format));
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) m_130940_(format);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
        Style merged = style.m_131146_(parent);
        Optional<T> result = consumer.m_7164_(merged, literal != null ? literal : resolve());
        for (Component sibling : siblings) {
            if (result.isPresent()) break;
            result = sibling.m_7451_(consumer, merged);
        }
        return result;
    }

    private String resolve() {
        String pattern = Language.m_128107_().m_6834_(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // Only plain %s is replaced; Minecraft also handles %1$s positions and %% escapes.
            if (c == '%' && i + 1 < pattern.length() && pattern.charAt(i + 1) == 's') {
                Object arg = next < args.length ? args[next++] : "";
                // Component arguments lose their style here; Minecraft keeps each argument's own
                // styling.
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
