/*
 * At the start of class_7655.method_56915, replaces the class_9248 argument with a copy whose
 * lifecycle is Lifecycle.stable() when the resource's pack has comp_2337 equal to "oceania". Every
 * other entry keeps its original info.
 */
package com.syvemex.mixin.worldgen;

import com.google.gson.JsonElement;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.Lifecycle;

import net.minecraft.class_2385;
import net.minecraft.class_3298;
import net.minecraft.class_5321;
import net.minecraft.class_6903;
import net.minecraft.class_7655;
import net.minecraft.class_9248;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Treat registry entries loaded from the "oceania" pack as stable, so they do
 * not carry an experimental lifecycle.
 */
@Mixin(class_7655.class)
public abstract class RegistryDataLoaderLifecycleMixin {

    @ModifyVariable(method = "method_56915", at = @At("HEAD"), argsOnly = true)
    private static class_9248 oceania$stableLifecycleForOceaniaData(
            class_9248 info, class_2385<?> registry, Decoder<?> decoder,
            class_6903<JsonElement> ops, class_5321<?> key, class_3298 resource) {
        // A reference comparison with Lifecycle.stable() skips the rebuild when the entry is
        // already stable. A resource with no pack gives an empty Optional, which maps to false.
        if (info.comp_2355() != Lifecycle.stable()
                && resource.method_56936().map(pack -> "oceania".equals(pack.comp_2337())).orElse(false)) {
            return new class_9248(info.comp_2354(), Lifecycle.stable());
        }
        return info;
    }
}
