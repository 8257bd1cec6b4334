package com.garretec.client;

import com.garretec.client.screen.TranslatorConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Opens the config screen when the OPEN_CONFIG key is pressed, over whatever screen is open.
 */
public final class KeyInputHandler {

    /** GLFW's action code for a key going down. */
    private static final int PRESS = 1;

    private KeyInputHandler() {}

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        if (event.getAction() != PRESS || !ClientSetup.OPEN_CONFIG.m_90832_(event.getKey(), event.getScanCode())) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        client.m_91152_(new TranslatorConfigScreen(client.f_91080_));
    }
}
