// Stand-in for Minecraft's SingleRecipeInput (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
