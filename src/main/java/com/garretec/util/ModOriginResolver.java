package com.garretec.util;

import com.garretec.GarreTec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Finds which mod a piece of text belongs to. A class belongs to the mod whose {@code @Mod} class
 * shares the longest package prefix with it, and to "minecraft" when no mod's package holds it.
 * Results are remembered per class, since this runs on every text draw.
 */
public final class ModOriginResolver {

    private static final String GAME = "minecraft";

    private static final ClassValue<String> OWNERS = new ClassValue<>() {
        @Override
        protected String computeValue(Class<?> type) {
            return ownerOf(type.getPackageName());
        }
    };

    private static final StackWalker STACK = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private static volatile Map<String, String> modPackages;

    private ModOriginResolver() {}

    /** The namespace the item is registered under. */
    public static String resolveItemOwner(ItemStack stack) {
        ResourceLocation key = stack.m_41619_() ? null : ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? GAME : key.m_135827_();
    }

    /** The mod whose code defines the class. */
    public static String resolveScreenOwner(Class<?> type) {
        return OWNERS.get(type);
    }

    /** The first mod on the call stack that is neither this mod nor the game. */
    public static String resolveCallerOwner() {
        return STACK.walk(frames -> frames
                .map(frame -> OWNERS.get(frame.getDeclaringClass()))
                .filter(owner -> !owner.equals(GAME) && !owner.equals(GarreTec.MOD_ID))
                .findFirst()).orElse(GAME);
    }

    private static String ownerOf(String packageName) {
        String owner = GAME;
        int longest = -1;
        for (Map.Entry<String, String> entry : modPackages().entrySet()) {
            String prefix = entry.getKey();
            boolean inside = packageName.equals(prefix) || packageName.startsWith(prefix + ".");
            if (inside && prefix.length() > longest) {
                longest = prefix.length();
                owner = entry.getValue();
            }
        }
        return owner;
    }

    /** Package of each constructed mod's {@code @Mod} class, to its mod id. */
    private static Map<String, String> modPackages() {
        Map<String, String> packages = modPackages;
        if (packages == null) {
            Map<String, String> found = new HashMap<>();
            ModList.get().forEachModContainer((id, container) -> {
                Object mod = container.getMod();
                if (mod != null) found.put(mod.getClass().getPackageName(), id);
            });
            packages = found;
            // Kept only once mods exist, so an early call cannot pin an empty table.
            if (!found.isEmpty()) modPackages = found;
        }
        return packages;
    }
}
