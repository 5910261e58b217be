/*
 * Exposes Fluid.isEmpty to outside callers; FluidStateEmptyMixin calls it to fill its per-state
 * empty cache.
 */
package com.syvemex.mixin.perf;

import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for {@code Fluid.isEmpty()}.
 */
@Mixin(Fluid.class)
public interface FluidIsEmptyInvoker {

    @Invoker("isEmpty")
    boolean oceania$isEmpty();
}
