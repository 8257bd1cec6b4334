// Stand-in for Minecraft's GuiGraphics: strings are drawn through the Font, fills and tooltips are
// written to the frame's output.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private static final int FULL_BRIGHT = 15728880;
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource bufferSource = new MultiBufferSource() {};

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Matrix4f m = pose.m_85850_().m_252922_();
        // Applies only the pose translation and keeps reversed corners, where the game's fill
        // swaps them.
        minecraft.f_91062_.frameOutput.add(String.format("fill %d,%d to %d,%d #%08X",
                (int) (x1 + m.m30()), (int) (y1 + m.m31()), (int) (x2 + m.m30()), (int) (y2 + m.m31()), color));
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return font.m_271703_(text, x, y, color, true, pose.m_85850_().m_252922_(), bufferSource,
                Font.DisplayMode.NORMAL, 0, FULL_BRIGHT);
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return font.m_272191_(text, x, y, color, true, pose.m_85850_().m_252922_(), bufferSource,
                Font.DisplayMode.NORMAL, 0, FULL_BRIGHT);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280648_(font, Language.m_128107_().m_5536_(text), x, y, color);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        FormattedCharSequence sequence = Language.m_128107_().m_5536_(text);
        m_280648_(font, sequence, x - font.m_92724_(sequence) / 2, y, color);
    }

    /** An item's tooltip: its lines, then ItemTooltipEvent, then the lines are gathered and drawn. */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>();
        // Only the hover text; the game's tooltip lines begin with the item's name.
        stack.m_41720_().appendHoverText(stack, lines);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        renderTooltip(stack, lines, x, y);
    }

    /** A tooltip of plain lines, with no item. */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        renderTooltip(ItemStack.f_41583_, lines, x, y);
    }

    private void renderTooltip(ItemStack stack, List<Component> lines, int x, int y) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (Component line : lines) elements.add(Either.left(line));
        // A canceled event is not checked; Forge's gather step then yields no lines.
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        for (Either<FormattedText, TooltipComponent> element : elements) {
            // Logged unwrapped at the mouse; the game offsets the box 12 pixels and keeps it on
            // screen.
            element.left().ifPresent(text -> minecraft.f_91062_.frameOutput.add(String.format("tooltip at %d,%d: \"%s\"%s",
                    x, y, text.getString(), text.<String>m_7451_((style, part) -> java.util.Optional.of(style.toString()),
                            net.minecraft.network.chat.Style.f_131099_).orElse(""))));
        }
    }
}
