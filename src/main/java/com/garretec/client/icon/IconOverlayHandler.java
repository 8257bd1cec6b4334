/*
 * Client-only overlay, active only while translation and icon mode are both enabled and a screen
 * other than the config screen is open. On each screen render it clamps the stored position to the
 * screen, draws the icon, then asks TextAssembler for the text block under the icon's centre and
 * shows its translation from TranslationService. Press, drag and release handlers share the static
 * dragging flag and grab offset. Release writes the rounded position back to TranslatorSettings,
 * which ensureLoaded reads only once.
 */
package com.garretec.client.icon;

import com.garretec.GarreTec;
import com.garretec.client.render.RenderBypass;
import com.garretec.client.render.TextAssembler;
import com.garretec.client.screen.TranslatorConfigScreen;
import com.garretec.config.TranslatorSettings;
import com.garretec.translation.TranslationService;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A floating, draggable "T" icon drawn over screens. When it sits over a block of text, a panel
 * next to it shows that whole text translated.
 *
 * Panel text is drawn inside {@link RenderBypass} so it is not intercepted and translated again.
 * Dragging is handled through press/drag/release events, which are cancelled while the icon is
 * being moved.
 */
@Mod.EventBusSubscriber(modid = GarreTec.MOD_ID, value = Dist.CLIENT)
public final class IconOverlayHandler {

    /**
     * Side of the square icon in pixels, used for drawing, hit testing and finding the icon's
     * centre.
     */
    public static final int SIZE = 16;
    private static final int PANEL_MAX_WIDTH = 240;
    private static final int PANEL_PADDING = 5;
    private static final int PANEL_LINE_HEIGHT = 9;

    /**
     * Set only by a left press on the icon and cleared by the next release; while set, drag and
     * release events are consumed.
     */
    private static boolean dragging = false;
    /**
     * Cursor offset from the icon's top-left corner at the press, so dragging keeps the same grab
     * point instead of snapping the corner to the cursor.
     */
    private static double grabOffsetX;
    private static double grabOffsetY;

    /** Icon position, loaded lazily from the settings on first use. NaN = not initialised. */
    private static float iconX = Float.NaN;
    private static float iconY = Float.NaN;

    private IconOverlayHandler() {}

    /**
     * Shared gate for rendering, pressing and TextInterceptor; false when no screen is open or the
     * config screen is showing.
     */
    public static boolean overlayActive() {
        var settings = TranslatorSettings.get();
        if (!settings.enabled || !settings.iconMode) return false;
        Screen screen = Minecraft.m_91087_().f_91080_;
        return screen != null && !(screen instanceof TranslatorConfigScreen);
    }

    private static void ensureLoaded() {
        if (Float.isNaN(iconX)) {
            var settings = TranslatorSettings.get();
            iconX = settings.iconX;
            iconY = settings.iconY;
        }
    }

    private static boolean overIcon(double mx, double my) {
        ensureLoaded();
        // Edges are inclusive: an icon at x = 10 accepts cursor x from 10 to 26.
        return mx >= iconX && mx <= iconX + SIZE && my >= iconY && my <= iconY + SIZE;
    }

