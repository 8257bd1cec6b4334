// Sample mod of the stand-in host: one item, one screen and one HUD drawer, drawing what the
// stand-in client's typed actions put into the lists below.
package com.example.examplemod;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Mod(ExampleMod.MOD_ID)
public class ExampleMod {
    public static final String MOD_ID = "examplemod";

    /** A text at a place; width is the wrap width of a paragraph. */
    public record Placed(int x, int y, int width, String text) {}

    public static final List<Placed> SCREEN_TEXTS = new CopyOnWriteArrayList<>();
    public static final List<Placed> PARAGRAPHS = new CopyOnWriteArrayList<>();
    public static final List<Placed> HUD_TEXTS = new CopyOnWriteArrayList<>();
    public static final List<String> ITEM_LINES = new CopyOnWriteArrayList<>();

    public static final Item SAMPLE_ITEM = new Item(new Item.Properties()) {
        @Override
        public void appendHoverText(ItemStack stack, List<Component> lines) {
            for (String line : ITEM_LINES) lines.add(Component.m_237113_(line));
        }
    };

    public ExampleMod() {
        ForgeRegistries.ITEMS.register(new ResourceLocation(MOD_ID, "sample_item"), SAMPLE_ITEM);
    }
}
