/*
 * Tests the mod's mobs, items and spawners on the shared server, plus private levels built to hold
 * one custom spawner each. The spawns helper builds such a level, ticks it with the spawner's
 * config toggle off and expects no spawns. It then turns the toggle on and ticks until the species
 * appears. The toggles are global config fields, so every path puts them back on. The other tests
 * check a crab egg's choice for a spot, how a jellyfish holds under the surface, and a baby
 * villager's trade.
 */
package com.syvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.syvemex.config.OceaniaConfig;
import com.syvemex.item.CrabSpawnEggItem;
import com.syvemex.item.TurtleArmor;
import com.syvemex.mob.KingCrabEntity;
import com.syvemex.mob.MoonJellyEntity;
import com.syvemex.registry.OceaniaEntities;
import com.syvemex.registry.OceaniaItems;
import com.syvemex.spawn.CrabSpawner;
import com.syvemex.spawn.GiantSquidSpawner;
import com.syvemex.spawn.JellyfishSpawner;
import com.syvemex.spawn.SeagullSpawner;
import com.syvemex.spawn.WhaleSpawner;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Content, mobs, custom spawners and the baby villager's trade. */
class MobTest {
    @Test
    void kingCrabFromItsTypeHasItsAttributes() {
        // Created through the entity type, so the attributes registered for that type apply.
        KingCrabEntity crab = OceaniaEntities.KING_CRAB.create(StandIn.server().overworld(), EntitySpawnReason.COMMAND);
        assertEquals(12.0, crab.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(0.18, crab.getAttributeValue(Attributes.MOVEMENT_SPEED));
        assertEquals(1.0, crab.getAttributeValue(Attributes.STEP_HEIGHT));
        // A new crab starts at its full health of 12.
        assertEquals(12.0f, crab.getHealth());
    }

    @Test
    void crabEggPicksTheCrabForTheSpotAndTurtlePiecesAreKnown() {
        ServerLevel level = StandIn.server().overworld();
        BlockPos deep = new BlockPos(3000, 50, 3000);
        // Only this one position gets the abyssal plain; the positions below keep the level's own
        // biome.
        level.setBiome(deep, StandIn.biome("abyssal_plain"));
        assertEquals(OceaniaEntities.KING_CRAB, CrabSpawnEggItem.crabFor(level, deep));
        // Same depth but 100 blocks away, outside the abyssal plain.
        assertEquals(OceaniaEntities.REEF_CRAB, CrabSpawnEggItem.crabFor(level, new BlockPos(3000, 50, 3100)));
        // y 70 is above the flat sea, whose water tops out at y 62.
        assertEquals(OceaniaEntities.COCONUT_CRAB, CrabSpawnEggItem.crabFor(level, new BlockPos(3000, 70, 3000)));
        level.setBlock(new BlockPos(3000, 50, 3200), Blocks.LAVA.defaultBlockState(), 3);
        // In lava no crab fits, so crabFor gives null.
        assertNull(CrabSpawnEggItem.crabFor(level, new BlockPos(3000, 50, 3200)));

        assertTrue(TurtleArmor.isTurtlePiece(new ItemStack(OceaniaItems.TURTLE_LEGGINGS)));
        // The vanilla turtle helmet is not counted as one of the mod's pieces.
        assertFalse(TurtleArmor.isTurtlePiece(new ItemStack(Items.TURTLE_HELMET)));
    }

    @Test
    void aJellyfishIsHeldUnderTheSurfaceButNotPulledIntoTheGroundBelowIt() {
        ServerLevel level = StandIn.server().overworld();
        MoonJellyEntity afloat = OceaniaEntities.MOON_JELLY.create(level, EntitySpawnReason.COMMAND);
        // 62.8 lies inside the top water block (y 62), so one aiStep should pull it down.
        afloat.snapTo(4000.5, 62.8, 4000.5, 0, 0);
        level.addFreshEntity(afloat);
        afloat.aiStep();
        assertTrue(afloat.getY() < 62.8, () -> "left at " + afloat.getY());

        // Stranded on two stone blocks set on the sea, with the water just below them.
        level.setBlock(new BlockPos(4010, 63, 4000), Blocks.STONE.defaultBlockState(), 3);
        // The stones fill y 63 and 64, so a jellyfish at 65 stands on the top one.
        level.setBlock(new BlockPos(4010, 64, 4000), Blocks.STONE.defaultBlockState(), 3);
        MoonJellyEntity stranded = OceaniaEntities.MOON_JELLY.create(level, EntitySpawnReason.COMMAND);
        stranded.snapTo(4010.5, 65, 4000.5, 0, 0);
        level.addFreshEntity(stranded);
        stranded.aiStep();
        // It stays at exactly 65: it is not pulled down into the stone.
        assertEquals(65.0, stranded.getY(), 1e-6);
    }

    /**
     * A level of deep open water over an oceania abyssal plain, holding only {@code spawner} in its
     * custom spawner list and one player above the surface, with the chunks around loaded.
     */
    private static ServerLevel level(CustomSpawner spawner) {
        DedicatedServer server = StandIn.server();
        // Layer i sits at y = -64 + i: index 0 is bedrock at -64, 1..24 stone up to -40, 25..126
        // water up to y 62.
        BlockState[] layers = new BlockState[127];
        Arrays.fill(layers, Blocks.WATER.defaultBlockState());
        Arrays.fill(layers, 0, 25, Blocks.STONE.defaultBlockState());
        layers[0] = Blocks.BEDROCK.defaultBlockState();
        Holder<Biome> plain = StandIn.biome("abyssal_plain");
        // The level's custom spawner list holds only the given spawner, so any count comes from it
        // alone.
        ServerLevel level = new ServerLevel(server, new PrimaryLevelData(), Level.OVERWORLD,
                Holder.direct(new DimensionType(-64, 384)), new FlatLevelSource(-64, layers, plain),
                server.overworld().getChunkSource().randomState(), server.overworld().getSeed(), List.of(spawner));
        level.setDefaultBiome(plain);
        // Player x and z of 1000 are in chunk 62; 52..72 loads ten chunks on each side.
        for (int x = 52; x <= 72; x++) {
            for (int z = 52; z <= 72; z++) level.getChunk(x, z);
        }
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Diver"),
                ClientInformation.createDefault());
        // y 70 puts the player above the water surface at 63.
        player.snapTo(1000.5, 70, 1000.5, 0, 0);
        level.addFreshEntity(player);
        return level;
    }

