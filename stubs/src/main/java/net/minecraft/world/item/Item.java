// Stand-in for Minecraft's Item: an item type that adds lines to its tooltip.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

import java.util.List;

public class Item {
    public Item(Properties properties) {
    }

    /** Lines of the tooltip (the real game's appendHoverText, without level and flags). */
    public void appendHoverText(ItemStack stack, List<Component> lines) {
    }

    public static class Properties {
    }
}
