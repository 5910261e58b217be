/*
 * Runs once at mod start-up and calls each system's init in a fixed order: config, worldgen,
 * content registries, the raft, then the debug tools. It also hooks four Fabric events. When a
 * player starts tracking a raft, the raft's blocks are sent to them. A perf summary is logged as
 * the server stops, and the ocean field caches and village scans are released once it has stopped.
 * Registry lifecycles are logged when the server starts. The static id helper builds identifiers
 * in the mod's namespace.
 */
package com.syvemex;

import com.syvemex.config.OceaniaConfig;
import com.syvemex.debug.CaveShares;
import com.syvemex.debug.ChartSearchSmoke;
import com.syvemex.debug.FeatureReadTrace;
import com.syvemex.debug.GenBench;
import com.syvemex.debug.LandSpawnScan;
import com.syvemex.debug.MapDump;
import com.syvemex.debug.MobCensus;
import com.syvemex.debug.OreScan;
import com.syvemex.debug.RaftLightCommand;
import com.syvemex.debug.RaftSmoke;
import com.syvemex.debug.RaftWallCommand;
import com.syvemex.debug.SliceDump;
import com.syvemex.debug.SpawnScan;
import com.syvemex.debug.SurfaceDepthScan;
import com.syvemex.debug.TradeSmoke;
import com.syvemex.debug.TurtleMineSmoke;
import com.syvemex.debug.TurtleSmoke;
import com.syvemex.debug.VentSmoke;
import com.syvemex.debug.VillageLocate;
import com.syvemex.debug.VillageSmoke;
import com.syvemex.item.TurtleArmor;
import com.syvemex.perf.PerfFlags;
import com.syvemex.raft.RaftBeds;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftInteraction;
import com.syvemex.raft.RaftItems;
import com.syvemex.raft.RaftNetworking;
import com.syvemex.raft.RaftTicker;
import com.syvemex.registry.OceaniaBlocks;
import com.syvemex.registry.OceaniaEntities;
import com.syvemex.registry.OceaniaFeatures;
import com.syvemex.registry.OceaniaItems;
import com.syvemex.registry.OceaniaParticles;
import com.syvemex.registry.OceaniaSounds;
import com.syvemex.spawn.RaftSpawnHandler;
import com.syvemex.village.HutVillage;
import com.syvemex.village.VillageGuard;
import com.syvemex.weather.OceaniaWeather;
import com.syvemex.worldgen.BubbleSources;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;
import com.syvemex.worldgen.placement.OceaniaPlacements;
import com.syvemex.worldgen.structure.OceaniaWorldgenStructures;
import com.syvemex.worldgen.surface.FloorDepthCondition;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point for the mod: worldgen, content registration, the raft, and the
 * debug tools.
 */
public class Oceania implements ModInitializer {
    /**
     * Namespace for every identifier built by id, and the name of the shared logger.
     */
    public static final String MOD_ID = "oceania";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Loaded before any registration, so the inits below that read the config see the loaded
        // values.
        OceaniaConfig.load();
        // Worldgen types are registered first, before any block or item: field functions,
        // features, bubble sources, placements, the floor-depth surface condition, structures and
        // the hut village.
        FieldFunction.register();
        OceaniaFeatures.init();
        BubbleSources.init();
        OceaniaPlacements.init();
        FloorDepthCondition.register();
        OceaniaWorldgenStructures.init();
        HutVillage.init();
        // Content registration: blocks, then items, then entity types.
        OceaniaBlocks.init();
        OceaniaItems.init();
        // TurtleArmor is set up right after the items and before the entity types.
        TurtleArmor.init();
        OceaniaEntities.init();
        OceaniaSounds.init();
        OceaniaParticles.init();
        OceaniaWeather.init();

        // The raft.
        RaftItems.init();
        RaftTicker.initServer();
        RaftSpawnHandler.init();
        RaftNetworking.init();
        RaftInteraction.init();
        RaftBeds.init();

        // When a player starts tracking a raft, send them its blocks from a scheduled
        // server task, if the raft and the player are both still there.
        EntityTrackingEvents.START_TRACKING.register((tracked, player) -> {
            // Only raft entities are handled; any other tracked entity is ignored here.
            if (tracked instanceof RaftEntity raft) {
                MinecraftServer server = player.level().getServer();
                // The send is queued as a server task instead of running inside the tracking
                // callback, so the raft or player may be gone by the time it runs.
                server.schedule(new TickTask(server.getTickCount(), () -> {
                    // Skips the send if the raft was removed or the player disconnected between
                    // queueing and running.
                    if (!raft.isRemoved() && !player.hasDisconnected()) {
                        raft.sendBlocksTo(player);
                    }
                }));
            }
        });

        // Logged while the server is stopping, before the stopped hook below releases the field
        // caches.
        ServerLifecycleEvents.SERVER_STOPPING.register(server ->
                LOGGER.info("[perf] engagement: {}", PerfFlags.engagement()));

        // Release the ocean field caches and the village scans once the server has stopped.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Runs only after the server has fully stopped, so a later server in the same process
            // does not reuse this world's ocean field caches or remembered village scans.
            OceanFields.releaseAll();
            VillageGuard.forget();
        });

        // Debug commands and measurement tools.
        GenBench.init();
        // Each debug tool registers its own commands or hooks; their order here carries no
        // dependency shown in this method.
        MapDump.init();
        SliceDump.init();
        CaveShares.init();
        VillageLocate.init();
        SpawnScan.init();
        MobCensus.init();
        LandSpawnScan.init();
        RaftSmoke.init();
        TradeSmoke.init();
        OreScan.init();
        TurtleSmoke.init();
        TurtleMineSmoke.init();
        ChartSearchSmoke.init();
        VillageSmoke.init();
        VentSmoke.init();
        FeatureReadTrace.init();
        SurfaceDepthScan.init();
        RaftWallCommand.init();
        RaftLightCommand.init();

        // Log the lifecycle of the registries and the world generation settings.
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                LOGGER.info("[worldgen] lifecycle: registries {}, level {}",
                        server.registryAccess().allRegistriesLifecycle(),
                        server.getWorldData().worldGenSettingsLifecycle()));

        // Logged at the end of start-up, after every init above has run.
        LOGGER.info("[perf] flags: {}", PerfFlags.report());
        LOGGER.info("Oceania initialised (26.3 port, milestone 7: measurement and the debug tools)");
    }

    /**
     * For example, id("raft") gives the identifier oceania:raft.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
