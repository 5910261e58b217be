// Stand-in for Minecraft's RandomState (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
    private final XoroshiroRandomSource.XoroshiroPositionalRandomFactory random;
    private final Map<Identifier, PositionalRandomFactory> positionalRandoms = new ConcurrentHashMap<>();

    private RandomState(long seed) {
        this.random = new XoroshiroRandomSource(seed).forkPositional();
    }

    /**
     * Ignores noises and settings, while Minecraft uses them to build its noises and to choose a
     * legacy or Xoroshiro source.
     */
    public static RandomState create(HolderGetter<NormalNoise.NoiseParameters> noises, long seed, NoiseGeneratorSettings settings) {
        return new RandomState(seed);
    }

    public PositionalRandomFactory getOrCreateRandomFactory(Identifier id) {
        return this.positionalRandoms.computeIfAbsent(id, key -> this.random.fromHashOf(key).forkPositional());
    }

    public Climate.Sampler createClimateSampler(SamplerContext context) {
        // Every point gets an all-zero target here, unlike Minecraft, which samples climate
        // noises.
        return (x, y, z) -> new Climate.TargetPoint(0L, 0L, 0L, 0L, 0L, 0L);
    }
}
