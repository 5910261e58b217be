/*
 * Places short cactus stems on sand around the origin, but only when the ocean field sample at the
 * origin is a cluster of variant 2 or higher. Each of six tries picks a nearby column, walks down
 * through air to the first solid block, and needs sand above sea level with air at and around the
 * stem base. The result is true if any cactus block was set.
 */
package com.syvemex.worldgen.feature;

import com.mojang.serialization.MapCodec;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Cactus on sand above sea level, only where the sampled field allows it and only where
 * air stands on every side of the stem.
 */
public record AtollCactusFeature() implements Feature {

    public static final MapCodec<AtollCactusFeature> CODEC = MapCodec.unit(AtollCactusFeature::new);

    private static final int TRIES = 6;
    private static final int MIN_HEIGHT = 1;
    private static final int MAX_HEIGHT = 3;

    @Override
    public MapCodec<AtollCactusFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        OceanFields fields = FieldFunction.fields(level.getLevel().getChunkSource().randomState());
        OceanFields.Sample s = fields.sample(origin.getX(), origin.getZ());
        // The field is sampled once at the origin, so all tries share this one check.
        if (s.type != OceanFields.TYPE_CLUSTER || s.variant < 2) return false;

        int placed = 0;
        for (int i = 0; i < TRIES; i++) {
            // Offsets run from -4 to 3, so columns fall in an 8 by 8 square set one block
            // off-center.
            BlockPos pos = origin.offset(random.nextInt(8) - 4, 0, random.nextInt(8) - 4);
            // Walk to the surface of the column.
            while (pos.getY() > level.getMinY() + 1 && level.getBlockState(pos).isAir()) {
                pos = pos.below();
            }
            if (!level.getBlockState(pos).is(Blocks.SAND)) continue;
            // Sand at sea level or below is skipped; the sand block itself must be strictly
            // higher.
            if (pos.getY() <= level.getSeaLevel()) continue;
            BlockPos base = pos.above();
            if (!level.getBlockState(base).isAir()) continue;
            // Needs air beside the stem.
            boolean clear = true;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                if (!level.getBlockState(base.relative(d)).isAir()) {
                    clear = false;
                    break;
                }
            }
            if (!clear) continue;

            // Gives heights 1 to 3, since nextInt(3) yields 0 to 2.
            int height = MIN_HEIGHT + random.nextInt(MAX_HEIGHT - MIN_HEIGHT + 1);
            BlockState cactus = Blocks.CACTUS.defaultBlockState();
            for (int h = 0; h < height; h++) {
                BlockPos at = base.above(h);
                // Stops the stem at the first block that is not air, and keeps the blocks already
                // set below it.
                if (!level.getBlockState(at).isAir()) break;
                level.setBlock(at, cactus, 2);
                placed++;
            }
        }
        // A later try on a column that already has cactus stops on the cactus instead of sand, so
        // no stem is planted there twice.
        return placed > 0;
    }
}
