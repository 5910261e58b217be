package com.syvemex.mixin.spawn;

import com.syvemex.spawn.CrabSpawner;
import com.syvemex.spawn.GiantSquidSpawner;
import com.syvemex.spawn.JellyfishSpawner;
import com.syvemex.spawn.SeagullSpawner;
import com.syvemex.spawn.WhaleSpawner;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.CustomSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Adds the mod's five custom spawners to the overworld's custom spawner list when the
 * levels are created, and has each spawner that can announce itself log it.
 */
@Mixin(MinecraftServer.class)
public class MinecraftServerSpawnersMixin {

    /**
     * The first level createLevels builds is the overworld, and its only List argument is the
     * custom spawner list; the other dimensions are built later with an empty one. The target
     * names no descriptor, so any ServerLevel constructor matches.
     */
    @ModifyArg(method = "createLevels", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;<init>", ordinal = 0))
    private List<CustomSpawner> oceania$addSpawners(List<CustomSpawner> spawners) {
        // The vanilla list is immutable, so the spawners go into a copy.
        List<CustomSpawner> all = new ArrayList<>(spawners);
        all.add(new CrabSpawner());
        all.add(new JellyfishSpawner());
        all.add(new GiantSquidSpawner());
        all.add(new WhaleSpawner());
        all.add(new SeagullSpawner());
        // Each announce logs the size of the whole list; SeagullSpawner has none.
        CrabSpawner.announce(all.size());
        JellyfishSpawner.announce(all.size());
        GiantSquidSpawner.announce(all.size());
        WhaleSpawner.announce(all.size());
        return all;
    }
}
