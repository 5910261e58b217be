// Stand-in for Minecraft's BambooFeature (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record BambooFeature() implements Feature {
    public static final MapCodec<BambooFeature> CODEC = MapCodec.unit(BambooFeature::new);

    @Override
    public MapCodec<BambooFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        return false;
    }
}
