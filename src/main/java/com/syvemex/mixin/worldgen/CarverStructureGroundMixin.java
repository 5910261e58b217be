/*
 * Brackets each call of class_3754.method_12108 with StructureGround state. The head hook opens a
 * chunk scope from the structure manager and the chunk's method_12004 result, and the return hook
 * closes it. The per-cell StructureGround.supports check in WorldCarverDryMixin therefore runs
 * while this chunk's scope is open.
 */
package com.syvemex.mixin.worldgen;

import com.syvemex.worldgen.StructureGround;

import net.minecraft.class_2791;
import net.minecraft.class_2893;
import net.minecraft.class_3233;
import net.minecraft.class_3754;
import net.minecraft.class_4543;
import net.minecraft.class_5138;
import net.minecraft.class_7138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Publish structure-ground columns for the chunk while its carvers run, and
 * release them when carving returns.
 */
@Mixin(class_3754.class)
public class CarverStructureGroundMixin {
    @Inject(method = "method_12108", at = @At("HEAD"))
    private void oceania$holdStructureGround(class_3233 region, long seed, class_7138 randomState,
                                             class_4543 biomeManager, class_5138 structureManager,
                                             class_2791 chunk, class_2893.class_2894 step, CallbackInfo ci) {
        // Runs at HEAD so the scope exists before any carver asks StructureGround about a cell.
        StructureGround.beginChunk(structureManager, chunk.method_12004());
    }

    @Inject(method = "method_12108", at = @At("RETURN"))
    private void oceania$releaseStructureGround(class_3233 region, long seed, class_7138 randomState,
                                                class_4543 biomeManager, class_5138 structureManager,
                                                class_2791 chunk, class_2893.class_2894 step, CallbackInfo ci) {
        // Pairs with beginChunk above and fires on each normal return of method_12108.
        StructureGround.endChunk();
    }
}
