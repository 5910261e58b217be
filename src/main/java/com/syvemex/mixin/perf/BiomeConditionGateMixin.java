/*
 * Lets the biome condition this class builds be replaced by a GatedBiomeCondition when
 * AsyncStages.SURFACE_BIOME_GATE is set and ChunkBiomeCache.current() returns a cache. If either
 * check fails, the handler does nothing and the vanilla method runs unchanged. The gated condition
 * gets the context, the cache, and the same biome key list and predicate that this instance holds.
 */
package com.syvemex.mixin.perf;

import com.syvemex.perf.AsyncStages;
import com.syvemex.perf.ChunkBiomeCache;
import com.syvemex.perf.GatedBiomeCondition;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1959;
import net.minecraft.class_5321;
import net.minecraft.class_6686;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the biome condition with a {@link GatedBiomeCondition} backed by the current
 * {@link ChunkBiomeCache}, when the gate is enabled and a cache is active on this thread.
 */
@Mixin(targets = "net/minecraft/class_6686$class_6689")
public class BiomeConditionGateMixin {

    @Shadow @Final private List<class_5321<class_1959>> field_36414;
    @Shadow @Final Predicate<class_5321<class_1959>> field_36415;

    @Inject(method = "method_39065(Lnet/minecraft/class_6686$class_6694;)Lnet/minecraft/class_6686$class_6692;",
        at = @At("HEAD"), cancellable = true)
    private void oceania$gated(class_6686.class_6694 ctx, CallbackInfoReturnable<class_6686.class_6692> cir) {
        // With the gate off, the handler returns without setting a value, so the original method
        // builds its own condition.
        if (!AsyncStages.SURFACE_BIOME_GATE) return;
        ChunkBiomeCache cache = ChunkBiomeCache.current();
        // A null cache leaves the vanilla condition in place. SurfaceBiomeCacheMixin only enters a
        // cache around surface building, and only when its own flag is on.
        if (cache == null) return;
        // Setting the return value at HEAD cancels the original, so each call with an active cache
        // builds a new gated condition for this context.
        cir.setReturnValue(new GatedBiomeCondition(ctx, cache, this.field_36414, this.field_36415));
    }
}
