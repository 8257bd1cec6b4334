package com.garretec.client.render;

import com.garretec.client.ClientSetup;
import com.garretec.client.icon.IconOverlayHandler;
import com.garretec.config.TranslatorSettings;
import com.garretec.translation.TranslationService;
import com.garretec.util.ModOriginResolver;
import com.garretec.util.TranslationGate;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Render-time text translation. Every eligible string draw is collected by
 * {@link TextAssembler}, and is then replaced if its assembled line has a translation:
 *
 * <ul>
 *   <li><b>First segment</b> of a line: the entire line is drawn translated, scaled down to fit
 *       the line's original width.</li>
 *   <li><b>Following segments</b>: drawn blank.</li>
 *   <li>Otherwise the original is drawn.</li>
 * </ul>
 *
 * Draws made while {@link RenderBypass} is active are left alone.
 */
public final class TextInterceptor {

    private TextInterceptor() {}

    /**
     * A scale of 1.0 means no scaling; empty text means draw nothing.
     */
    public record StringOverride(String text, float scale) {}
    public record SequenceOverride(FormattedCharSequence sequence, float scale) {}

    // ---- plain strings ----

    /**
     * Text replacement for plain string draws. Coordinates and widths are converted to screen
     * space with the pose matrix, so the horizontal scale read from it gives the on-screen width
     * ratio of this particular draw.
     */
    public static StringOverride interceptString(Font font, String text, float x, float y, Matrix4f pose) {
        if (text == null || text.isEmpty() || !baseChecks() || RenderBypass.active()) return null;
        if (!textEligible(text)) return null;

        // When the owner is not translatable but the overlay is active, text is still collected
        // for blockAt with swapping off.
        boolean globalOk = TranslationGate.isTranslatable(currentOwner());
        if (!globalOk && !IconOverlayHandler.overlayActive()) return null;

        // Only scale and translation are read from the pose; rotation and skew are ignored. With
        // scale 2 and translation 5, x 10 becomes 25.
        float scaleX = pose.m00();
        float scaleY = pose.m11();
        float sx = x * scaleX + pose.m30();
        float sy = y * scaleY + pose.m31();

        // Width is passed in screen units: local width times scaleX.
        TextAssembler.Swap swap = TextAssembler.process(font, text, sx, sy, font.m_92895_(text) * scaleX, globalOk);
        if (swap == null) return null;

        if (swap.line().isEmpty()) return new StringOverride("", 1.0f);
        return new StringOverride(swap.line(), fitScale(font.m_92895_(swap.line()), swap.availableScreenWidth(), scaleX));
    }

    // ---- formatted text sequences ----

    public static SequenceOverride interceptSequence(
            Font font, FormattedCharSequence sequence, float x, float y, Matrix4f pose) {
        if (sequence == null || sequence == FormattedCharSequence.f_13691_
                || !baseChecks() || RenderBypass.active()) {
            return null;
        }

        StringBuilder textBuilder = new StringBuilder();
        // A one-element array, because the lambda cannot assign a local. It keeps the initial
        // style when the sequence yields no code points.
        Style[] firstStyle = { Style.f_131099_ };
        // Returning true continues the visit over every code point.
        sequence.m_13731_((index, style, codePoint) -> {
            if (textBuilder.isEmpty()) firstStyle[0] = style;
            textBuilder.appendCodePoint(codePoint);
            return true;
        });
        String text = textBuilder.toString();
        if (text.isEmpty() || !textEligible(text)) return null;

        boolean globalOk = TranslationGate.isTranslatable(currentOwner());
        if (!globalOk && !IconOverlayHandler.overlayActive()) return null;

        float scaleX = pose.m00();
        float scaleY = pose.m11();
        float sx = x * scaleX + pose.m30();
        float sy = y * scaleY + pose.m31();

        TextAssembler.Swap swap = TextAssembler.process(font, text, sx, sy, font.m_92724_(sequence) * scaleX, globalOk);
        if (swap == null) return null;

        if (swap.line().isEmpty()) return new SequenceOverride(FormattedCharSequence.f_13691_, 1.0f);

        // The replacement keeps the style of the sequence's first character.
        FormattedText replaced = FormattedText.m_130762_(swap.line(), firstStyle[0]);
        float fit = fitScale(font.m_92852_(replaced), swap.availableScreenWidth(), scaleX);
        return new SequenceOverride(Language.m_128107_().m_5536_(replaced), fit);
    }

