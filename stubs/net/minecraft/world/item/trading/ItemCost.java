// Stand-in for Minecraft's ItemCost (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Holder<net.minecraft.world.item.Item> item, int count) {
    public ItemCost(ItemLike item, int count) {
        this(item.asItem().builtInRegistryHolder(), count);
    }
}
