/*
 * Lowers the thread count Util reports for its executors to PerfFlags.WORKER_THREADS when that
 * flag is positive; zero or a negative value leaves the vanilla result.
 */
package com.syvemex.mixin.perf;

import com.syvemex.perf.PerfFlags;

import net.minecraft.util.Util;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caps Util's executor thread count at {@code PerfFlags.WORKER_THREADS}
 * when that is positive.
 */
@Mixin(Util.class)
public class UtilWorkerThreadsMixin {

    @Inject(method = "maxAllowedExecutorThreads", at = @At("RETURN"), cancellable = true)
    private static void oceania$capWorkerThreads(CallbackInfoReturnable<Integer> cir) {
        int cap = PerfFlags.WORKER_THREADS;
        // The cap can only lower the count: with a cap of 4, a vanilla 7 becomes 4, while a
        // vanilla 2 stays 2.
        if (cap > 0 && cir.getReturnValueI() > cap) {
            cir.setReturnValue(cap);
        }
    }
}
