/*
 * Three hooks share the shadowed global picker. The accessor hands the picker to other code, such
 * as the carving-mask wrapper. The substance hook cuts sampling short at sea positions, and the
 * fluid-type hook rewrites the lava choice. The two behaviour hooks act only when the picker is an
 * OceaniaFluidPicker, so other aquifers keep vanilla logic.
 */
package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.sugar.Local;
import com.syvemex.worldgen.OceaniaAquiferAccess;
import com.syvemex.worldgen.OceaniaFluidPicker;
import com.syvemex.worldgen.field.OceanFields;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * With an Oceania global fluid picker, a sea status fills the spot directly
 * without scheduling a fluid update, and lava pockets only form at least
 * {@link OceanFields#LAVA_POCKET_DEPTH} below the ocean floor. Also exposes the
 * global picker.
 */
@Mixin(targets = "net.minecraft.world.level.levelgen.Aquifer$NoiseBasedAquifer")
public abstract class NoiseBasedAquiferMixin implements OceaniaAquiferAccess {

    @Shadow @Final private Aquifer.FluidPicker globalFluidPicker;
    /**
     * Noise sampled on a coarse grid to decide where lava goes.
     */
    @Shadow @Final private DensitySampler.Bound lavaNoise;
    /**
     * Written on the sea path so that no fluid update is requested there.
     */
    @Shadow private boolean shouldScheduleFluidUpdate;

    @Override
    public Aquifer.FluidPicker oceania$globalPicker() { return globalFluidPicker; }

    @Inject(method = "computeSubstance", cancellable = true,
            at = @At(value = "FIELD", opcode = Opcodes.GETFIELD,
                     target = "Lnet/minecraft/world/level/levelgen/Aquifer$NoiseBasedAquifer;skipSamplingAboveY:I"))
    private void oceania$seaIsSea(int x, int y, int z, double density,
                                  CallbackInfoReturnable<BlockState> cir,
                                  @Local Aquifer.FluidStatus global) {
        // For sea, the remaining vanilla sampling is skipped.
        if (globalFluidPicker instanceof OceaniaFluidPicker picker && picker.isSea(global)) {
            // Sea fills the spot as is; no fluid update is needed
            shouldScheduleFluidUpdate = false;
            // global.at(y) gives the status's fluid at heights below its level and air above it.
            cir.setReturnValue(global.at(y));
        }
    }

    /**
     * For Oceania pickers every path below sets a return value, so the vanilla body never runs.
     */
    @Inject(method = "computeFluidType", cancellable = true,
            at = @At("HEAD"))
    private void oceania$lavaByDepth(int x, int y, int z, Aquifer.FluidStatus global, int height,
                                     CallbackInfoReturnable<BlockState> cir) {
        if (!(globalFluidPicker instanceof OceaniaFluidPicker picker)) return;

        BlockState fluidType = global.fluidType();
        // A height of WAY_BELOW_MIN_Y marks no real fluid level, so no lava test is made.
        if (height == DimensionType.WAY_BELOW_MIN_Y) { cir.setReturnValue(fluidType); return; }
        // Lava only where the fluid level lies deep enough below the ocean floor
        if (fluidType.is(Blocks.LAVA)
                || picker.floorAt(x, z) - height < OceanFields.LAVA_POCKET_DEPTH) {
            // Fluid that is already lava, or whose level lies less than LAVA_POCKET_DEPTH under
            // the floor, keeps the global type. For example, a floor at 30 and a height of 10 give
            // 20, which keeps the type if the constant is above 20.
            cir.setReturnValue(fluidType);
            return;
        }
        // floorDiv groups blocks into 64 by 40 by 64 cells, so one sample decides a whole cell.
        // floorDiv(-1, 64) is -1, which keeps negative coordinates in their own cell.
        double sample = lavaNoise.sampleValue(
                Math.floorDiv(x, 64),
                Math.floorDiv(y, 40),
                Math.floorDiv(z, 64));
        // A sample beyond 0.3 in either direction gives lava: -0.4 gives lava, while 0.2 keeps the
        // global type.
        cir.setReturnValue(Math.abs(sample) > 0.3
                ? Blocks.LAVA.defaultBlockState() : fluidType);
    }
}
