package com.syvemex.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.syvemex.client.WaterColumn;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/// Re-colours the finished average water tint at a position through
/// `WaterColumn`, which looks at the water column there.
@Mixin(BiomeColors.class)
public class BiomeColorsMixin {

    /**
     * Runs after vanilla has averaged the biome water colours, so WaterColumn.tint receives the
     * blended colour and its return is what every caller sees.
     */
    @ModifyReturnValue(method = "getAverageWaterColor", at = @At("RETURN"))
    private static int oceania$depthTint(int color, BlockAndTintGetter level, BlockPos pos) {
        return WaterColumn.tint(color, level, pos);
    }
}
