// Stand-in for Minecraft's NaturalSpawner (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    public static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos, BlockState state, FluidState fluid,
            EntityType<?> type) {
        return fluid.isEmpty() && state.getCollisionShape(level, pos).isEmpty();
    }
}
