package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Admits the Oceania overworld into the set WorldDimensions calls stable.
 *
 * An overworld stem that vanilla does not already accept counts as stable when it uses a
 * noise-based generator with the overworld noise settings and a multi-noise biome source
 * that can produce at least one biome from the oceania namespace.
 */
@Mixin(WorldDimensions.class)
public abstract class WorldDimensionsLifecycleMixin {

    @ModifyReturnValue(method = "isStableOverworld", at = @At("RETURN"))
    private static boolean oceania$oceaniaOverworldIsStable(boolean alreadyStable, LevelStem stem) {
        // Anything vanilla already accepts stays accepted.
        if (alreadyStable) {
            return true;
        }
        // Every condition must hold; a biome with no registry key counts as not from the oceania
        // namespace, and the namespace must match exactly.
        return stem.type().is(BuiltinDimensionTypes.OVERWORLD)
                && stem.generator() instanceof NoiseBasedChunkGenerator generator
                && generator.stable(NoiseGeneratorSettings.OVERWORLD)
                && generator.getBiomeSource() instanceof MultiNoiseBiomeSource biomes
                && biomes.possibleBiomes().stream().anyMatch(biome ->
                        biome.unwrapKey()
                                .map(key -> "oceania".equals(key.identifier().getNamespace()))
                                .orElse(false));
    }
}
