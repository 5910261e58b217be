package com.syvemex.debug;

import com.syvemex.Oceania;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Times findNearestMapStructure from spawn for the wreck and ruin tags, with
 * the flow tiles built along the way. Runs at server start with
 * -Doceania.smoke=chart, then stops the server.
 */
public final class ChartSearchSmoke
{
    /**
     * Read once when the class loads, so the property must be set at JVM start.
     */
    private static final boolean ENABLED = "chart".equals(System.getProperty("oceania.smoke", ""));

    private ChartSearchSmoke() {}

    public static void init()
    {
        if (!ENABLED) return;
        ServerLifecycleEvents.SERVER_STARTED.register((MinecraftServer server) -> {
            try
            {
                ServerLevel level = server.overworld();
                BlockPos origin = level.getRespawnData().pos();
                // Twice at the origin: the first pass also pays for building its
                // fields, the second is warm. Then one long way out, into tiles
                // nothing has built yet.
                search(level, origin, StructureTags.SHIPWRECK, "wreck, first");
                search(level, origin, StructureTags.SHIPWRECK, "wreck, second");
                search(level, origin, StructureTags.OCEAN_RUIN, "ruin");

                // 4000 blocks east reaches tiles that the earlier searches did not build.
                search(level, origin.offset(4000, 0, 0), StructureTags.SHIPWRECK, "wreck, 4000 blocks east (fresh tiles)");
            }
            catch (Exception e)
            {
                Oceania.LOGGER.error("[chart] failed", e);
            }
            finally
            {
                // Halts even after a failure, so a smoke run never leaves the server up.
                server.halt(false);
            }
        });
    }

    private static void search(ServerLevel level, BlockPos origin, TagKey<Structure> tag, String label)
    {
        // A missing tag throws here, which ends the remaining searches through the catch in init.
        level.registryAccess().lookupOrThrow(Registries.STRUCTURE).get(tag).orElseThrow();
        // The flow counters are read before and after the search. The difference counts every tile
        // built in that window and is reported against this search.
        long before = GenStats.FLOW.count.sum();
        long beforeNs = GenStats.FLOW.ns.sum();
        long t0 = System.nanoTime();
        BlockPos found = level.findNearestMapStructure(tag, origin, 100, true);
        long searchMs = (System.nanoTime() - t0) / 1_000_000;
        Oceania.LOGGER.info("[chart] {}: {} ms, found {}, {} flow tiles built ({} ms of tile work)", label, searchMs,
            found == null ? "nothing" : found.toShortString(), GenStats.FLOW.count.sum() - before,
            (GenStats.FLOW.ns.sum() - beforeNs) / 1_000_000);
    }
}
