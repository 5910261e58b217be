/*
 * Checks what the mod sets up when it starts: the content in the registries, the config file and
 * the rain timing. It also checks that every mixin applies to its target. The config test writes a
 * partial file and then a broken one, reloads after each and reads the toggles back through the
 * vanilla spawn rules. Its finally block deletes the file and reloads, so the shared config does
 * not keep this test's values for later tests.
 */
package com.syvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvemex.config.OceaniaConfig;
import com.syvemex.mixin.weather.ServerLevelWeatherAccessor;
import com.syvemex.raft.RaftHelmBlock;
import com.syvemex.registry.OceaniaEntities;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

/** Start-up, config and weather. */
class StartTest {
    private static long ours(Registry<?> registry) {
        // Counts the keys in the oceania namespace.
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("oceania")).count();
    }

    @Test
    void loaderStartRegistersTheContentAndWritesTheConfig() throws Exception {
        // mod() runs the start only once per JVM, so this is safe whichever test runs first.
        StandIn.mod();
        Block helm = BuiltInRegistries.BLOCK.getValue(Oceania.id("raft_helm"));
        assertTrue(helm.defaultBlockState().hasProperty(RaftHelmBlock.WOOD));
        // 11 raft items, 5 spawn eggs, 3 turtle pieces.
        assertEquals(19, ours(BuiltInRegistries.ITEM));
        // The mod's entity types and feature types, counted the same way.
        assertEquals(12, ours(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(5, ours(BuiltInRegistries.FEATURE_TYPE));
        // The density function type named field must be registered.
        assertTrue(BuiltInRegistries.DENSITY_FUNCTION_TYPE.containsKey(Oceania.id("field")));
        // The start writes the config under the game directory that StandIn set.
        JsonObject config = JsonParser.parseString(
                Files.readString(StandIn.DIR.resolve("config/oceania.json"))).getAsJsonObject();
        assertTrue(config.has("spawnSharks") && config.has("spawnCrabs"));
    }

    @Test
    void brokenConfigIsRewrittenAndTheSpawnRulesReadTheToggles() throws Exception {
        ServerLevel level = StandIn.server().overworld();
        Path file = StandIn.DIR.resolve("config/oceania.json");
        BlockPos water = new BlockPos(0, 55, 0);
        try {
            // Only two keys are given, both false; every other key is missing from the file.
            Files.writeString(file, "{\"spawnSharks\": false, \"spawnWhales\": false}");
            OceaniaConfig.load();
            // The natural spawn rules at 0,55,0, in the sea, read the toggle and refuse the shark.
            assertFalse(SpawnPlacements.checkSpawnRules(OceaniaEntities.SHARK, level, EntitySpawnReason.NATURAL,
                    water, level.getRandom()));
            assertFalse(SpawnPlacements.checkSpawnRules(OceaniaEntities.WHALE, level, EntitySpawnReason.NATURAL,
                    water, level.getRandom()));
            assertTrue(OceaniaConfig.get().spawnCrabs, "a key missing from the file keeps its default");

            // Broken JSON makes load fall back to defaults and write them over the file.
            Files.writeString(file, "{ not json");
            OceaniaConfig.load();
            assertTrue(OceaniaConfig.get().spawnSharks);
            assertTrue(JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("spawnWhales")
                    .getAsBoolean(), "the broken file is rewritten with defaults");
            assertTrue(SpawnPlacements.checkSpawnRules(OceaniaEntities.SHARK, level, EntitySpawnReason.NATURAL,
                    water, level.getRandom()));
        } finally {
            Files.deleteIfExists(file);
            // Reloading after the delete drops this test's values from memory.
            OceaniaConfig.load();
        }
    }

    @Test
    void rainSpellsTakeTheModsTimingsOnceTheServerStarts() {
        // The mod's rain timing applies only once the server has started.
        StandIn.server();
        IntProvider rain = ServerLevelWeatherAccessor.oceania$rainDuration();
        // A rain spell then lasts from 18,000 to 36,000 ticks.
        assertEquals(18_000, rain.minInclusive());
        assertEquals(36_000, rain.maxInclusive());
    }

    /** Forces every target of the three mixin configs to load, each mixin applied or the load fails. */
    @Test
    void everyMixinAppliesToItsTarget() {
        StandIn.mod();
        // The audit loads every target class; a mixin that fails to apply makes that load throw.
        MixinEnvironment.getCurrentEnvironment().audit();
    }
}
