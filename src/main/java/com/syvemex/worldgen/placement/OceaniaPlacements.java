/*
 * Registers both placement modifier types; init must run before placed-feature data that uses
 * oceania:floor_depth or oceania:column_biome is decoded.
 */
package com.syvemex.worldgen.placement;

import com.mojang.serialization.MapCodec;
import com.syvemex.Oceania;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

public final class OceaniaPlacements {
    private OceaniaPlacements() {
    }

    public static void init() {
        register("floor_depth", FloorDepthPlacement.CODEC);
        register("column_biome", ColumnBiomeFilter.CODEC);
    }

    /**
     * Oceania.id(name) forms the registry key, so name must match the type string used in data.
     */
    private static void register(String name, MapCodec<? extends PlacementModifier> codec) {
        Registry.register(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, Oceania.id(name), codec);
    }
}