    private static int count(ServerLevel level, List<EntityType<?>> species) {
        // Adds up entities of every listed type, since the predicate accepts all.
        return species.stream().mapToInt(type -> level.getEntities(type, e -> true).size()).sum();
    }

    /** Ticks a level holding the spawner: none while the toggle is off, then its species once on. */
    private static void spawns(CustomSpawner spawner, Consumer<Boolean> toggle, int maxTicks, EntityType<?>... species) {
        ServerLevel level = level(spawner);
        List<EntityType<?>> types = List.of(species);
        try {
            // A null toggle skips the off phase, for a spawner with no config switch.
            if (toggle != null) {
                toggle.accept(false);
                // 300 ticks with the toggle off must spawn nothing.
                for (int i = 0; i < 300; i++) level.tick(() -> true);
                assertEquals(0, count(level, types), () -> spawner + " spawned while toggled off");
                toggle.accept(true);
            }
            // Stops at the first tick that leaves any of the species, or after maxTicks.
            for (int i = 0; i < maxTicks && count(level, types) == 0; i++) level.tick(() -> true);
            assertTrue(count(level, types) > 0, () -> spawner + " spawned none");
        } finally {
            // Turned back on even when an assertion fails, so later tests see the default.
            if (toggle != null) toggle.accept(true);
        }
    }

    @Test
    void eachCustomSpawnerTopsUpItsSpeciesAroundAPlayer() {
        spawns(new CrabSpawner(), on -> OceaniaConfig.get().spawnCrabs = on, 2000, OceaniaEntities.KING_CRAB);
        spawns(new JellyfishSpawner(), on -> OceaniaConfig.get().spawnJellyfish = on, 2000,
                OceaniaEntities.MOON_JELLY, OceaniaEntities.NETTLE_JELLY, OceaniaEntities.CROWN_JELLY);
        spawns(new WhaleSpawner(), on -> OceaniaConfig.get().spawnWhales = on, 5000, OceaniaEntities.WHALE);
        spawns(new SeagullSpawner(), null, 2000, OceaniaEntities.SEAGULL);
        // One legal candidate in 90 spawns, one candidate per 200 ticks.
        spawns(new GiantSquidSpawner(), on -> OceaniaConfig.get().spawnGiantSquid = on, 400_000, OceaniaEntities.GIANT_SQUID);
    }

    @Test
    void theOverworldTicksTheModsSpawnersAroundAPlayer() {
        // A joined player gives the overworld's spawners a place to spawn around.
        StandIn.join("Watcher");
        StandIn.server().tickServer(() -> true);
        String whales = StandIn.run("oceania mobs").stream().filter(line -> line.trim().startsWith("whales: "))
                .findFirst().orElseThrow();
        // The whales line must not report zero wanted.
        assertFalse(whales.contains(" of 0 wanted"), whales);
    }

    @Test
    void aBabyVillagerSellsANautilusShellUntilItGrowsUp() {
        ServerPlayer player = StandIn.join("Trader");
        Villager villager = EntityTypes.VILLAGER.create(player.level(), EntitySpawnReason.COMMAND);
        // Age -2 makes a baby that reaches 0, grown, after two ticks, so the three ticks below are
        // enough.
        villager.setAge(-2);
        player.level().addFreshEntity(villager);
        try {
            player.connection.handleInteract(villager, InteractionHand.MAIN_HAND, Vec3.ZERO);
            assertTrue(villager.getOffers().get(0).getResult().is(Items.NAUTILUS_SHELL));
            for (int i = 0; i < 3; i++) StandIn.server().tickServer(() -> true);
            assertTrue(villager.getOffers().isEmpty(), "the offer goes once it is grown");
        } finally {
            // Discarded in any case, so the villager does not stay in the shared overworld for
            // later tests.
            villager.discard();
        }
    }
}
