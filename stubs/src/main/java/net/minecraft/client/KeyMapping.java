// Stand-in for Minecraft's KeyMapping (with Forge's getKey()): a named binding to a key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private InputConstants.Key key;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = InputConstants.Type.KEYSYM.m_84895_(keyCode);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    public boolean m_90862_() {
        return key == InputConstants.f_84822_;
    }

    /**
     * Unknown keysym never matches; the game then matches a SCANCODE key by scancode.
     */
    public boolean m_90832_(int keysym, int scancode) {
        return keysym != InputConstants.f_84822_.m_84873_()
                && key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    public String m_90860_() {
        return name;
    }
}
