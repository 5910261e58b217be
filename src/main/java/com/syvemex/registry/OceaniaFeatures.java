/*
 * Registers five world-generation feature types by namespaced id, storing each feature's codec as
 * the registry entry. Unlike the field-initialized registries, nothing here is registered until
 * init is called.
 */
package com.syvemex.registry;

import com.mojang.serialization.MapCodec;
import com.syvemex.Oceania;
import com.syvemex.worldgen.feature.AtollCactusFeature;
import com.syvemex.worldgen.feature.CavePoolFeature;
import com.syvemex.worldgen.feature.TallKelpFeature;
import com.syvemex.worldgen.feature.UnderwaterMagmaFeature;
import com.syvemex.worldgen.feature.VentFeature;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.feature.Feature;

@SuppressWarnings("null")
public final class OceaniaFeatures {

    private OceaniaFeatures() {}

    public static void init() {
        register("vent", VentFeature.CODEC);
        register("tall_kelp", TallKelpFeature.CODEC);
        register("atoll_cactus", AtollCactusFeature.CODEC);
        register("cave_pool", CavePoolFeature.CODEC);
        register("underwater_magma", UnderwaterMagmaFeature.CODEC);
    }

    @SuppressWarnings("DataFlowIssue")
    private static void register(String id, MapCodec<? extends Feature> codec) {
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Oceania.id(id), codec);
    }
}
