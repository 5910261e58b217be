package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.syvemex.worldgen.OceaniaAquiferAccess;
import com.syvemex.worldgen.OceaniaFluidPicker;
import com.syvemex.worldgen.StructureGround;

import net.minecraft.class_2680;
import net.minecraft.class_2939;
import net.minecraft.class_6350;
import net.minecraft.class_6910;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps the aquifer call inside vanilla's carve check: a cell is carved only
 * when vanilla would carve it and the cell lies outside the sea.
 */
@Mixin(class_2939.class)
public class WorldCarverDryMixin {

    /**
     * A null result means the cell is not carved; vanilla's state is returned only when every
     * check below lets it through.
     */
    @WrapOperation(method = "method_36418",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_6350;method_38317(Lnet/minecraft/class_6910$class_6912;D)Lnet/minecraft/class_2680;"))
    private class_2680 oceania$onlyCarveDryRock(class_6350 aquifer,
                                                class_6910.class_6912 ctx,
                                                double density,
                                                Operation<class_2680> original) {
        // Cells supported by structure ground are never carved.
        if (StructureGround.supports(ctx.comp_371(), ctx.comp_372(), ctx.comp_373())) return null;
        // Reached only for cells without structure ground, so supported cells never consult the
        // aquifer.
        class_2680 state = original.call(aquifer, ctx, density);
        // Null and air results pass through unchanged.
        if (state == null || state.method_26215()) return state;
        // Without Oceania's aquifer and fluid picker, nothing non-air is carved.
        if (!(aquifer instanceof OceaniaAquiferAccess access)
                || !(access.oceania$globalPicker() instanceof OceaniaFluidPicker picker)) return null;
        // Decided by the picker's global fluid at this exact position rather than the aquifer's
        // local result; any sea fluid there keeps the rock.
        class_2680 ceiling = picker.computeFluid(ctx.comp_371(), ctx.comp_372(), ctx.comp_373());
        boolean abyssal = picker.isSea(ceiling);
        return abyssal ? null : state;
    }
}
