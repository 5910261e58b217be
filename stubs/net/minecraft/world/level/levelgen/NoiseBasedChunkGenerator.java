// Stand-in for Minecraft's NoiseBasedChunkGenerator (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    public boolean stable(ResourceKey<NoiseGeneratorSettings> key) {
        return this.settings.is(key);
    }

    @Override
    public int getSeaLevel() {
        return this.settings.value().seaLevel();
    }
}
