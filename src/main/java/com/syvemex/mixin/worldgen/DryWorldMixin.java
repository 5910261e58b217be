/*
 * Both head cancels read the same static DRY flag. While it is set, every generator that runs
 * these methods skips features and structure starts, and clearing the flag brings vanilla
 * generation back.
 */
package com.syvemex.mixin.worldgen;

import com.syvemex.worldgen.OceaniaFluidPicker;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While {@link OceaniaFluidPicker#DRY} is set, biome decoration and structure
 * creation are skipped.
 */
@Mixin(ChunkGenerator.class)
public class DryWorldMixin {

    /**
     * Cancelling here skips every biome feature for the chunk.
     */
    @Inject(method = "applyBiomeDecoration", at = @At("HEAD"), cancellable = true)
    private void oceania$noFeatures(WorldGenLevel level, ChunkAccess chunk,
                                    StructureManager structureManager, CallbackInfo ci) {
        if (OceaniaFluidPicker.DRY) ci.cancel();
    }

    /**
     * No parameters are captured, because the flag alone decides.
     */
    @Inject(method = "createStructures", at = @At("HEAD"), cancellable = true)
    private void oceania$noStructures(CallbackInfo ci) {
        if (OceaniaFluidPicker.DRY) ci.cancel();
    }
}
