// Stand-in for Minecraft's RecipeType (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CampfireCookingRecipe> CAMPFIRE_COOKING = new RecipeType<>() {
        @Override
        public String toString() {
            return "campfire_cooking";
        }
    };
}
