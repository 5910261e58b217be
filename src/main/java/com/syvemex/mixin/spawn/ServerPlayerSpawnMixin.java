package com.syvemex.mixin.spawn;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When the adjusted spawn point is in or just above water, moves it to sea level,
 * provided that spot is air with water right below it.
 */
@Mixin(ServerPlayer.class)
public class ServerPlayerSpawnMixin {

    /**
     * Takes the spot vanilla has already adjusted. Only a spot in water, or directly above it, is
     * considered for the move.
     */
    @ModifyReturnValue(method = "adjustSpawnLocation", at = @At("RETURN"))
    private BlockPos oceania$spawnAtSurface(BlockPos prepared, ServerLevel level, BlockPos requested) {
        if (!level.getFluidState(prepared).is(FluidTags.WATER)
                && !level.getFluidState(prepared.below()).is(FluidTags.WATER)) return prepared;

        int sea = level.getSeaLevel();
        BlockPos atSurface = new BlockPos(prepared.getX(), sea, prepared.getZ());
        // The vanilla spot is kept unless sea level is air with water right below it, for example
        // where a block covers the water.
        if (level.getFluidState(atSurface.below()).is(FluidTags.WATER)
                && level.getBlockState(atSurface).isAir()) {
            return atSurface;
        }
        return prepared;
    }
}
