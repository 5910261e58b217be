// Stand-in for Minecraft's RecipeManager (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.crafting;

public class RecipeManager implements RecipeAccess {
    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return new CachedCheck<>() {
        };
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
    }
}
