package com.syvemex.debug;

import com.syvemex.Oceania;
import com.syvemex.perf.PerfFlags;

import java.util.Locale;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Times generating the chunks around spawn, with the flow tiles built along the
 * way and the engagement of the generation speed-ups. Runs at server start with
 * -Doceania.genbench.radius=N (in chunks, N of at least 1), then stops the
 * server.
 */
public final class GenBench
{
    /**
     * Read once when the class loads; the default of -1 leaves the bench off.
     */
    private static final int RADIUS = Integer.getInteger("oceania.genbench.radius", -1);

    private GenBench() {}

    public static void init()
    {
        if (RADIUS <= 0) return;
        ServerLifecycleEvents.SERVER_STARTED.register((MinecraftServer server) -> {
            try
            {
                run(server.overworld());
            }
            catch (Exception e)
            {
                Oceania.LOGGER.error("[genbench] failed", e);
            }
            finally
            {
                // Halts even after a failure, so a bench run never leaves the server up.
                server.halt(false);
            }
        });
    }

    private static void run(ServerLevel level)
    {
        BlockPos spawn = level.getRespawnData().pos();
        int cx = SectionPos.blockToSectionCoord(spawn.getX());
        int cz = SectionPos.blockToSectionCoord(spawn.getZ());
        int side = RADIUS * 2 + 1;
        // Chunks the start-up already brought in cost only a lookup, so they are counted apart and
        // the mean is taken over the chunks this run generated.
        int loaded = 0;
        for (int x = cx - RADIUS; x <= cx + RADIUS; x++)
            for (int z = cz - RADIUS; z <= cz + RADIUS; z++)
                if (level.hasChunk(x, z)) loaded++;
        int generated = side * side - loaded;

        long flowBefore = GenStats.FLOW.count.sum();
        long flowNsBefore = GenStats.FLOW.ns.sum();
        long t0 = System.nanoTime();
        for (int x = cx - RADIUS; x <= cx + RADIUS; x++)
            for (int z = cz - RADIUS; z <= cz + RADIUS; z++)
                level.getChunk(x, z);
        long ns = System.nanoTime() - t0;

        Oceania.LOGGER.info("[genbench] {} by {} chunks around spawn {}: {} generated, {} already loaded, {} ms ({} ms per generated chunk)",
            side, side, spawn.toShortString(), generated, loaded, ns / 1_000_000,
            generated == 0 ? "-" : String.format(Locale.ROOT, "%.2f", ns / 1e6 / generated));
        Oceania.LOGGER.info("[genbench] flow tiles: {} built ({} ms of tile work), {} since start ({} ms)",
            GenStats.FLOW.count.sum() - flowBefore, (GenStats.FLOW.ns.sum() - flowNsBefore) / 1_000_000,
            GenStats.FLOW.count.sum(), GenStats.FLOW.ns.sum() / 1_000_000);
        Oceania.LOGGER.info("[genbench] engagement: {}", PerfFlags.engagement());
    }
}
