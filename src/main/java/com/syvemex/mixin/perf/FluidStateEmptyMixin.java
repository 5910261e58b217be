package com.syvemex.mixin.perf;

import com.syvemex.perf.PerfFlags;

import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Unique;

/**
 * Caches {@code FluidState.isEmpty()}, which otherwise forwards to the fluid
 * type every time. A byte on the state holds the answer while
 * {@code PerfFlags.FLUID_EMPTY_CACHE} is set.
 */
@Mixin(FluidState.class)
public class FluidStateEmptyMixin {

    /** 0 unknown, 1 empty, 2 not. */
    @Unique
    private byte oceania$empty;

    /**
     * Replaces the vanilla body. Both branches must return the fluid type's answer.
     */
    @Overwrite
    public boolean isEmpty() {
        FluidState self = (FluidState) (Object) this;
        // The flag is read on every call. Bytes filled while it was set stay and are reused when
        // it is set again.
        if (!PerfFlags.FLUID_EMPTY_CACHE) {
            return ((FluidIsEmptyInvoker) self.getType()).oceania$isEmpty();
        }
        // Concurrent first calls may both fill the byte. They write the same value, so only
        // FLUID_CACHE_FILLS is affected.
        byte cached = oceania$empty;
        if (cached == 0) {
            cached = ((FluidIsEmptyInvoker) self.getType()).oceania$isEmpty() ? (byte) 1 : (byte) 2;
            oceania$empty = cached;
            PerfFlags.FLUID_CACHE_FILLS.increment();
        }
        return cached == 1;
    }
}
