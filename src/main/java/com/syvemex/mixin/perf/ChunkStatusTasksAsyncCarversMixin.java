/*
 * Wraps the class_9310 carvers stage method so that, when AsyncStages.CARVERS is set, the whole
 * stage runs on the class_156.method_18349 executor instead of the calling thread. When the flag
 * is off, the original is called directly and its own future is returned. The original's future is
 * joined inside the supplier, so the returned future completes only after the stage's own future
 * does. A failure there completes the returned future exceptionally.
 */
package com.syvemex.mixin.perf;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.syvemex.perf.AsyncStages;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_156;
import net.minecraft.class_2791;
import net.minecraft.class_9310;
import net.minecraft.class_9312;
import net.minecraft.class_9761;
import net.minecraft.class_9762;
import net.minecraft.class_9770;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Runs the carvers stage on the shared worker executor (the carvers counterpart of
 * {@link ChunkStatusTasksAsyncMixin}), gated by {@link AsyncStages#CARVERS}.
 */
@Mixin(class_9310.class)
public class ChunkStatusTasksAsyncCarversMixin {

    @WrapMethod(method = "method_57609")
    private static CompletableFuture<class_2791> oceania$asyncCarvers(class_9312 ctx, class_9770 step,
                                                                      class_9762<class_9761> cache,
                                                                      class_2791 chunk,
                                                                      Operation<CompletableFuture<class_2791>> original) {
        if (!AsyncStages.CARVERS) return original.call(ctx, step, cache, chunk);
        // The supplier is wrapped by method_37910 under the name wgen_carvers. The worker thread
        // blocks in join until the original stage's future finishes.
        return CompletableFuture.supplyAsync(
                class_156.method_37910("wgen_carvers",
                        () -> original.call(ctx, step, cache, chunk).join()),
                class_156.method_18349());
    }
}
