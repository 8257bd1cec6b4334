// Stand-in for Minecraft's ItemStack: called members only.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean m_41619_() {
        // Ignores count and air, unlike Minecraft.
        return item == null;
    }

    public Item m_41720_() {
        return item;
    }
}
