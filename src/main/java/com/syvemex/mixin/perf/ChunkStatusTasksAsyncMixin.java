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
 * Runs the surface stage on the shared worker executor, gated by {@link AsyncStages#SURFACE}.
 *
 * <p>The original task is called and joined inside the async supplier, so the whole stage runs
 * off the calling thread; {@code class_156.method_37910} names the task for crash reports.
 */
@Mixin(class_9310.class)
public class ChunkStatusTasksAsyncMixin {

    @WrapMethod(method = "method_57608")
    private static CompletableFuture<class_2791> oceania$asyncSurface(class_9312 ctx, class_9770 step,
                                                                      class_9762<class_9761> cache,
                                                                      class_2791 chunk,
                                                                      Operation<CompletableFuture<class_2791>> original) {
        // With SURFACE off, the original future is returned as is, with no executor hop.
        if (!AsyncStages.SURFACE) return original.call(ctx, step, cache, chunk);

        // The original is both started and joined on a worker, so the caller only receives the
        // outer future. A failure in the stage completes that future exceptionally.
        return CompletableFuture.supplyAsync(
                class_156.method_37910("wgen_surface",
                        () -> original.call(ctx, step, cache, chunk).join()),
                class_156.method_18349());
    }
}
