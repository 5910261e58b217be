/*
 * Checks each bamboo placement at its head and makes it report that nothing was placed when
 * vegetation is suppressed at the feature origin. Otherwise the vanilla feature runs unchanged.
 */
package com.syvemex.mixin.village;

import com.syvemex.village.VillageClearing;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.BambooFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps bamboo from generating where {@link VillageClearing} suppresses vegetation.
 */
@Mixin(BambooFeature.class)
public class BambooFeatureMixin {

    /**
     * Only the origin pos is passed to the check.
     */
    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void oceania$clearVillage(WorldGenLevel level, ChunkGenerator generator, RandomSource rand,
                                      BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Setting the return value cancels the vanilla body, so the feature returns false.
        if (VillageClearing.suppressVegetation(level, pos)) cir.setReturnValue(false);
    }
}
