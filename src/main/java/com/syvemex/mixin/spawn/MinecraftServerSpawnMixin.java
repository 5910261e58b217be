/*
 * Cancels vanilla's initial-spawn setup at its head for Oceania overworlds, so only the position
 * and yaw found here reach the level data. Debug worlds, other dimensions and non-Oceania levels
 * return early and get the vanilla setup. On this path the generateBonusChest flag and the
 * listener are never read.
 */
package com.syvemex.mixin.spawn;

import com.syvemex.Oceania;
import com.syvemex.worldgen.OceaniaWorld;
import com.syvemex.worldgen.field.FieldFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In an Oceania overworld, replaces the vanilla initial spawn search with an
 * open-ocean spot found from the origin, facing the angle the search returns.
 */
@Mixin(MinecraftServer.class)
public class MinecraftServerSpawnMixin {

    /**
     * Running at HEAD means that cancelling replaces the whole vanilla body, while returning
     * without cancelling leaves vanilla untouched.
     */
    @Inject(method = "setInitialSpawn", at = @At("HEAD"), cancellable = true)
    private static void oceania$spawnNearIsland(ServerLevel level, ServerLevelData levelData,
                                                boolean generateBonusChest, boolean isDebug,
                                                LevelLoadListener listener, CallbackInfo ci) {
        // Any one of these three conditions hands control back to vanilla.
        if (isDebug || level.dimension() != Level.OVERWORLD || !OceaniaWorld.isOceania(level)) return;

        // The search starts at block 0,0. The array gives x, z and a yaw at indexes 0, 1 and 2, as
        // read below.
        double[] spawn = FieldFunction.fields(level.getChunkSource().randomState()).findOpenOceanSpawn(0, 0);
        // Flooring before the int cast keeps negative coordinates in the right block: -3.5 becomes
        // -4, where a plain cast would give -3. Y is fixed at 64.
        BlockPos pos = new BlockPos((int) Math.floor(spawn[0]), 64, (int) Math.floor(spawn[1]));

        // With a pitch of 0 the player looks level.
        levelData.setSpawn(LevelData.RespawnData.of(level.dimension(), pos, (float) spawn[2], 0.0f));
        Oceania.LOGGER.info("[spawn] world spawn set to {} facing {}", pos, (float) spawn[2]);
        // Cancelling only after the spawn is written keeps the vanilla search from running and
        // replacing it.
        ci.cancel();
    }
}