    /**
     * Horizontal scale that fits the translated line into the available screen width. Lines that
     * almost fit (0.92 or more) stay unscaled; the scale never goes below 0.4.
     */
    private static float fitScale(float translatedLocalWidth, float availableScreenWidth, float poseScaleX) {
        // Example: 120 screen pixels at pose scale 2 give 60 local. A width of 100 scales to 0.6,
        // 64 gives 0.9375 and stays at 1.0, and 200 gives 0.3, raised to 0.4. An unscaled line can
        // therefore overrun by up to about 8.7%.
        if (translatedLocalWidth <= 0) return 1.0f;
        float poseScale = Math.abs(poseScaleX);
        // A near-zero pose scale would make the division blow up.
        if (poseScale < 0.0001f || availableScreenWidth <= 0) return 1.0f;
        float availableLocal = Math.abs(availableScreenWidth) / poseScale;
        float scale = availableLocal / translatedLocalWidth;
        if (scale >= 0.92f) return 1.0f;
        return Math.max(scale, 0.4f);
    }

    /**
     * Copy of {@code pose} scaled around the anchor point. Mild shrinking (0.85 or more) only
     * narrows the text; stronger shrinking scales it in both directions.
     */
    public static Matrix4f scaledMatrix(Matrix4f pose, float scale, float anchorX, float anchorY) {
        // The pose itself is not modified; translating to the anchor and back keeps the anchor
        // point fixed. fitScale never yields values from 0.92 up to just under 1.0, so only 0.85
        // to 0.92 narrows text alone.
        Matrix4f result = new Matrix4f(pose);
        result.translate(anchorX, anchorY, 0f);
        if (scale >= 0.85f) result.scale(scale, 1.0f, 1.0f);
        else result.scale(scale, scale, 1.0f);
        result.translate(-anchorX, -anchorY, 0f);
        return result;
    }

    // ---- pre-wrapping ----

    /** Translates text destined for word wrapping BEFORE it wraps. */
    public static FormattedText interceptWordWrap(FormattedText text) {
        // Unlike the draw hooks, this ignores RenderBypass and records nothing for TextAssembler.
        if (text == null || !baseChecks()) return text;
        String plain = text.getString();
        if (!textEligible(plain) || !TranslationGate.isTranslatable(currentOwner())) return text;

        String translated = TranslationService.translate(plain, TranslatorSettings.get().targetLanguage);
        // Returning the original object keeps its mixed styling. A translation collapses all
        // styling to the first style.
        if (translated.equals(plain)) return text;

        // The visitor stops at the first styled part; orElse covers text with no parts.
        Style firstStyle = text.m_7451_((style, part) -> Optional.of(style), Style.f_131099_).orElse(Style.f_131099_);
        return FormattedText.m_130762_(translated, firstStyle);
    }

    // ---- guards ----

    private static boolean baseChecks() {
        TranslatorSettings settings = TranslatorSettings.get();
        // While the key is held nothing reaches TextAssembler, so that frame collects no segments.
        return settings.enabled && !isShowOriginalHeld();
    }

    private static boolean textEligible(String text) {
        return TranslationService.shouldTranslate(text) && !TranslationService.isKnownOutput(text);
    }

    /** Whose text is being drawn: the current screen's mod, or (for HUD overlays) the draw site. */
    private static String currentOwner() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            String owner = ModOriginResolver.resolveScreenOwner(screen.getClass());
            if (TranslationGate.isTranslatable(owner)) return owner;
            return ModOriginResolver.resolveCallerOwner();
        }
        if (TranslatorSettings.get().translateHud) return ModOriginResolver.resolveCallerOwner();
        // With no screen and translateHud off, the owner is always "minecraft".
        return "minecraft";
    }

    /** Whether the "show original" key is currently held. */
    public static boolean isShowOriginalHeld() {
        var keyMapping = ClientSetup.SHOW_ORIGINAL;
        if (keyMapping == null || keyMapping.m_90862_()) return false;

        // Poll the key's raw state from the window.
        InputConstants.Key key = keyMapping.getKey();
        // Only KEYSYM bindings are polled; any other binding type never reads as held.
        if (key.m_84868_() != InputConstants.Type.KEYSYM) return false;
        Minecraft client = Minecraft.m_91087_();
        return client.m_91268_() != null
                && InputConstants.m_84830_(client.m_91268_().m_85439_(), key.m_84873_());
    }
}
