package com.syvemex.worldgen.feature;

import com.mojang.serialization.MapCodec;
import com.syvemex.worldgen.BubbleSources;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A patch of magma in the sea floor under open water, each block feeding a bubble column. Only
 * floor blocks held by solid rock below and on every side are turned to magma.
 */
public record UnderwaterMagmaFeature() implements Feature {

    public static final MapCodec<UnderwaterMagmaFeature> CODEC = MapCodec.unit(UnderwaterMagmaFeature::new);

    /** Most blocks the search falls through the water to find the floor. */
    private static final int FLOOR_SEARCH = 8;
    /** Half-width of the patch around the floor found under the origin. */
    private static final int RADIUS = 2;

    @Override
    public MapCodec<UnderwaterMagmaFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        BlockPos.MutableBlockPos p = origin.mutable();
        if (!level.getBlockState(p).is(Blocks.WATER)) return false;
        // Down through the water, at most FLOOR_SEARCH blocks; water still below after that fails
        // the solid check that follows.
        for (int fall = 0; fall < FLOOR_SEARCH && level.getBlockState(p.below()).is(Blocks.WATER); fall++) {
            p.move(Direction.DOWN);
        }
        BlockPos floor = p.below().immutable();
        if (!level.getBlockState(floor).isSolid()) return false;

        BlockState magma = Blocks.MAGMA_BLOCK.defaultBlockState();
        int placed = 0;
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // The +1 rounds the patch's corners off: radius 2 admits (2,1) but not (2,2).
                if (dx * dx + dz * dz > RADIUS * RADIUS + 1) continue;
                // The floor may step by a block either way within the patch. Only one of the three
                // heights can be solid with water above it.
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos pos = floor.offset(dx, dy, dz);
                    if (!seaFloor(level, pos)) continue;
                    // About half of the floor blocks in the patch turn.
                    if (random.nextBoolean()) {
                        level.setBlock(pos, magma, 2);
                        BubbleSources.record(level, pos);
                        BubbleColumnBlock.updateColumn(Blocks.BUBBLE_COLUMN, level, pos.above(), magma);
                        placed++;
                    }
                }
            }
        }
        return placed > 0;
    }

    /** A solid block under water, with solid blocks below it and on its four sides. */
    private static boolean seaFloor(WorldGenLevel level, BlockPos pos) {
        if (!level.getBlockState(pos).isSolid() || !level.getBlockState(pos.above()).is(Blocks.WATER)) return false;
        if (!level.getBlockState(pos.below()).isSolid()) return false;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!level.getBlockState(pos.relative(d)).isSolid()) return false;
        }
        return true;
    }
}
