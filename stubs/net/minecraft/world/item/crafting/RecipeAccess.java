// Stand-in for Minecraft's RecipeAccess (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeAccess {
}
