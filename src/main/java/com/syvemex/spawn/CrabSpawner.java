package com.syvemex.spawn;

import com.syvemex.Oceania;
import com.syvemex.config.OceaniaConfig;
import com.syvemex.mob.AbstractCrab;
import com.syvemex.registry.OceaniaEntities;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Ambient crabs, one {@link CustomSpawner} for all three species. Every
 * {@link #CYCLE_TICKS ticks} each species is topped up around each player
 * toward its target count, inside that species' biomes and habitat.
 *
 * <p>Sea-floor species need water at the ocean-floor column; land species need
 * a dry spot above sea level. The floor below must be solid and not leaves,
 * and the crab's own spawn box must be free of collisions.
 */
public class CrabSpawner implements CustomSpawner {

    /** Evaluation cadence; per-player targets asymptote across cycles. */
    private static final int CYCLE_TICKS = Integer.getInteger("oceania.crab.cycle", 40);
    /** Placement attempts per player per species per cycle. */
    private static final int ATTEMPTS = Integer.getInteger("oceania.crab.attempts", 10);
    /** Hard per-level ceiling for each species. */
    private static final int LEVEL_CAP = Integer.getInteger("oceania.crab.cap.level", 180);

    /** Where a species spawns: underwater on the sea floor, or on dry land above sea level. */
    private enum Habitat { SEA_FLOOR, LAND }

    /** One species' spawn gate. {@code target} is its population around each player. */
    private record Kind(String name, EntityType<? extends AbstractCrab> type, Set<String> biomes,
                        Habitat habitat, int target, int minRadius, int maxRadius) {}

    /**
     * Each species spawns in a ring from minRadius to maxRadius blocks around the player. Targets
     * can be overridden by system property; the radii cannot.
     */
    private static final List<Kind> KINDS = List.of(
            new Kind("king", OceaniaEntities.KING_CRAB,
                    Set.of("abyssal_plain", "ridge", "trench"),
                    Habitat.SEA_FLOOR, Integer.getInteger("oceania.crab.king.target", 12), 26, 80),
            new Kind("reef", OceaniaEntities.REEF_CRAB,
                    Set.of("reef", "lagoon", "sandy_shelf", "kelp_forest"),
                    Habitat.SEA_FLOOR, Integer.getInteger("oceania.crab.reef.target", 14), 28, 64),
            new Kind("coconut", OceaniaEntities.COCONUT_CRAB,
                    Set.of("island_sand", "island_jungle"),
                    Habitat.LAND, Integer.getInteger("oceania.crab.coconut.target", 6), 24, 60));

    /**
     * Starts at 0, so the first enabled call runs a cycle at once.
     */
    private int nextTick;

    @Override
    public void tick(ServerLevel level, boolean spawnEnemies) {
        // The CustomSpawner entry always passes spawnFriendlies as true, so only the
        // three-argument form can switch crabs off that way.
        tick(level, spawnEnemies, true);
    }

    public int tick(ServerLevel level, boolean spawnEnemies, boolean spawnFriendlies) {
        if (!OceaniaConfig.get().spawnCrabs) return 0;
        // Crabs are ambient friendlies, so they follow spawnFriendlies.
        if (!spawnFriendlies) return 0;
        // Decrement before compare: with CYCLE_TICKS 40, one call in 40 does work. The countdown
        // pauses while crabs are disabled.
        if (--nextTick > 0) return 0;
        nextTick = CYCLE_TICKS;

        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return 0;

        int spawned = 0;
        for (Kind kind : KINDS) spawned += tickKind(level, players, kind);
        return spawned;
    }

    private int tickKind(ServerLevel level, List<ServerPlayer> players, Kind kind) {
        // Taken once per species per cycle. The spawned total added below keeps the cap counted
        // across players.
        int levelCount = level.getEntities(kind.type(), e -> true).size();
        if (levelCount >= LEVEL_CAP) return 0;

        int spawned = 0;
        for (ServerPlayer player : players) {
            if (player.isSpectator()) continue;
            // Count nearby crabs within the outer spawn radius.
            AABB box = player.getBoundingBox().inflate(kind.maxRadius());
            // A cube, not a circle: its corners reach maxRadius·√2 horizontally and maxRadius
            // vertically, so crabs outside the ring are counted too.
            int near = level.getEntities(kind.type(), box, e -> true).size();

            // Negative when the area is already over target, which skips the loop. Example: target
            // 12, near 9, levelCount 178, cap 180, spawned 0 gives min(3, 2) = 2.
            int room = Math.min(kind.target() - near, LEVEL_CAP - levelCount - spawned);
            // Failed attempts are not retried until the next cycle.
            for (int attempt = 0; attempt < ATTEMPTS && room > 0; attempt++) {
                if (tryPlace(level, player, kind)) {
                    room--;
                    spawned++;
                }
            }
        }
        return spawned;
    }

    private boolean tryPlace(ServerLevel level, ServerPlayer player, Kind kind) {
        RandomSource random = level.getRandom();

        double angle = random.nextDouble() * Mth.TWO_PI;
        // Radius is uniform, so per area the inner edge of the ring gets more crabs than the
        // outer.
        double radius = kind.minRadius() + random.nextDouble() * (kind.maxRadius() - kind.minRadius());
        int x = Mth.floor(player.getX() + Math.cos(angle) * radius);
        int z = Mth.floor(player.getZ() + Math.sin(angle) * radius);
        // Only x and z matter here; columns in unloaded chunks are skipped rather than loaded.
        if (!level.hasChunkAt(new BlockPos(x, level.getSeaLevel(), z))) return false;

        // pos is the first cell above the highest non-fluid motion-blocking block, so pos.below()
        // is the floor.
        int y = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        // Only the path is compared, so a same-named biome from any namespace matches. A biome
        // without a key yields "", which no species lists.
        String biome = level.getBiome(pos).unwrapKey()
                .map(key -> key.identifier().getPath()).orElse("");
        if (!kind.biomes().contains(biome)) return false;

        BlockState floor = level.getBlockState(pos.below());
        if (!floor.isSolid() || floor.is(BlockTags.LEAVES)) return false;
        FluidState fluid = level.getFluidState(pos);
        switch (kind.habitat()) {
            // A switch statement over the enum: a Habitat with no case here passes with only the
            // floor and clearance checks.
            case SEA_FLOOR -> {
                // Sea-floor crabs need water right above the floor.
                if (!fluid.is(FluidTags.WATER)) return false;
            }
            case LAND -> {
                // Land crabs need a dry spot above sea level.
                if (!fluid.isEmpty() || y <= level.getSeaLevel()) return false;
            }
        }

        // The crab's own spawn box must be clear.
        if (!level.noCollision(kind.type().getSpawnAABB(x + 0.5, y, z + 0.5))) return false;

        AbstractCrab crab = kind.type().create(level, EntitySpawnReason.NATURAL);
        // A null entity counts as a failed attempt and uses no room.
        if (crab == null) return false;
        crab.snapTo(x + 0.5, y, z + 0.5, random.nextFloat() * 360.0f, 0.0f);
        crab.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
        return level.addFreshEntity(crab);
    }

    /** Logged at level load so a dead crab spawner is visible in the log. */
    public static void announce(int spawnerCount) {
        Oceania.LOGGER.info("[crab] spawner added to the overworld custom spawner list ({} spawners)",
                spawnerCount);
    }
}
