// Stand-in for Minecraft's CampfireCookingRecipe (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public class CampfireCookingRecipe implements Recipe<SingleRecipeInput> {
}
