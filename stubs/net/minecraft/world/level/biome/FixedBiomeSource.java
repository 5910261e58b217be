// Stand-in for Minecraft's FixedBiomeSource (Minecraft is not served here): the one-biome source of the stand-in's flat world.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;

public class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        return Set.of(biome);
    }

    @Override
    public BiomeResolver createUncachedResolver(RandomState randomState) {
        return (x, y, z) -> biome;
    }
}
