package com.syvemex.mixin.perf;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.syvemex.perf.AsyncStages;
import com.syvemex.perf.ChunkBiomeCache;

import net.minecraft.class_2791;
import net.minecraft.class_3233;
import net.minecraft.class_3754;
import net.minecraft.class_4543;
import net.minecraft.class_5138;
import net.minecraft.class_7138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps surface building with a {@link ChunkBiomeCache} so {@link BiomeConditionGateMixin} and the
 * region's biome lookups can use it, gated by {@link AsyncStages#SURFACE_BIOME_CACHE}.
 */
@Mixin(class_3754.class)
public class SurfaceBiomeCacheMixin {

    /**
     * Enters the cache, then delegates to the original {@code method_12110}; {@code finally}
     * guarantees the cache is exited on return and on throw.
     */
    @WrapMethod(method = "method_12110(Lnet/minecraft/class_3233;Lnet/minecraft/class_5138;"
            + "Lnet/minecraft/class_7138;Lnet/minecraft/class_2791;)V")
    private void oceania$withBiomeCache(class_3233 region, class_5138 structureManager,
                                        class_7138 randomState, class_2791 chunk,
                                        Operation<Void> original) {
        // Flag off: no cache is entered for this call, so lookups made during the build use
        // whatever current() already returns.
        if (!AsyncStages.SURFACE_BIOME_CACHE) {
            original.call(region, structureManager, randomState, chunk);
            return;
        }
        // A new cache bound to this region and chunk is created for each build. It must be entered
        // before the original runs so the biome-manager wrap below and the condition gate can find
        // it.
        ChunkBiomeCache.enter(new ChunkBiomeCache(region, chunk));
        try {
            original.call(region, structureManager, randomState, chunk);
        } finally {
            // Exit has to pair with the enter above on the same thread. Otherwise the cache would
            // stay current after this build.
            ChunkBiomeCache.exit();
        }
    }

    /**
     * Swaps the region's {@code class_4543} for one sourcing biomes from the active cache, if any.
     */
    @WrapOperation(method = "method_12110(Lnet/minecraft/class_3233;Lnet/minecraft/class_5138;"
            + "Lnet/minecraft/class_7138;Lnet/minecraft/class_2791;)V",
        at = @At(value = "INVOKE",
                target = "Lnet/minecraft/class_3233;method_22385()Lnet/minecraft/class_4543;"))
    private class_4543 oceania$cachedBiomes(class_3233 region, Operation<class_4543> original) {
        class_4543 manager = original.call(region);
        ChunkBiomeCache cache = ChunkBiomeCache.current();
        // Outside an entered cache the region's own manager is used unchanged. Inside one, lookups
        // go through method_38107 with the cache.
        return cache == null ? manager : manager.method_38107(cache);
    }
}
