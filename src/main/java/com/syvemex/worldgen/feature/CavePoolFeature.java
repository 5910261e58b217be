package com.syvemex.worldgen.feature;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A still pool in a cave floor: water over a bed of clay in a bowl-shaped hollow, with moss
 * on part of the rim. The pool is only placed where solid rock encloses it on every side.
 */
public record CavePoolFeature() implements Feature {

    public static final MapCodec<CavePoolFeature> CODEC = MapCodec.unit(CavePoolFeature::new);

    private static final int DROP = 12;

    @Override
    public MapCodec<CavePoolFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        BlockPos.MutableBlockPos p = origin.mutable();
        // The origin must be open air, since the drop to the floor starts from it.
        if (!level.getBlockState(p).isAir()) return false;

        // Drop to the floor, at most DROP blocks.
        for (int fall = 0; fall < DROP && level.getBlockState(p.below()).isAir(); fall++) p.move(Direction.DOWN);
        // If DROP blocks were fallen with air still below, the floor is air and fails the check
        // that follows.
        BlockPos floor = p.below().immutable();
        BlockState ground = level.getBlockState(floor);
        if (!ground.is(BlockTags.LUSH_GROUND_REPLACEABLE) || !ground.isSolid()) return false;

        // Radius 2 to 4.
        int r = 2 + random.nextInt(3);
        int fy = floor.getY();
        BlockPos.MutableBlockPos q = new BlockPos.MutableBlockPos();

        // The bowl must hold: the rim and every block of the water column and bed must be
        // solid, with air above the water, or the cave is left dry.
        for (int dx = -r - 1; dx <= r + 1; dx++) {
            for (int dz = -r - 1; dz <= r + 1; dz++) {
                int d2 = dx * dx + dz * dz;
                int depth = depthAt(d2, r);
                if (depth == 0) {
                    // Rim ring: r² < d2 ≤ (r+1)². Depth drops by at most one between 4-neighbours,
                    // and every 4-neighbour of a water cell lies inside (r+1)². So this ring
                    // closes the top layer, and each deeper water block is walled by a shallower
                    // neighbour's solid bed.
                    if (d2 <= (r + 1) * (r + 1)) {
                        // The rim must be closed for the water to stay.
                        if (!level.getBlockState(q.set(floor.getX() + dx, fy, floor.getZ() + dz)).isSolid()) return false;
                    }
                    continue;
                }
                // A breath of headroom over the water.
                if (!level.getBlockState(q.set(floor.getX() + dx, fy + 1, floor.getZ() + dz)).isAir()) return false;
                // The water column and the bed under it: rock.
                for (int k = 0; k < depth; k++) {
                    // These blocks become water, so the pool is cut into solid rock rather than
                    // filling open space.
                    if (!level.getBlockState(q.set(floor.getX() + dx, fy - k, floor.getZ() + dz)).isSolid()) return false;
                }
                if (!level.getBlockState(q.set(floor.getX() + dx, fy - depth, floor.getZ() + dz)).isSolid()) return false;
            }
        }

        // Writing starts only after the whole bowl has passed, so a refused pool changes no block.
        BlockState water = Blocks.WATER.defaultBlockState();
        BlockState clay = Blocks.CLAY.defaultBlockState();
        for (int dx = -r - 1; dx <= r + 1; dx++) {
            for (int dz = -r - 1; dz <= r + 1; dz++) {
                int d2 = dx * dx + dz * dz;
                int depth = depthAt(d2, r);
                if (depth == 0) {
                    // Moss on part of the rim.
                    if (d2 <= (r + 1) * (r + 1) && random.nextInt(3) != 0) {
                        level.setBlock(q.set(floor.getX() + dx, fy, floor.getZ() + dz), Blocks.MOSS_BLOCK.defaultBlockState(), 2);
                    }
                    continue;
                }
                for (int k = 0; k < depth; k++) {
                    level.setBlock(q.set(floor.getX() + dx, fy - k, floor.getZ() + dz), water, 2);
                }
                level.setBlock(q.set(floor.getX() + dx, fy - depth, floor.getZ() + dz), clay, 2);
            }
        }
        return true;
    }

    /** Water depth at squared distance {@code d2} from the pool center; 0 outside the water. */
    private static int depthAt(int d2, int r) {
        // r = 4: d2 ≤ 1 gives 3, d2 ≤ 9 gives 2, d2 ≤ 16 gives 1. r = 2: d2 ≤ 1 gives 2, d2 2 to 4
        // gives 1.
        if (d2 > r * r) return 0;
        if (r >= 3 && d2 <= 1) return 3;       // the small deep bowl at the center
        if (d2 <= (r - 1) * (r - 1)) return 2;
        return 1;
    }
}