    // ---- Rendering ----

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!overlayActive()) return;
        ensureLoaded();

        Screen screen = event.getScreen();
        // Clamp in case the window got resized smaller than the stored position.
        iconX = clamp(iconX, 2, screen.f_96543_ - SIZE - 2);
        iconY = clamp(iconY, 2, screen.f_96544_ - SIZE - 2);

        GuiGraphics g = event.getGuiGraphics();
        int x = Math.round(iconX);
        int y = Math.round(iconY);

        // Draw the icon above the screen's contents.
        g.m_280168_().m_85836_();
        // Depth 600 lifts the icon above the screen's widgets; the pose is popped after the
        // letter, so this offset does not carry into the panel, which sets its own depth.
        g.m_280168_().m_252880_(0, 0, 600);

        // The fill and border colours change while dragging to show the icon is held.
        g.m_280509_(x, y, x + SIZE, y + SIZE, dragging ? 0xE02E6B2E : 0xE01F2A3F);
        // 1px border to distinguish the icon from nearby text.
        int border = dragging ? 0xFF7CFC7C : 0xFF8AB8FF;
        g.m_280509_(x, y, x + SIZE, y + 1, border);
        g.m_280509_(x, y + SIZE - 1, x + SIZE, y + SIZE, border);
        g.m_280509_(x, y, x + 1, y + SIZE, border);
        g.m_280509_(x + SIZE - 1, y, x + SIZE, y + SIZE, border);

        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280137_(font, "T", x + SIZE / 2, y + 4, 0xFFFFFF);
        g.m_280168_().m_85849_();

        renderTranslationPanel(g, screen, font);
    }

    private static void renderTranslationPanel(GuiGraphics g, Screen screen, Font font) {
        // Sampled at the icon's centre; a null block means no assembled line is near enough, and
        // no panel is drawn.
        String block = TextAssembler.blockAt(iconX + SIZE / 2f, iconY + SIZE / 2f);
        if (block == null) return;

        var settings = TranslatorSettings.get();
        // translateLong is requested every frame, but only cachedTranslation is shown, so the
        // placeholder key appears while it returns null.
        TranslationService.translateLong(block, settings.targetLanguage);
        String translated = TranslationService.cachedTranslation(block, settings.targetLanguage);

        Component content = translated != null
                ? Component.m_237113_(translated)
                : Component.m_237115_("garretec.icon.translating");

        // Half the screen width, kept between 120 and 240: a 300-wide screen gives 150, a 600-wide
        // screen gives 240; wrapping subtracts both paddings.
        int maxWidth = Math.min(PANEL_MAX_WIDTH, Math.max(120, screen.f_96543_ / 2));
        List<FormattedCharSequence> lines = font.m_92923_(content, maxWidth - PANEL_PADDING * 2);
        // Leaves 20 pixels plus two lines of margin, never below 3 lines: a 200-high screen gives
        // 180 / 9 - 2 = 18.
        int maxLines = Math.max(3, (screen.f_96544_ - 20) / PANEL_LINE_HEIGHT - 2);
        boolean truncated = lines.size() > maxLines;
        if (truncated) lines = lines.subList(0, maxLines);

        int width = maxWidth;
        // When truncated, one extra line of height is kept for the ellipsis.
        int height = PANEL_PADDING * 2 + lines.size() * PANEL_LINE_HEIGHT + (truncated ? PANEL_LINE_HEIGHT : 0);

        // Anchor the panel next to the icon, flipped/clamped to stay on screen.
        int px = Math.round(iconX) + SIZE + 6;
        // Flips to the icon's left when it would come within 4 pixels of the right edge, then is
        // pinned 4 pixels inside the left edge.
        if (px + width > screen.f_96543_ - 4) px = Math.round(iconX) - width - 6;
        if (px < 4) px = 4;
        int py = Math.round(iconY);
        // Shifted up to end 4 pixels above the bottom, then pinned 4 from the top, so on a screen
        // shorter than the panel the top edge wins.
        if (py + height > screen.f_96544_ - 4) py = screen.f_96544_ - 4 - height;
        if (py < 4) py = 4;

        // Keep the panel's own text from being intercepted; the bypass is released on every exit path.
        RenderBypass.push();
        try {
            g.m_280168_().m_85836_();
            // Depth 700 puts the panel above the icon's 600.
            g.m_280168_().m_252880_(0, 0, 700);

            g.m_280509_(px, py, px + width, py + height, 0xF0100018);
            int border = 0xFF8AB8FF;
            g.m_280509_(px, py, px + width, py + 1, border);
            g.m_280509_(px, py + height - 1, px + width, py + height, border);
            g.m_280509_(px, py, px + 1, py + height, border);
            g.m_280509_(px + width - 1, py, px + width, py + height, border);

            int lineY = py + PANEL_PADDING;
            for (var line : lines) {
                g.m_280648_(font, line, px + PANEL_PADDING, lineY, 0xFFFFFF);
                lineY += PANEL_LINE_HEIGHT;
            }
            if (truncated) {
                g.m_280488_(font, "...", px + PANEL_PADDING, lineY, 0xAAAAAA);
            }

            g.m_280168_().m_85849_();
        } finally {
            RenderBypass.pop();
        }
    }

    // ---- Input (press / drag / release tracking) ----

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only button 0 on an active overlay can start a drag; other presses reach the screen
        // untouched.
        if (!overlayActive() || event.getButton() != 0) return;
        if (overIcon(event.getMouseX(), event.getMouseY())) {
            dragging = true;
            grabOffsetX = event.getMouseX() - iconX;
            grabOffsetY = event.getMouseY() - iconY;
            // Cancelling stops the screen from also handling the click on whatever lies under the
            // icon.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!dragging) return;
        // Not clamped here; the next render clamps the position to the screen.
        iconX = (float) (event.getMouseX() - grabOffsetX);
        iconY = (float) (event.getMouseY() - grabOffsetY);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        if (!dragging) return;
        dragging = false;
        // Settings are written once, at release, rounded to whole pixels, rather than on every
        // drag event.
        TranslatorSettings.get().setIconPosition(Math.round(iconX), Math.round(iconY));
        event.setCanceled(true);
    }

    private static float clamp(float value, float min, float max) {
        // The lower bound is checked first: clamp(1, 2, 50) gives 2, clamp(60, 2, 50) gives 50,
        // clamp(30, 2, 50) gives 30.
        return value < min ? min : Math.min(value, max);
    }
}
