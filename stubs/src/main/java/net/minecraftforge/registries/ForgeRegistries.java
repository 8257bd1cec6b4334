// Stand-in for Forge's ForgeRegistries: the item registry, keyed by namespaced id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>() {
        private final Map<Item, ResourceLocation> keys = new ConcurrentHashMap<>();

        @Override
        public void register(ResourceLocation key, Item value) {
            if (keys.putIfAbsent(value, key) != null) throw new IllegalStateException("Already registered: " + key);
        }

        // Null for an unregistered item; Forge's item registry returns its default key.
        @Override
        public ResourceLocation getKey(Item value) {
            return keys.get(value);
        }
    };
}
