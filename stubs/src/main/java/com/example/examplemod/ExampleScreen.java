// Sample mod of the stand-in host: a screen drawing its texts, wrapped paragraphs and, while
// hovered, the sample item's tooltip or a plain tooltip.
package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class ExampleScreen extends Screen {
    public boolean hoveringItem;
    public List<Component> tooltip = List.of();

    public ExampleScreen() {
        super(Component.m_237115_("examplemod.screen.title"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        for (ExampleMod.Placed text : ExampleMod.SCREEN_TEXTS) {
            graphics.m_280488_(f_96547_, text.text(), text.x(), text.y(), 0xFFFFFF);
        }
        for (ExampleMod.Placed paragraph : ExampleMod.PARAGRAPHS) {
            int y = paragraph.y();
            for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(paragraph.text()), paragraph.width())) {
                graphics.m_280648_(f_96547_, line, paragraph.x(), y, 0xFFFFFF);
                y += 9;
            }
        }
        if (hoveringItem) graphics.m_280153_(f_96547_, new ItemStack(ExampleMod.SAMPLE_ITEM), mouseX, mouseY);
        if (!tooltip.isEmpty()) graphics.m_280666_(f_96547_, tooltip, mouseX, mouseY);
    }
}
