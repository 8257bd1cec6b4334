// Stand-in for Minecraft's FormattedText: text made of styled parts.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    /**
     * Lacks Minecraft's unstyled visit, so this walks the styled one instead.
     */
    default String getString() {
        StringBuilder builder = new StringBuilder();
        m_7451_((style, text) -> {
            builder.append(text);
            return Optional.empty();
        }, Style.f_131099_);
        return builder.toString();
    }

    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.m_7164_(style.m_131146_(parent), text);
            }
        };
    }

    interface StyledContentConsumer<T> {
        Optional<T> m_7164_(Style style, String text);
    }
}
