// Stand-in for Minecraft's BiomeSource (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class BiomeSource {
    public abstract Set<Holder<Biome>> possibleBiomes();

    public abstract BiomeResolver createUncachedResolver(RandomState randomState);
}
