/*
 * Translates the text lines of a tooltip as it is gathered for drawing, after other listeners have
 * added their lines. onGatherTooltip stops early when translation is off, the show-original key is
 * held, item tooltips are disabled for an item, or the owner is not translatable. Tooltips without
 * an item get their owner from currentOwner. Each text line is passed to TranslationService, which
 * returns a cached translation or the unchanged text.
 */
package com.garretec.event;

import com.garretec.GarreTec;
import com.garretec.client.render.TextInterceptor;
import com.garretec.config.TranslatorSettings;
import com.garretec.translation.TranslationService;
import com.garretec.util.ModOriginResolver;
import com.garretec.util.TranslationGate;
import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Translates the text lines of tooltips gathered for rendering, in the
 * {@code RenderTooltipEvent.GatherComponents} event at lowest priority.
 *
 * <p>Item tooltips are attributed with {@link ModOriginResolver#resolveItemOwner}; tooltips without
 * an item are attributed to the open screen or the calling mod.
 */
@Mod.EventBusSubscriber(modid = GarreTec.MOD_ID, value = Dist.CLIENT)
public final class ScreenTooltipHandler {
    private ScreenTooltipHandler() {}

    /**
     * Lowest priority lets lines added by other listeners at higher priority be in the list when
     * it is translated.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGatherTooltip(RenderTooltipEvent.GatherComponents event) {
        TranslatorSettings settings = TranslatorSettings.get();
        if (!settings.enabled || TextInterceptor.isShowOriginalHeld()) {
            return;
        }

        String owner;
        if (!event.getItemStack().m_41619_()) {
            if (!settings.translateItemTooltips) {
                return;
            }
            owner = ModOriginResolver.resolveItemOwner(event.getItemStack());
        } else {
            owner = currentOwner();
        }
        if (!TranslationGate.isTranslatable(owner)) {
            return;
        }

        boolean showOriginal = settings.showOriginal;
        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        for (int i = 0; i < elements.size(); i++) {
            // Elements holding a TooltipComponent on the right side have no text and are skipped.
            FormattedText line = elements.get(i).left().orElse(null);
            if (line == null) {
                continue;
            }
            String text = line.getString();
            if (text.isEmpty()) {
                continue;
            }
            String translated = TranslationService.translate(text, settings.targetLanguage);
            // An equal result means a cache miss or no translation is available; the line stays as
            // it is until a later gather finds the translation cached.
            if (translated.equals(text)) {
                continue;
            }
            if (showOriginal) {
                TranslationService.markOutput(text);
                elements.add(i + 1, Either.left(Component.m_237113_(translated)
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC)));
                // Skips the inserted line. For example, [A, B] with A translated becomes [A, A',
                // B], and the next pass reads B at index 2.
                i++;
            } else {
                // Only the style of the first styled part is kept, falling back to the empty
                // style, so mixed styling within one line collapses to a single style.
                Style style = line.m_7451_((s, ignored) -> Optional.of(s), Style.f_131099_).orElse(Style.f_131099_);
                elements.set(i, Either.left(Component.m_237113_(translated).m_6270_(style)));
            }
        }
    }

    /**
     * Owner to attribute standalone (non-item) screen tooltips to: the open screen's class, falling
     * back to the mod whose code requested the tooltip.
     */
    private static String currentOwner() {
        // A screen owner is used only if it is translatable; otherwise the code that requested the
        // tooltip decides.
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            String fromScreen = ModOriginResolver.resolveScreenOwner(screen.getClass());
            if (TranslationGate.isTranslatable(fromScreen)) {
                return fromScreen;
            }
        }
        return ModOriginResolver.resolveCallerOwner();
    }
}
