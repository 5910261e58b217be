// Stand-in for Minecraft's ItemEnchantments (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.enchantment;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments();

    private ItemEnchantments() {
    }

    public boolean isEmpty() {
        return true;
    }

    @Override
    public String toString() {
        return "{}";
    }
}
