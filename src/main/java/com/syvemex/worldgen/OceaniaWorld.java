package com.syvemex.worldgen;

import net.minecraft.server.level.ServerLevel;

/**
 * Tells an Oceania level from any other.
 */
public final class OceaniaWorld {

    private OceaniaWorld() {
    }

    /**
     * Whether the level's biome source can produce a biome from the oceania namespace. A biome
     * with no registry key counts as not from it.
     */
    public static boolean isOceania(ServerLevel level) {
        return level.getChunkSource().getGenerator().getBiomeSource().possibleBiomes().stream()
                .anyMatch(biome -> biome.unwrapKey()
                        .map(key -> "oceania".equals(key.identifier().getNamespace()))
                        .orElse(false));
    }
}
