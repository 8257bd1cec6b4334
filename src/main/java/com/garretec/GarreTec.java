/*
 * Mod entry point that wires the translator into Forge's two event buses when the loader
 * constructs it. The constructor puts the common-setup listener on the mod bus, and the tooltip
 * handler and server-stopping listener on the game bus. Common setup queues the first
 * TranslatorSettings.get() call, and server stopping flushes TranslationService. Key input
 * handling is added only when running on a client.
 */
package com.garretec;

import com.garretec.client.KeyInputHandler;
import com.garretec.config.TranslatorSettings;
import com.garretec.event.TooltipTranslationHandler;
import com.garretec.translation.TranslationService;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(GarreTec.MOD_ID)
public class GarreTec {

    public static final String MOD_ID = "garretec";
    public static final Logger LOGGER = LogManager.getLogger("GarreTec");

    public GarreTec() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);

        MinecraftForge.EVENT_BUS.register(TooltipTranslationHandler.class);
        MinecraftForge.EVENT_BUS.addListener(this::onServerStopping);

        // Checked against the physical side, so the key handler class is registered only on a
        // client distribution.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(KeyInputHandler.class);
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Forces the config to load
        event.enqueueWork(TranslatorSettings::get);
    }

    private void onServerStopping(final ServerStoppingEvent event) {
        TranslationService.flush();
    }

}
