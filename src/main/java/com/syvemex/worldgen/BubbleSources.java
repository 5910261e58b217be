package com.syvemex.worldgen;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;

/**
 * The bubble-column sources that world generation placed, per dimension, so that only generated
 * columns get their height limited. Kept in memory only, and forgotten when the server stops.
 */
public final class BubbleSources {

    /** Recorded source positions by dimension; guarded by itself, as features run on worker threads. */
    private static final Map<ResourceKey<Level>, LongSet> SOURCES = new HashMap<>();

    private BubbleSources() {
    }

    public static void init() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            synchronized (SOURCES) {
                SOURCES.clear();
            }
        });
    }

    /** Remembers that generation placed a bubble-column source at {@code pos}. */
    public static void record(WorldGenLevel level, BlockPos pos) {
        ResourceKey<Level> dimension = level.getLevel().dimension();
        synchronized (SOURCES) {
            SOURCES.computeIfAbsent(dimension, key -> new LongOpenHashSet()).add(pos.asLong());
        }
    }

    /**
     * Whether generation placed a source at {@code pos}. Only server-side levels are known; any
     * other level answers false.
     */
    public static boolean isGenerated(LevelAccessor level, BlockPos pos) {
        if (!(level instanceof ServerLevelAccessor serverLevel)) return false;
        ResourceKey<Level> dimension = serverLevel.getLevel().dimension();
        synchronized (SOURCES) {
            LongSet sources = SOURCES.get(dimension);
            return sources != null && sources.contains(pos.asLong());
        }
    }
}
