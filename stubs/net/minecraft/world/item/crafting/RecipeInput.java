// Stand-in for Minecraft's RecipeInput (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
