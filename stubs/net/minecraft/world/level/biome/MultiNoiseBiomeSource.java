// Stand-in for Minecraft's MultiNoiseBiomeSource (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final Climate.ParameterList<Holder<Biome>> parameters;

    private MultiNoiseBiomeSource(Climate.ParameterList<Holder<Biome>> parameters) {
        this.parameters = parameters;
    }

    public static MultiNoiseBiomeSource createFromPreset(Holder<MultiNoiseBiomeSourceParameterList> preset) {
        // The preset's list is read once here; Minecraft's source keeps the preset holder and
        // reads its parameters whenever they are needed.
        return new MultiNoiseBiomeSource(preset.value().parameters());
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        for (Pair<Climate.TargetPoint, Holder<Biome>> value : this.parameters.values()) {
            biomes.add(value.getSecond());
        }
        return biomes;
    }

    @Override
    public BiomeResolver createUncachedResolver(RandomState randomState) {
        Climate.Sampler sampler = randomState.createClimateSampler(SamplerContext.EMPTY_UNCACHED);
        return (x, y, z) -> this.parameters.findValue(sampler.sample(x, y, z));
    }
}
