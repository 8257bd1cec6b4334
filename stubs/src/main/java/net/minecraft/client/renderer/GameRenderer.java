// Stand-in for Minecraft's GameRenderer: one frame is the HUD, then the open screen, then Forge's
// screen render event.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private final Minecraft minecraft;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_109093_(float partialTick, long nanoTime, boolean renderLevel) {
        GuiGraphics graphics = new GuiGraphics(minecraft);
        // No world or HUD is drawn, and no Pre events are posted, unlike Forge.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_88315_(graphics, (int) minecraft.mouseX, (int) minecraft.mouseY, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
    }
}
