// Stand-in for Minecraft's ItemCooldowns (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item;

public class ItemCooldowns {
    public boolean isOnCooldown(ItemStack stack) {
        return false;
    }
}
