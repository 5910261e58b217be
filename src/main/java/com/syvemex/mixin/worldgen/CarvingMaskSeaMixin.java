package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.syvemex.worldgen.OceaniaAquiferAccess;
import com.syvemex.worldgen.OceaniaFluidPicker;
import com.syvemex.worldgen.StructureGround;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Filters what the carving mask takes from the aquifer: nothing where structure
 * ground is supported, and a non-air substance only where the global picker's
 * fluid there is not sea.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public class CarvingMaskSeaMixin {

    @WrapOperation(method = "lambda$applyCarvingMask$0", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/levelgen/Aquifer;"
                    + "computeSubstance(IIID)Lnet/minecraft/world/level/block/state/BlockState;"))
    private static BlockState oceania$onlyCarveDryRock(Aquifer aquifer, int x, int y, int z,
                                                       double density, Operation<BlockState> original) {
        // Ground that supports a structure is left as it is
        if (StructureGround.supports(x, y, z)) return null;

        // Vanilla substance for this carved spot.
        BlockState substance = original.call(aquifer, x, y, z, density);
        // A null or air result passes through unchanged.
        if (substance == null || substance.isAir()) return substance;

        // Without an Oceania aquifer and picker, any non-air substance is dropped as null.
        if (aquifer instanceof OceaniaAquiferAccess access
                && access.oceania$globalPicker() instanceof OceaniaFluidPicker picker) {
            // A non-air substance is kept only where the picker's fluid at this spot is not sea.
            return picker.isSea(picker.computeFluid(x, y, z)) ? null : substance;
        }
        return null;
    }
}
