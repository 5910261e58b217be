package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.syvemex.worldgen.OceaniaFluidPicker;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Swaps the vanilla fluid picker for an Oceania one.
 *
 * Wherever the generator fetches a value from a supplier while creating a noise chunk or
 * iterating a noise column, and that value is a fluid picker, it is wrapped in an Oceania
 * picker built from the vanilla one, the generator's settings and the random state.
 * Any other supplied value is passed through unchanged.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public class NoiseBasedChunkGeneratorFluidMixin {

    /**
     * Settings are read through value() on each call, so the picker is always built from the
     * settings of the generator instance it runs in.
     */
    @Shadow @Final private Holder<NoiseGeneratorSettings> settings;

    /**
     * Wraps the supplier call; the random state is taken from the target method's arguments.
     */
    @WrapOperation(
        method = {"createNoiseChunk", "iterateNoiseColumn"},
        at = @At(value = "INVOKE", target = "Ljava/util/function/Supplier;get()Ljava/lang/Object;")
    )
    private Object oceania$fluidPicker(Supplier<?> supplier, Operation<Object> original,
                                       @Local(argsOnly = true) RandomState randomState) {
        // The wrap hits every Supplier.get() in both methods, so the original call always runs
        // first and only the type check below limits the swap to fluid pickers.
        Object picker = original.call(supplier);
        if (picker instanceof Aquifer.FluidPicker vanilla) {
            return OceaniaFluidPicker.create(vanilla, settings.value(), randomState);
        }
        // Anything that is not a fluid picker is returned untouched, so other suppliers in these
        // methods behave as in vanilla.
        return picker;
    }
}
