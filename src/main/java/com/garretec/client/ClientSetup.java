/*
 * Declares the mod's two key mappings in one shared category and registers both when Forge fires
 * the key-mapping registration event on the mod bus, on the client only. SHOW_ORIGINAL is the
 * binding TextInterceptor polls to suspend translation while it is held.
 */
package com.garretec.client;

import com.garretec.GarreTec;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GarreTec.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    public static final KeyMapping OPEN_CONFIG = new KeyMapping("key.garretec.open_config", -1, "key.categories.garretec");
    public static final KeyMapping SHOW_ORIGINAL = new KeyMapping("key.garretec.show_original", 342, "key.categories.garretec");

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONFIG);
        event.register(SHOW_ORIGINAL);
    }
}
