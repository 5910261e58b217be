/*
 * Intercepts the class_6955.method_40548 call inside the class_6568 constructor, which builds the
 * class_6568.class_6569 filler, and returns an OceaniaOreVeins filler instead. It passes on the
 * same three class_6910 arguments and the class_6574. The original operation is never called, so
 * vanilla's filler is not built.
 */
package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.syvemex.worldgen.OceaniaOreVeins;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import net.minecraft.class_6568;
import net.minecraft.class_6574;
import net.minecraft.class_6910;
import net.minecraft.class_7138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Replaces vanilla's ore-vein filler with {@link OceaniaOreVeins}, built from
 * the same toggle, ridged and gap noise fields plus the ocean fields for this
 * world's seed.
 */
@Mixin(class_6568.class)
public class NoiseChunkOreVeinMixin {
    @WrapOperation(method = "<init>", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_6955;method_40548(Lnet/minecraft/class_6910;Lnet/minecraft/class_6910;Lnet/minecraft/class_6910;Lnet/minecraft/class_6574;)Lnet/minecraft/class_6568$class_6569;"))
    private class_6568.class_6569 oceania$floorVeins(class_6910 toggle, class_6910 ridged, class_6910 gap,
                                                     class_6574 random,
                                                     Operation<class_6568.class_6569> original,
                                                     @Local(argsOnly = true) class_7138 randomState) {
        // The ocean fields are seeded from the constructor's class_7138 argument, through
        // method_41558 with FieldFunction.SEED_NOISE and FieldFunction.seedFrom, so each random
        // state yields its own fields.
        OceanFields fields = OceanFields.of(FieldFunction.seedFrom(
                randomState.method_41558(FieldFunction.SEED_NOISE)));
        return OceaniaOreVeins.create(toggle, ridged, gap, random, fields);
    }
}
