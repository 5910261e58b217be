/*
 * Exposes field_33577 as a block state and field_33576 as an int on class_6350.class_6351,
 * read-only; callers cast an instance to this interface.
 */
package com.syvemex.mixin.worldgen;

import net.minecraft.class_2680;
import net.minecraft.class_6350;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to vanilla's aquifer fluid-status fields.
 */
@Mixin(class_6350.class_6351.class)
public interface FluidStatusAccessor {
    @Accessor("field_33577")
    class_2680 oceania$fluidType();

    @Accessor("field_33576")
    int oceania$fluidLevel();
}
