package com.syvemex.spawn;

import com.syvemex.Oceania;
import com.syvemex.config.OceaniaConfig;
import com.syvemex.mob.AbstractJellyfish;
import com.syvemex.registry.OceaniaEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the water around each player stocked with jellyfish: every
 * {@link #CYCLE_TICKS ticks} each player's shell is topped up toward a target
 * count.
 *
 * <p>The spawn ring is shifted ahead of the player by {@link #LEAD_TICKS}
 * times the player's known movement, capped at {@link #MAX_LEAD} blocks.
 *
 * <p>The target grows linearly with the player's depth below sea level, from
 * {@link #TARGET_SHALLOW} at the surface to {@link #TARGET_DEEP} at
 * {@link #FULL_DEPTH} blocks down, while the spawn radii tighten with the
 * square of that depth fraction. Jellyfish spawn within a vertical band around
 * the player, above the sea floor and at least {@link #SURFACE_CLEARANCE}
 * blocks below sea level. Species are picked uniformly.
 */
public class JellyfishSpawner implements CustomSpawner {

    /** Evaluation cadence; per-player targets asymptote across cycles. */
    private static final int CYCLE_TICKS = Integer.getInteger("oceania.jellyfish.cycle", 20);
    /** Placement attempts per player per cycle. */
    private static final int ATTEMPTS = Integer.getInteger("oceania.jellyfish.attempts", 34);
    /** Hard ambient per-level ceiling. */
    private static final int LEVEL_CAP = Integer.getInteger("oceania.jellyfish.cap.level", 400);

    // Depth-scaled population around each player. The target climbs with
    // depth-below-surface over FULL_DEPTH blocks; the shell tightens over the
    // same range.
    private static final int TARGET_SHALLOW = Integer.getInteger("oceania.jellyfish.target.shallow", 23);
    private static final int TARGET_DEEP = Integer.getInteger("oceania.jellyfish.target.deep", 80);
    private static final int FULL_DEPTH = Integer.getInteger("oceania.jellyfish.depth.full", 160);
    private static final int MIN_SHALLOW = Integer.getInteger("oceania.jellyfish.radius.min.shallow", 48);
    private static final int MIN_DEEP = Integer.getInteger("oceania.jellyfish.radius.min.deep", 30);
    private static final int MAX_SHALLOW = Integer.getInteger("oceania.jellyfish.radius.max.shallow", 72);
    private static final int MAX_DEEP = Integer.getInteger("oceania.jellyfish.radius.max.deep", 56);
    /** Ticks of player movement the spawn ring is shifted ahead by. */
    private static final int LEAD_TICKS = Integer.getInteger("oceania.jellyfish.lead.ticks", 40);
    /**
     * Caps the length of the lead vector, not each axis.
     */
    private static final int MAX_LEAD = Integer.getInteger("oceania.jellyfish.lead.max", 72);
    /**
     * Half-height of the spawn band around the player's feet, never more than maxRadius.
     */
    private static final int VERTICAL = Integer.getInteger("oceania.jellyfish.radius.vertical", 26);
    /**
     * Spawn height never exceeds sea level minus this.
     */
    private static final int SURFACE_CLEARANCE = Integer.getInteger("oceania.jellyfish.surface.clearance", 6);

    /**
     * One species is picked uniformly per placement; the count near the player sums all three.
     */
    private static final List<EntityType<? extends AbstractJellyfish>> SPECIES = List.of(
            OceaniaEntities.MOON_JELLY, OceaniaEntities.NETTLE_JELLY, OceaniaEntities.CROWN_JELLY);

    /**
     * Starts at 0, so the first enabled call runs a cycle at once.
     */
    private int nextTick;

    @Override
    public void tick(net.minecraft.server.level.ServerLevel level, boolean spawnEnemies) {
        tick(level, spawnEnemies, true);
    }

    public int tick(net.minecraft.server.level.ServerLevel level, boolean spawnEnemies, boolean spawnFriendlies) {
        if (!OceaniaConfig.get().spawnJellyfish) return 0;
        if (!spawnFriendlies) return 0;
        // With CYCLE_TICKS 20, one call in 20 does work. The countdown pauses while disabled.
        if (--nextTick > 0) return 0;
        nextTick = CYCLE_TICKS;

        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return 0;

        // Taken once per cycle. The spawned count below adds this cycle's placements so the cap
        // holds across players.
        int levelCount = countInLevel(level);
        if (levelCount >= LEVEL_CAP) return 0;

        int spawned = 0;
        for (ServerPlayer player : players) {
            if (player.isSpectator()) continue;
            // Radii tighten with the square of the player's depth fraction;
            // the target scales linearly with it.
            float deep = depthFraction(level, player.getY());
            // Squaring keeps the radii near their shallow values until deep: at fraction 0.5 they
            // move only a quarter of the way.
            float tight = deep * deep;
            // Example at 80 blocks down with defaults: fraction 0.5, tight 0.25, min round(43.5) =
            // 44, max 68, target round(51.5) = 52.
            int minRadius = Math.round(Mth.lerp(tight, MIN_SHALLOW, MIN_DEEP));
            // Keeps the ring at least one block wide even if the settings give a max no greater
            // than the min.
            int maxRadius = Math.max(minRadius + 1, Math.round(Mth.lerp(tight, MAX_SHALLOW, MAX_DEEP)));
            int target = Math.round(Mth.lerp(deep, TARGET_SHALLOW, TARGET_DEEP));
            int vertical = Math.min(VERTICAL, maxRadius);
            // Counted around the player, not around the shifted ring.
            AABB shell = player.getBoundingBox().inflate(maxRadius);
            int near = 0;
            for (EntityType<? extends AbstractJellyfish> type : SPECIES) {
                near += level.getEntities(type, shell, e -> true).size();
            }
            // Negative when the area is already over target, which skips the loop.
            int room = Math.min(target - near, LEVEL_CAP - levelCount - spawned);
            for (int attempt = 0; attempt < ATTEMPTS && room > 0; attempt++) {
                if (tryPlace(level, player, minRadius, maxRadius, vertical)) {
                    room--;
                    spawned++;
                }
            }
        }
        return spawned;
    }

    /**
     * Depth below sea level as a fraction of {@link #FULL_DEPTH}, clamped to
     * 0 (at or above the surface) through 1.
     */
    private static float depthFraction(net.minecraft.server.level.ServerLevel level, double y) {
        // Measured from the player's feet. Above sea level the depth is negative and clamps to 0.
        double depth = level.getSeaLevel() - y;
        return Mth.clamp((float) (depth / FULL_DEPTH), 0.0f, 1.0f);
    }

    /** Per-level count across all species. */
    private int countInLevel(net.minecraft.server.level.ServerLevel level) {
        int total = 0;
        for (EntityType<? extends AbstractJellyfish> type : SPECIES) {
            total += level.getEntities(type, e -> true).size();
        }
        return total;
    }

    private boolean tryPlace(net.minecraft.server.level.ServerLevel level, ServerPlayer player,
                             int minRadius, int maxRadius, int vertical) {
        RandomSource random = level.getRandom();

        double angle = random.nextDouble() * Mth.TWO_PI;
        double radius = minRadius + random.nextDouble() * (maxRadius - minRadius);
        // Shift the ring ahead of the player's movement, capped at MAX_LEAD blocks.
        Vec3 motion = player.getKnownMovement();
        // Known movement is per tick: 0.3 blocks per tick over 40 ticks shifts the ring 12 blocks.
        double leadX = motion.x * LEAD_TICKS;
        double leadZ = motion.z * LEAD_TICKS;
        double leadLen = Math.sqrt(leadX * leadX + leadZ * leadZ);
        // Example: 2 blocks per tick along x gives 80, which is scaled down to 72 in the same
        // direction.
        if (leadLen > MAX_LEAD) {
            leadX = leadX / leadLen * MAX_LEAD;
            leadZ = leadZ / leadLen * MAX_LEAD;
        }
        int x = Mth.floor(player.getX() + leadX + Math.cos(angle) * radius);
        int z = Mth.floor(player.getZ() + leadZ + Math.sin(angle) * radius);
        if (!level.hasChunkAt(new BlockPos(x, level.getSeaLevel(), z))) return false;

        int floor = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
        int ceiling = level.getSeaLevel() - SURFACE_CLEARANCE;
        // The band is the player's y ±vertical, clipped to one block above the floor cell and to
        // the ceiling. Example: sea level 63, player at 80, vertical 26 gives ceiling 57 and
        // bandLow 54 over a deep floor, so y runs from 54 to 57.
        int bandLow = Math.max(floor + 1, Mth.floor(player.getY()) - vertical);
        int bandHigh = Math.min(ceiling, Mth.floor(player.getY()) + vertical);
        // Empty when the floor cell lies above the band's top, or when the player is more than
        // vertical blocks above the ceiling.
        if (bandHigh < bandLow) return false;
        int y = bandLow + random.nextInt(bandHigh - bandLow + 1);
        BlockPos pos = new BlockPos(x, y, z);

        // Needs two stacked water blocks: the spawn cell and the one above it.
        if (level.getFluidState(pos).is(FluidTags.WATER)
                && level.getFluidState(pos.above()).is(FluidTags.WATER)) {
            // The species is picked only after the water test, and clearance is tested for that
            // species' box.
            EntityType<? extends AbstractJellyfish> type = SPECIES.get(random.nextInt(SPECIES.size()));
            if (!level.noCollision(type.getSpawnAABB(x + 0.5, y, z + 0.5))) return false;

            AbstractJellyfish jelly = type.create(level, EntitySpawnReason.NATURAL);
            if (jelly == null) return false;
            jelly.snapTo(x + 0.5, y, z + 0.5, random.nextFloat() * 360.0f, 0.0f);
            jelly.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
            return level.addFreshEntity(jelly);
        }
        return false;
    }

    /** Logged at level load so a dead jellyfish spawner is visible in the log. */
    public static void announce(int spawnerCount) {
        Oceania.LOGGER.info("[jellyfish] spawner added to the overworld custom spawner list ({} spawners);"
                        + " target {} at the surface rising to {} at {} blocks down, cap {}",
                spawnerCount, TARGET_SHALLOW, TARGET_DEEP, FULL_DEPTH, LEVEL_CAP);
    }
}
