/*
 * Runs a throttled pass that tops up whales around each non-spectator player until a per-player
 * target within a horizontal radius is met, bounded by a level-wide cap. tick counts whales, then
 * calls tryPlace repeatedly for each player; tryPlace picks a random point in a ring around the
 * player and a depth in a band between the ocean floor and sea level, then runs a chain of checks
 * before adding the whale. The only per-instance state is the nextTick countdown, while the
 * counters are static and shared by every instance, and summary reports them.
 */
package com.syvemex.spawn;

import com.syvemex.Oceania;
import com.syvemex.config.OceaniaConfig;
import com.syvemex.mob.WhaleEntity;
import com.syvemex.registry.OceaniaEntities;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Keeps whales moving through the deeps as a {@link CustomSpawner}.
 *
 * <p>Whales are placed in a shell around each player, in a depth band below
 * sea level, only in the biomes listed in {@link #BIOMES}, and only where the
 * whale's own spawn rules allow.
 */
public final class WhaleSpawner implements CustomSpawner {
    /**
     * The countdown starts at zero, so the first call to tick runs a pass at once; after that a
     * pass runs once every CYCLE_TICKS calls.
     */
    private static final int CYCLE_TICKS = Integer.getInteger("oceania.whale.cycle", 100);
    /**
     * Per player per pass, the number of tryPlace calls allowed; failed placements use these up as
     * well as successes.
     */
    private static final int ATTEMPTS = Integer.getInteger("oceania.whale.attempts", 6);
    /** At least this far (horizontally) from every other whale. */
    private static final int MIN_WHALE_DISTANCE = Integer.getInteger("oceania.whale.spacing", 200);
    /**
     * tryPlace picks the radius uniformly between these bounds, so a random value of 0.5 gives 112
     * + 0.5 * 40 = 132 blocks.
     */
    private static final int SHELL_MIN = Integer.getInteger("oceania.whale.shell.min", 112);
    private static final int SHELL_MAX = Integer.getInteger("oceania.whale.shell.max", 152);

    /** How many whales should be within {@link #COUNT_RADIUS} of a player. */
    private static final int TARGET = Integer.getInteger("oceania.whale.target", 2);
    /**
     * Only horizontal distance counts, over the level's full height.
     */
    private static final int COUNT_RADIUS = Integer.getInteger("oceania.whale.count.radius", 200);
    /** Most whales the whole level may hold. */
    private static final int LEVEL_CAP = Integer.getInteger("oceania.whale.cap.level", 24);

    /**
     * Matched against the path of the biome key alone, so the namespace is ignored.
     */
    private static final Set<String> BIOMES =
            Set.of("abyssal_plain", "ridge", "trench", "seamount_flank");

    /**
     * These accumulate over every pass of every instance and are read only by summary.
     */
    private static int totalSpawned;
    private static int totalWanted;
    private static int rejectedUnloaded;
    private static int rejectedBiome;
    private static int rejectedBand;
    private static int rejectedRules;
    private static int rejectedSpacing;
    private static int rejectedBlocked;
    private static int cappedLevel;
    private static int lastLevelCount;

    private int nextTick;

    @Override
    public void tick(ServerLevel level, boolean spawnEnemies) {
        tick(level, spawnEnemies, true);
    }

    /** The whole pass is gated on the {@code spawnWhales} config flag. */
    public int tick(ServerLevel level, boolean spawnEnemies, boolean spawnFriendlies) {
        // Checked before the countdown, so while the flag is off nextTick stays where it is.
        if (!OceaniaConfig.get().spawnWhales) return 0;
        if (!spawnFriendlies) return 0;
        if (--nextTick > 0) return 0;
        nextTick = CYCLE_TICKS;

        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return 0;

        // Counts every whale the level returns, not only those near players.
        int levelCount = level.getEntities(OceaniaEntities.WHALE, entity -> true).size();
        lastLevelCount = levelCount;
        // At the cap the whole pass is skipped and counted once in cappedLevel.
        if (levelCount >= LEVEL_CAP) {
            cappedLevel++;
            return 0;
        }

        int spawned = 0;
        for (ServerPlayer player : players) {
            if (player.isSpectator()) continue;

            int near = countNear(level, player.getX(), player.getZ(), COUNT_RADIUS);
            // Room is limited by the player's shortfall and by what the level cap still allows:
            // with target 2, no whales near, cap 24, 23 whales in the level and none spawned yet,
            // room is min(2, 1) = 1. Above target it is negative and nothing is wanted.
            int room = Math.min(TARGET - near, LEVEL_CAP - (levelCount + spawned));
            // Only the room at the start of the player's turn is added to the wanted total.
            if (room > 0) totalWanted += room;

            for (int attempt = 0; attempt < ATTEMPTS && room > 0; attempt++) {
                if (tryPlace(level, player)) {
                    spawned++;
                    totalSpawned++;
                    // Recount rather than decrement.
                    near = countNear(level, player.getX(), player.getZ(), COUNT_RADIUS);
                    // A recount also picks up whales added for nearby players earlier in this
                    // pass.
                    room = Math.min(TARGET - near, LEVEL_CAP - (levelCount + spawned));
                }
            }
        }
        return spawned;
    }

    private static int countNear(ServerLevel level, double x, double z, int radius) {
        AABB box = new AABB(x - radius, level.getMinY(), z - radius,
                x + radius, level.getMaxY() + 1, z + radius);
        int count = 0;
        for (WhaleEntity whale : level.getEntities(OceaniaEntities.WHALE, box, entity -> true)) {
            double dx = whale.getX() - x;
            double dz = whale.getZ() - z;
            // The comparison is strict, so a whale exactly on the radius is not counted.
            if (dx * dx + dz * dz < (double) radius * radius) count++;
        }
        return count;
    }

    /** Propose one position and let the whale's own rules veto it. */
    private boolean tryPlace(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        double angle = random.nextDouble() * Mth.TWO_PI;
        double radius = SHELL_MIN + random.nextDouble() * (SHELL_MAX - SHELL_MIN);
        int x = Mth.floor(player.getX() + Math.cos(angle) * radius);
        int z = Mth.floor(player.getZ() + Math.sin(angle) * radius);

        // Never load a chunk for this.
        if (!level.hasChunkAt(new BlockPos(x, level.getSeaLevel(), z))) {
            rejectedUnloaded++;
            return false;
        }

        // The band starts three blocks above the ocean-floor height, but never deeper than
        // MAX_SPAWN_DEPTH below sea level, and ends MIN_SPAWN_DEPTH below sea level.
        int floor = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
        int bandLow = Math.max(floor + 3, level.getSeaLevel() - WhaleEntity.MAX_SPAWN_DEPTH);
        int bandHigh = level.getSeaLevel() - WhaleEntity.MIN_SPAWN_DEPTH;
        // Water too shallow to fit the band, where floor + 3 lies above the high end, is rejected
        // before any biome lookup.
        if (bandHigh < bandLow) {
            rejectedBand++;
            return false;
        }
        // Both ends of the band are inclusive.
        int y = bandLow + random.nextInt(bandHigh - bandLow + 1);
        BlockPos pos = new BlockPos(x, y, z);

        // A biome without a key maps to a path that BIOMES does not contain, so it is rejected.
        String biome = level.getBiome(pos).unwrapKey()
                .map(key -> key.identifier().getPath()).orElse("");
        if (!BIOMES.contains(biome)) {
            rejectedBiome++;
            return false;
        }

        // The whale's registered spawn rules.
        if (!WhaleEntity.checkWhaleSpawnRules(OceaniaEntities.WHALE, level, EntitySpawnReason.NATURAL, pos, random)) {
            rejectedRules++;
            return false;
        }

        // Measured from the block centre against whales already present, including ones placed
        // earlier in this pass.
        if (countNear(level, x + 0.5, z + 0.5, MIN_WHALE_DISTANCE) > 0) {
            rejectedSpacing++;
            return false;
        }

        // The collision check uses the whale's spawn box at the block centre, at the chosen y.
        if (!level.noCollision(OceaniaEntities.WHALE.getSpawnAABB(x + 0.5, y, z + 0.5))) {
            rejectedBlocked++;
            return false;
        }

        WhaleEntity whale = OceaniaEntities.WHALE.create(level, EntitySpawnReason.NATURAL);
        // A failed create ends this attempt without bumping any counter.
        if (whale == null) return false;
        whale.snapTo(x + 0.5, y, z + 0.5, random.nextFloat() * 360, 0);
        whale.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
        // The result decides whether tick counts a spawn and recounts.
        return level.addFreshEntity(whale);
    }

    /** One-line summary of the spawner's counters. */
    public static String summary() {
        return String.format(
                "whales: %d spawned of %d wanted, %d alive in loaded chunks "
                        + "(cap %d, target %d per player within %d blocks, %d-block spacing); "
                        + "rejected %d unloaded, %d biome, %d band, %d rules, %d spacing, %d blocked; "
                        + "%d cycles capped",
                totalSpawned, totalWanted, lastLevelCount, LEVEL_CAP, TARGET, COUNT_RADIUS,
                MIN_WHALE_DISTANCE,
                rejectedUnloaded, rejectedBiome, rejectedBand, rejectedRules,
                rejectedSpacing, rejectedBlocked, cappedLevel);
    }

    /** Logs one line at registration with the spawner's settings. */
    public static void announce(int spawnerCount) {
        Oceania.LOGGER.info("[whale] spawner added to the overworld custom spawner list "
                        + "({} spawners); {}-block spacing, {} blocks from land, target {} per player within {}, cap {}",
                spawnerCount, MIN_WHALE_DISTANCE, 100, TARGET, COUNT_RADIUS, LEVEL_CAP);
    }
}
