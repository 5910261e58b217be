package com.syvemex.worldgen.feature;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.KelpBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A tall kelp stalk that runs from the sea floor up under the surface, topped by a single
 * tip kept below the sea-level line.
 */
public record TallKelpFeature() implements Feature {

    public static final MapCodec<TallKelpFeature> CODEC = MapCodec.unit(TallKelpFeature::new);

    /** Blocks subtracted from the room between the floor and sea level. */
    private static final int SURFACE_GAP = 2;
    /** Longest stalk we ever plant. */
    private static final int MAX_LENGTH = 48;

    @Override
    public MapCodec<TallKelpFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        BlockPos.MutableBlockPos pos = origin.mutable();

        if (!level.getBlockState(pos).is(Blocks.WATER)) return false;
        // The stalk's first block is the origin itself, on the solid floor below it.
        if (!level.getBlockState(pos.below()).isSolid()) return false;

        int seaLevel = level.getSeaLevel();
        // Example: sea level 63 and origin y 40 give room 21, so the stalk's top is at y 60 at
        // most.
        int room = seaLevel - SURFACE_GAP - pos.getY();     // blocks up to just under the surface
        if (room < 3) return false;                         // too shallow for a stalk

        // Two thirds of stalks run nearly the whole room; the rest stop short.
        int length;
        if (random.nextInt(3) == 0) {
            // Short stalks: 3 to room / 2 + 2 blocks, so room 21 gives 3 to 12.
            length = 3 + random.nextInt(Math.max(1, room / 2));
        } else {
            // room - 3 to room blocks.
            length = room - random.nextInt(4);              // tip a few blocks under the surface
        }
        // Room is at least 3, so the upper bound never falls below the lower one; MAX_LENGTH caps
        // deep water at 48.
        length = Mth.clamp(length, 3, Math.min(room, MAX_LENGTH));

        BlockState stem = Blocks.KELP_PLANT.defaultBlockState();
        for (int i = 0; i < length; i++) {
            if (!level.getBlockState(pos).is(Blocks.WATER)) {
                // Out of water: report whether anything grew.
                return i > 0;
            }
            boolean top = i == length - 1 || !level.getBlockState(pos.above()).is(Blocks.WATER);
            // Only the top block is a kelp head, at age 20 to 23; all below it are stems.
            BlockState block = top
                    ? Blocks.KELP.defaultBlockState().setValue(KelpBlock.AGE,
                        Integer.valueOf(random.nextInt(4) + 20))
                    : stem;
            level.setBlock(pos, block, 2);
            pos.move(0, 1, 0);
        }
        return true;
    }
}
