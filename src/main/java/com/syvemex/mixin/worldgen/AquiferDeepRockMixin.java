/*
 * Runs after the aquifer's computeSubstance and rewrites its result. When the perf flag is on and
 * an Oceania picker is the global fluid picker, a null result at positive density becomes
 * deepslate if the picker's floor lies deep enough above y. Each such placement is counted.
 */
package com.syvemex.mixin.worldgen;

import com.syvemex.perf.PerfFlags;
import com.syvemex.worldgen.OceaniaFluidPicker;
import com.syvemex.worldgen.field.OceanFields;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Aquifer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Where the aquifer keeps solid ground (no substance, positive density) at least
 * {@link PerfFlags#DEEP_ROCK_DEPTH} below the ocean floor, places deepslate instead.
 */
@Mixin(targets = "net.minecraft.world.level.levelgen.Aquifer$NoiseBasedAquifer")
public abstract class AquiferDeepRockMixin {

    /**
     * The aquifer's global picker; only an OceaniaFluidPicker can supply the ocean fields.
     */
    @Shadow @Final private Aquifer.FluidPicker globalFluidPicker;

    @Inject(method = "computeSubstance", at = @At("RETURN"), cancellable = true)
    private void oceania$deepRock(int x, int y, int z, double density,
                                  CallbackInfoReturnable<BlockState> cir) {
        // With the flag off, the vanilla result is returned untouched.
        if (!PerfFlags.DEEP_ROCK_FILL) return;
        BlockState state = cir.getReturnValue();
        // Only a null state counts as solid ground. The negated test also rejects a NaN density.
        if (state != null || !(density > 0.0)) return;
        if (!(globalFluidPicker instanceof OceaniaFluidPicker picker)) return;

        OceanFields f = picker.oceania$fields();
        // Depth is floor minus y: a floor at 40 and y at 10 gives 30, which is deep enough when
        // DEEP_ROCK_DEPTH is 30 or less.
        if (f.floorAt(x, z) - y >= PerfFlags.DEEP_ROCK_DEPTH) {
            // Counts every deepslate replacement.
            PerfFlags.DEEP_ROCK_PLACED.increment();
            cir.setReturnValue(Blocks.DEEPSLATE.defaultBlockState());
        }
    }
}
