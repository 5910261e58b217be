// Stand-in for Minecraft's PlacementFilter (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.placement;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public interface PlacementFilter extends PlacementModifier {
    @Override
    default void modify(PlacementContext context, RandomSource random, BlockPos origin, Consumer<BlockPos> output) {
        if (shouldPlace(context, random, origin)) {
            output.accept(origin);
        }
    }

    boolean shouldPlace(PlacementContext context, RandomSource random, BlockPos origin);
}
