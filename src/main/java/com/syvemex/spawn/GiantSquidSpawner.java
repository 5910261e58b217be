package com.syvemex.spawn;

import com.syvemex.Oceania;
import com.syvemex.config.OceaniaConfig;
import com.syvemex.mob.GiantSquidEntity;
import com.syvemex.registry.OceaniaEntities;

import java.util.ArrayDeque;
import java.util.Deque;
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
 * Rare giant squid spawns in deep-ocean biomes near players.
 *
 * <ol>
 *   <li><b>Spacing.</b> No squid is placed within {@link #MIN_SQUID_DISTANCE}
 *       blocks horizontally of a remembered placement or a loaded squid.</li>
 *   <li><b>Rarity.</b> Only 1 in {@link #RARITY} legal candidates spawns.</li>
 *   <li><b>Level cap.</b> At most {@link #LEVEL_CAP} alive at a time.</li>
 * </ol>
 */
public final class GiantSquidSpawner implements CustomSpawner {

    /** Evaluation cadence in ticks. */
    private static final int CYCLE_TICKS = Integer.getInteger("oceania.giantsquid.cycle", 200);
    /** 1 in this many candidates that pass the spacing AND species rules spawns. */
    private static final int RARITY = Integer.getInteger("oceania.giantsquid.rarity", 90);
    /** Minimum horizontal distance between giant squids. */
    private static final int MIN_SQUID_DISTANCE = Integer.getInteger("oceania.giantsquid.spacing", 2000);
    /** Spawn ring around the player. */
    private static final int SHELL_MIN = Integer.getInteger("oceania.giantsquid.shell.min", 80);
    private static final int SHELL_MAX = Integer.getInteger("oceania.giantsquid.shell.max", 144);
    /** Hard per-level cap on living giant squid. */
    private static final int LEVEL_CAP = Integer.getInteger("oceania.giantsquid.cap.level", 1);
    /** Biomes a squid may spawn in. */
    private static final Set<String> BIOMES = Set.of(
            "trench", "abyssal_plain", "ridge");

    /** How many past placements are remembered. */
    private static final int PLACED_MEMORY = 256;
    /** Remembered placements, newest-first, nearest-neighbour checked. */
    private static final Deque<long[]> PLACED = new ArrayDeque<>();

    /** Deepest spawn height, in blocks below sea level. */
    private static final int MAX_SPAWN_DEPTH = Integer.getInteger("oceania.squid.depth.max", 160);

    /**
     * Static counters shared by every instance and level, kept since class load and read only by
     * summary().
     */
    private static int totalSpawned;
    private static int legalCandidates;
    private static int rejectedUnloaded;
    private static int rejectedBiome;
    private static int rejectedBand;
    private static int rejectedRules;
    private static int rejectedSpacing;
    private static int rejectedBlocked;
    private static int lastLevelCount;
    /**
     * Starts at 0, so the first enabled call runs a cycle at once.
     */
    private int nextTick;

    @Override
    public void tick(ServerLevel level, boolean spawnEnemies) {
        // Passes spawnFriendlies as true, which this spawner ignores.
        tick(level, spawnEnemies, true);
    }

    public int tick(ServerLevel level, boolean spawnEnemies, boolean spawnFriendlies) {
        if (!OceaniaConfig.get().spawnGiantSquid) return 0;
        // Unlike crabs and jellyfish, giant squid follow spawnEnemies.
        if (!spawnEnemies) return 0;
        if (--nextTick > 0) return 0;
        nextTick = CYCLE_TICKS;

        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return 0;

        int levelCount = level.getEntities(OceaniaEntities.GIANT_SQUID, e -> true).size();
        // Stored before the cap test so summary() still shows the count when capped.
        lastLevelCount = levelCount;
        if (levelCount >= LEVEL_CAP) return 0;

        int spawned = 0;
        for (ServerPlayer player : players) {
            if (player.isSpectator()) continue;
            // With the default cap of 1, at most one squid appears per cycle, and players earlier
            // in the list get the first try.
            if (levelCount + spawned >= LEVEL_CAP) break;
            // One attempt per player per cycle.
            if (tryPlace(level, player)) {
                spawned++;
                totalSpawned++;
            }
        }
        return spawned;
    }

    private boolean tryPlace(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();

        double angle = random.nextDouble() * Mth.TWO_PI;
        // With the defaults the spawn point lands 80 to 144 blocks from the player.
        double radius = SHELL_MIN + random.nextDouble() * (SHELL_MAX - SHELL_MIN);
        int x = Mth.floor(player.getX() + Math.cos(angle) * radius);
        int z = Mth.floor(player.getZ() + Math.sin(angle) * radius);
        // Only x and z matter here; columns in unloaded chunks are skipped rather than loaded.
        if (!level.hasChunkAt(new BlockPos(x, level.getSeaLevel(), z))) {
            rejectedUnloaded++;
            return false;
        }

        int floor = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
        // At least two blocks above the floor height and no deeper than MAX_SPAWN_DEPTH below sea
        // level.
        int bandLow = Math.max(floor + 2, level.getSeaLevel() - MAX_SPAWN_DEPTH);
        // Example: sea level 63 gives bandHigh -28. A floor at -60 gives bandLow max(-58, -97) =
        // -58, so y runs from -58 to -28. Any floor above -30 leaves an empty band.
        int bandHigh = level.getSeaLevel() - 91; // at least 91 blocks below sea level
        if (bandHigh < bandLow) {
            rejectedBand++;
            return false;
        }
        // Both ends of the band are inclusive.
        int y = bandLow + random.nextInt(bandHigh - bandLow + 1);
        BlockPos pos = new BlockPos(x, y, z);

        // Biome is read at the chosen height, after the band test, and matched by path only.
        String biome = level.getBiome(pos).unwrapKey()
                .map(key -> key.identifier().getPath()).orElse("");
        if (!BIOMES.contains(biome)) {
            rejectedBiome++;
            return false;
        }
        if (!GiantSquidEntity.checkGiantSquidSpawnRules(OceaniaEntities.GIANT_SQUID,
                level, EntitySpawnReason.NATURAL, pos, random)) {
            rejectedRules++;
            return false;
        }
        // The spacing rule is checked before the rarity roll.
        if (tooCloseToAnotherSquid(level, x + 0.5, z + 0.5)) {
            rejectedSpacing++;
            return false;
        }
        // Counts candidates that passed biome, rules and spacing, before the rarity roll;
        // summary() reports placements against it.
        legalCandidates++;
        // RARITY must be at least 1, since nextInt throws on a bound below 1. Clearance is tested
        // after the roll, so a winning candidate can still be blocked.
        if (random.nextInt(RARITY) != 0) return false;

        // Own-AABB clearance.
        if (!level.noCollision(OceaniaEntities.GIANT_SQUID.getSpawnAABB(x + 0.5, y, z + 0.5))) {
            rejectedBlocked++;
            return false;
        }

        GiantSquidEntity squid = OceaniaEntities.GIANT_SQUID.create(level, EntitySpawnReason.NATURAL);
        if (squid == null) return false;
        squid.snapTo(x + 0.5, y, z + 0.5, random.nextFloat() * 360.0f, 0.0f);
        squid.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
        // Placed squids do not despawn.
        squid.setPersistenceRequired();
        // A squid that is not added is never remembered, so PLACED holds only real placements.
        if (!level.addFreshEntity(squid)) return false;

        // Kept newest first and trimmed to PLACED_MEMORY by dropping the oldest. Being static, it
        // spans every level and instance and lives only in memory. Together with persistence, it
        // keeps spacing around squids in chunks that are not loaded.
        PLACED.addFirst(new long[]{x, z});
        while (PLACED.size() > PLACED_MEMORY) PLACED.removeLast();
        return true;
    }

    /**
     * True if any squid is already within the spawn spacing horizontally,
     * checked against both the remembered placements and the loaded squids.
     */
    private static boolean tooCloseToAnotherSquid(ServerLevel level, double x, double z) {
        // Cast before multiplying so large spacing settings cannot overflow int.
        double limitSqr = (double) MIN_SQUID_DISTANCE * MIN_SQUID_DISTANCE;
        for (long[] placed : PLACED) {
            // Adding 0.5 to the stored block coordinates gives the block centre, matching the x +
            // 0.5 passed in.
            double dx = placed[0] + 0.5 - x;
            double dz = placed[1] + 0.5 - z;
            // Strict less-than: a squid exactly at the spacing distance does not block.
            if (dx * dx + dz * dz < limitSqr) return true;
        }
        // Covers the full build height; only squids in loaded chunks are found here.
        AABB box = new AABB(x - MIN_SQUID_DISTANCE, level.getMinY(), z - MIN_SQUID_DISTANCE,
                x + MIN_SQUID_DISTANCE, level.getMaxY() + 1, z + MIN_SQUID_DISTANCE);
        for (GiantSquidEntity other : level.getEntities(OceaniaEntities.GIANT_SQUID, box, e -> true)) {
            double dx = other.getX() - x;
            double dz = other.getZ() - z;
            if (dx * dx + dz * dz < limitSqr) return true;
        }
        return false;
    }

    /** Diagnostic counters as one line. */
    public static String summary() {
        return String.format("giant squid: %d placed from %d legal candidates (1 in %d),"
                        + " %d alive in loaded chunks (cap %d, %d-block spacing, %d remembered placements);"
                        + " rejected %d unloaded, %d biome, %d band, %d rules, %d spacing, %d blocked",
                totalSpawned, legalCandidates, RARITY,
                lastLevelCount, LEVEL_CAP, MIN_SQUID_DISTANCE,
                PLACED.size(), rejectedUnloaded, rejectedBiome, rejectedBand,
                rejectedRules, rejectedSpacing, rejectedBlocked);
    }

    /** Logged at level load so a dead giant squid spawner is visible in the log. */
    public static void announce(int spawnerCount) {
        Oceania.LOGGER.info("[giant squid] spawner added to the overworld custom spawner list ({} spawners);"
                        + " {}-block spacing, 1 in {} legal candidates per {} ticks, cap {}",
                spawnerCount, MIN_SQUID_DISTANCE, RARITY, CYCLE_TICKS, LEVEL_CAP);
    }
}
