// Sample mod of the stand-in host: draws its HUD texts every frame.
package com.example.examplemod;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = ExampleMod.MOD_ID, value = Dist.CLIENT)
public class ExampleHud {
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        for (ExampleMod.Placed text : ExampleMod.HUD_TEXTS) {
            event.getGuiGraphics().m_280488_(Minecraft.m_91087_().f_91062_, text.text(), text.x(), text.y(), 0xFFFFFF);
        }
    }
}
