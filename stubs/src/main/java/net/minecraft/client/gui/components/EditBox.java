// Stand-in for Minecraft's EditBox: a one-line text field; typed characters go to it while it has
// focus, and each change reaches its responder.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import java.util.function.Consumer;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(net.minecraft.client.gui.Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Any character is appended at the end; Minecraft rejects characters not allowed in chat
        // and inserts at the cursor.
        if (!m_93696_() || value.length() >= maxLength) return false;
        m_94144_(value + codePoint);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace at the end is handled; Minecraft also has cursor keys, Delete, selection
        // and clipboard shortcuts.
        if (!m_93696_() || keyCode != KEY_BACKSPACE || value.isEmpty()) return false;
        m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        var font = Minecraft.m_91087_().f_91062_;
        int textY = m_252907_() + (f_93619_ - 8) / 2;
        if (value.isEmpty() && !m_93696_() && hint != null) {
            graphics.m_280430_(font, hint, m_252754_() + 4, textY, 0x707070);
        } else {
            graphics.m_280488_(font, value, m_252754_() + 4, textY, 0xE0E0E0);
        }
    }
}
