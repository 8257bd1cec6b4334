package com.garretec.event;

import com.garretec.client.render.TextInterceptor;
import com.garretec.config.TranslatorSettings;
import com.garretec.translation.TranslationService;
import com.garretec.util.ModOriginResolver;
import com.garretec.util.TranslationGate;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Translates item tooltips.
 *
 * <p>The tooltip strings are rewritten in place in the {@link ItemTooltipEvent} list.
 *
 * <p>Ownership uses {@link ModOriginResolver#resolveItemOwner}, which attributes items to the mod
 * that registered them.
 */
public class TooltipTranslationHandler {
    /**
     * Lowest priority lets lines added by other handlers be present before they are rewritten.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        // Holding the show-original key leaves the item lines as they are, as for other tooltips.
        if (!TranslatorSettings.get().translateItemTooltips || TextInterceptor.isShowOriginalHeld()) {
            return;
        }
        String modId = ModOriginResolver.resolveItemOwner(event.getItemStack());
        if (!TranslationGate.isTranslatable(modId)) {
            return;
        }

        boolean showOriginal = TranslatorSettings.get().showOriginal;
        List<Component> tooltip = event.getToolTip();
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            String text = line.getString();
            if (text.isEmpty()) {
                continue;
            }
            String translated = TranslationGate.maybeTranslate(modId, text);
            if (translated.equals(text)) {
                continue;
            }
            // Read once so every line of this tooltip uses the same mode.
            if (showOriginal) {
                TranslationService.markOutput(text);
                tooltip.add(i + 1, Component.m_237113_(translated)
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                // The list grew by one, so skip the inserted line rather than translate it again.
                i++;
            } else {
                // The replacement is one component, so only the style read from the whole line
                // carries over.
                tooltip.set(i, Component.m_237113_(translated).m_6270_(line.m_7383_()));
            }
        }
    }
}
