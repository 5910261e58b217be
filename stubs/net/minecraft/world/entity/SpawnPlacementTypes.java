// Stand-in for Minecraft's SpawnPlacementTypes (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;

public class SpawnPlacementTypes {
    public static final SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    public static final SpawnPlacementType IN_WATER = (level, pos, type) ->
            level.getFluidState(pos).is(FluidTags.WATER) && !level.getBlockState(pos.above()).isSolid();
    /**
     * Only checks that the block below is solid; Minecraft also asks that block whether this
     * entity type may spawn on it.
     */
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).isSolid() && isEmptySpawnBlock(level, pos) && isEmptySpawnBlock(level, pos.above());

    private static boolean isEmptySpawnBlock(LevelReader level, BlockPos pos) {
        return !level.getBlockState(pos).isSolid() && level.getFluidState(pos).isEmpty();
    }
}
