package com.syvemex.spawn;

import com.syvemex.Oceania;
import com.syvemex.mob.SeagullEntity;
import com.syvemex.registry.OceaniaEntities;
import com.syvemex.worldgen.OceaniaWorld;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Keeps seagulls in the sky around players.
 *
 * <p>Gulls are placed in a shell between {@link #SHELL_MIN} and
 * {@link #SHELL_MAX} blocks from the player, and the closer the player is to
 * land the more of them are wanted.
 *
 * <p>Nearness to land is read from the level's {@link OceanFields}.
 */
public final class SeagullSpawner implements CustomSpawner {
    /**
     * Tuning values are read once from system properties when the class loads; a missing or
     * unparsable value falls back to the default shown.
     */
    private static final int CYCLE_TICKS = Integer.getInteger("oceania.seagull.cycle", 20);

    private static final int SHELL_MIN = Integer.getInteger("oceania.seagull.shell.min", 135);
    private static final int SHELL_MAX = Integer.getInteger("oceania.seagull.shell.max", 155);
    private static final int TRACK_RANGE = 128;
    /** Radius within which gulls count toward a player; placements stay {@link #MARGIN} inside it. */
    private static final int DESPAWN_RANGE = Integer.getInteger("oceania.seagull.despawn", 160);
    /**
     * With the defaults a placement must stay within 160 - 5 = 155 blocks of the player.
     */
    private static final int MARGIN = 5;
    private static final int PER_CYCLE = Integer.getInteger("oceania.seagull.percycle", 2);
    /** Wanted gulls at the shore, and far out at sea. */
    private static final int TARGET_NEAR = Integer.getInteger("oceania.seagull.target.near", 12);
    private static final int TARGET_FAR = Integer.getInteger("oceania.seagull.target.far", 1);
    /** Land distance at which the count reaches {@link #TARGET_FAR}. */
    private static final double FAR_DISTANCE = Integer.getInteger("oceania.seagull.target.far.distance", 900);
    /** Hard caps per player and for the whole level. */
    private static final int PER_PLAYER_CAP = Integer.getInteger("oceania.seagull.cap.player", 16);
    private static final int LEVEL_CAP = Integer.getInteger("oceania.seagull.cap.level", 64);

    private static final int ALTITUDE_MIN = Integer.getInteger("oceania.seagull.altitude.min", 22);
    private static final int ALTITUDE_MAX = Integer.getInteger("oceania.seagull.altitude.max", 46);

    /** How many random bearings to score. */
    private static final int BEARING_CANDIDATES = 8;
    /** ±10° around a bearing. */
    private static final double BEARING_SPREAD = Math.PI / 9;
    /** How strongly to turn from where the player is looking. */
    private static final double LOOK_WEIGHT = 1.0;
    /** How strongly to turn away from the land. */
    private static final double LAND_WEIGHT = 0.5;
    /** Positions tried per spawned bird. */
    private static final int PLACE_TRIES = 6;
    /** How far to look for the land a placement is steered by. */
    private static final double LAND_SEARCH = 1600;

    /**
     * Setting the property to any value logs each player's numbers every cycle.
     */
    private static final boolean LOG = System.getProperty("oceania.seagull.log") != null;

    /**
     * Static counters are shared by every instance and level, are never reset, and are read only
     * by summary().
     */
    private static int totalSpawned;
    private static int totalWanted;
    private static int rejectedUnloaded;
    private static int rejectedBlocked;
    private static int rejectedGeometry;
    /** Shortfalls where the player's target was at {@link #PER_PLAYER_CAP}. */
    private static int cappedPlayer;
    /** Times the level cap cut a player's room. */
    private static int cappedLevel;
    private static int lastLevelCount;

    /**
     * Starts at 0, so the first tick runs a pass; after that there is one pass per CYCLE_TICKS
     * ticks.
     */
    private int nextTick;

    @Override
    public void tick(ServerLevel level, boolean spawnEnemies) {
        tick(level, spawnEnemies, true);
    }

    public int tick(ServerLevel level, boolean spawnEnemies, boolean spawnFriendlies) {
        if (!spawnFriendlies) return 0;
        if (level.isThundering()) return 0;
        if (--nextTick > 0) return 0;
        nextTick = CYCLE_TICKS;

        OceanFields fields = fieldsFor(level);
        if (fields == null) return 0;

        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return 0;

        // Count gulls per player; the set keeps gulls shared by nearby players
        // from being counted twice in the level total.
        Set<SeagullEntity> alive = new HashSet<>();
        // Indexed like players. Spectator slots stay 0 and are skipped in both loops.
        int[] nearCount = new int[players.size()];
        for (int i = 0; i < players.size(); i++) {
            ServerPlayer player = players.get(i);
            if (player.isSpectator()) continue;
            List<SeagullEntity> near = gullsNear(level, player);
            nearCount[i] = near.size();
            alive.addAll(near);
        }
        // Only gulls near some non-spectator player count toward LEVEL_CAP; gulls far from
        // everyone are not seen.
        int levelCount = alive.size();
        lastLevelCount = levelCount;

        int spawned = 0;
        for (int i = 0; i < players.size(); i++) {
            ServerPlayer player = players.get(i);
            if (player.isSpectator()) continue;

            double[] land = nearestGroup(fields, player.getX(), player.getZ());
            double distance = landDistance(land, player.getX(), player.getZ());
            // With the defaults the target is 12 at the shore, 4 at 450 blocks and 1 from 900 on,
            // so the cap of 16 is not reached.
            int target = Math.min(targetCount(distance), PER_PLAYER_CAP);

            int shortfall = target - nearCount[i];
            if (shortfall <= 0) continue;
            totalWanted += shortfall;
            if (target == PER_PLAYER_CAP) cappedPlayer++;

            // At most PER_CYCLE birds per player per pass, so a shortfall of 10 takes five passes
            // at the default of 2.
            int room = Math.min(shortfall, PER_CYCLE);
            if (levelCount + room > LEVEL_CAP) {
                cappedLevel++;
                // E.g. 63 gulls counted with a room of 2 gives a room of 1. At 64 or more it
                // becomes 0, and the pass still counts as capped.
                room = Math.max(0, LEVEL_CAP - levelCount);
            }
            for (int n = 0; n < room; n++) {
                // The first failed placement ends this player's turn; the rest of the shortfall
                // waits for the next pass.
                if (!trySpawnNear(level, fields, player, land)) break;
                spawned++;
                // Later players in this pass see these birds against the level cap.
                levelCount++;
            }
            // spawned is the running total for the pass so far, across players, not this player's
            // own count.
            if (LOG) Oceania.LOGGER.info(
                    "[seagull] {} land {} target {} near {} spawned this cycle {} level {}/{}",
                    player.getName().getString(),
                    distance == Double.MAX_VALUE ? "none" : String.valueOf((int) distance),
                    target, nearCount[i], spawned, levelCount, LEVEL_CAP);
        }

        totalSpawned += spawned;
        return spawned;
    }

    /** Every living gull within {@link #DESPAWN_RANGE} of {@code player}. */
    private static List<SeagullEntity> gullsNear(ServerLevel level, ServerPlayer player) {
        double r = DESPAWN_RANGE;
        AABB box = AABB.ofSize(player.position(), r * 2, r * 2, r * 2);
        return level.getEntities(OceaniaEntities.SEAGULL, box,
                gull -> gull.isAlive() && gull.distanceToSqr(player) <= r * r);
    }

    /** Desired gulls for a player at the given distance to land. */
    public static int targetCount(double distanceToLand) {
        // No land within LAND_SEARCH means open ocean, which gets the far target.
        if (distanceToLand == Double.MAX_VALUE) return TARGET_FAR;
        double t = Mth.clamp(distanceToLand / FAR_DISTANCE, 0, 1);
        double f = (1 - t) * (1 - t); // quadratic falloff toward TARGET_FAR
        // E.g. at 450 blocks: t = 0.5, f = 0.25, and 1 + round(11 × 0.25) = 4.
        return TARGET_FAR + (int) Math.round((TARGET_NEAR - TARGET_FAR) * f);
    }

    /** Distance from {@code (x, z)} to the edge of the nearest land, or {@code MAX_VALUE} if none is in range. */
    public static double distanceToLand(OceanFields fields, double x, double z) {
        return landDistance(nearestGroup(fields, x, z), x, z);
    }

    /**
     * {@code {x, z, radius}} of the land group with the nearest <em>edge</em>,
     * not the nearest centre, within {@link #LAND_SEARCH}; {@code null} if none.
     */
    public static double[] nearestGroup(OceanFields fields, double x, double z) {
        // Only the groups the fields return for the square of half-side LAND_SEARCH around the
        // point are scored.
        List<double[]> groups = fields.groupsIn(x - LAND_SEARCH, z - LAND_SEARCH,
                x + LAND_SEARCH, z + LAND_SEARCH);
        double[] best = null;
        double bestD = Double.MAX_VALUE;
        for (double[] group : groups) {
            // Edge distance, negative inside a group. A radius-300 group centred 320 away (20)
            // beats a radius-100 group centred 150 away (50), and being inside any group beats
            // being outside another.
            double d = Math.hypot(group[0] - x, group[1] - z) - group[2];
            if (d < bestD) {
                bestD = d;
                best = group;
            }
        }
        return best;
    }

    /**
     * Horizontal distance from {@code (x, z)} to that group's boundary, 0 inside
     * it, or {@code MAX_VALUE} when there is no group.
     */
    private static double landDistance(double[] group, double x, double z) {
        if (group == null) return Double.MAX_VALUE;
        // Clamped so that a point inside the group reads 0, not a negative distance.
        return Math.max(0, Math.hypot(group[0] - x, group[1] - z) - group[2]);
    }

    /**
     * The fields driving this level, or {@code null} if {@code level} is not an
     * Oceania one.
     */
    public static OceanFields fieldsFor(ServerLevel level) {
        if (!OceaniaWorld.isOceania(level)) return null;
        return FieldFunction.fields(level.getChunkSource().randomState());
    }

    /**
     * Place one bird near {@code player}, or decline.
     *
     * <p>The bird goes in the shell around the player, at a random altitude
     * above the surface, within {@link #DESPAWN_RANGE} minus {@link #MARGIN},
     * in a loaded, entity-ticking chunk and on a valid empty spawn block.
     */
    private static boolean trySpawnNear(ServerLevel level, OceanFields fields, ServerPlayer player, double[] land) {
        RandomSource random = level.getRandom();
        double px = player.getX();
        double py = player.getY();
        double pz = player.getZ();

        // Cheapest rejection first: even the lowest altitude at the nearest
        // distance would be out of range.
        double limit = DESPAWN_RANGE - MARGIN;
        // With the defaults minHorizontal is 135 and limit is 155, so maxRise = √(155² − 135²) ≈
        // 76.
        double minHorizontal = Math.max(SHELL_MIN, 133);
        double maxRise = Math.sqrt(limit * limit - minHorizontal * minHorizontal);
        // Only the upward rise is tested here; a player high above the spot is caught by the
        // per-try checks. If limit is set below minHorizontal, maxRise is NaN, this test is false,
        // and every try then fails at hi < minHorizontal.
        if (level.getSeaLevel() + ALTITUDE_MIN - py > maxRise) {
            rejectedGeometry++;
            return false;
        }

        double bearing = pickBearing(player, random, land);
        for (int attempt = 0; attempt < PLACE_TRIES; attempt++) {
            double angle = bearing + (random.nextDouble() - 0.5) * BEARING_SPREAD;
            double dirX = Math.cos(angle);
            double dirZ = Math.sin(angle);

            // Estimate the surface at the middle of the shell on this bearing.
            double nominal = (SHELL_MIN + SHELL_MAX) / 2.0;
            // With the defaults the estimate is taken 145 blocks out.
            double surface = surfaceAt(level, fields, px + dirX * nominal, pz + dirZ * nominal);

            // Pick the altitude first, then the horizontal distance that keeps
            // the bird within range at that altitude.
            int altitude = ALTITUDE_MIN + random.nextInt(Math.max(1, ALTITUDE_MAX - ALTITUDE_MIN + 1));
            double dy = surface + altitude - py;
            // E.g. dy = 30 gives √(155² − 30²) ≈ 152.1, so h falls between 135 and 152.1.
            double maxHorizontal = Math.sqrt(Math.max(0, limit * limit - dy * dy));
            double hi = Math.min(SHELL_MAX, maxHorizontal);
            if (hi < minHorizontal) {
                rejectedGeometry++;
                continue;
            }
            double h = minHorizontal + random.nextDouble() * (hi - minHorizontal);
            double x = px + dirX * h;
            double z = pz + dirZ * h;
            int bx = Mth.floor(x);
            int bz = Mth.floor(z);

            // Re-read the surface at the actual column.
            int y = (int) Math.floor(surfaceAt(level, fields, x, z)) + altitude;
            y = Math.min(y, level.getMaxY() - 1);

            // The real column may push the bird out of range; check the actual distance.
            double realDy = y + 0.5 - py;
            // Measured to the bird's feet at y + 0.5, against the same 155-block sphere as the
            // earlier checks.
            if (h * h + realDy * realDy > limit * limit) {
                rejectedGeometry++;
                continue;
            }

            BlockPos pos = new BlockPos(bx, y, bz);
            // hasChunk only asks whether the chunk is loaded, so a try never loads one. The
            // ticking test means the bird is ticked where it lands.
            if (!level.getChunkSource().hasChunk(bx >> 4, bz >> 4) || !level.isPositionEntityTicking(pos)) {
                rejectedUnloaded++;
                continue;
            }

            BlockState state = level.getBlockState(pos);
            FluidState fluid = level.getFluidState(pos);
            if (!NaturalSpawner.isValidEmptySpawnBlock(level, pos, state, fluid, OceaniaEntities.SEAGULL)) {
                rejectedBlocked++;
                continue;
            }

            SeagullEntity gull = OceaniaEntities.SEAGULL.create(level, EntitySpawnReason.NATURAL);
            // A failed create ends the whole placement, not just this try.
            if (gull == null) return false;
            // Face toward the player.
            float yaw = (float) Math.toDegrees(Math.atan2(-(px - x), pz - z));
            gull.snapTo(x, y + 0.5, z, yaw, 0);
            gull.setYHeadRot(yaw);
            gull.setYBodyRot(yaw);
            gull.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
            return level.addFreshEntity(gull);
        }
        return false;
    }

    /**
     * Pick a bearing for a bird: the best-scoring of {@link #BEARING_CANDIDATES}
     * random bearings, favouring directions away from where the player looks
     * and away from the nearest land.
     */
    private static double pickBearing(ServerPlayer player, RandomSource random, double[] land) {
        float yaw = player.getYRot() * Mth.DEG_TO_RAD;
        double lookX = -Mth.sin(yaw);
        double lookZ = Mth.cos(yaw);

        double landX = 0;
        double landZ = 0;
        if (land != null) {
            double dx = land[0] - player.getX();
            double dz = land[1] - player.getZ();
            double len = Math.hypot(dx, dz);
            // A player standing at the group's centre gets no land direction, which leaves only
            // the look term.
            if (len > 1e-4) {
                landX = dx / len;
                landZ = dz / len;
            }
        }

        // This value is kept only when BEARING_CANDIDATES is zero; otherwise the first candidate
        // beats -MAX_VALUE.
        double bestAngle = random.nextDouble() * Math.PI * 2;
        double bestScore = -Double.MAX_VALUE;
        for (int i = 0; i < BEARING_CANDIDATES; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double dirX = Math.cos(angle);
            double dirZ = Math.sin(angle);
            // Both terms are dot products of unit vectors. Straight behind the player scores +1
            // and straight away from land +0.5, so the best possible score is 1.5. The cos/sin
            // axes match those in trySpawnNear.
            double score = -LOOK_WEIGHT * (dirX * lookX + dirZ * lookZ)
                    - LAND_WEIGHT * (dirX * landX + dirZ * landZ);
            if (score > bestScore) {
                bestScore = score;
                bestAngle = angle;
            }
        }
        return bestAngle;
    }

    /** Surface Y at a column: the field floor, but never below sea level. */
    private static double surfaceAt(ServerLevel level, OceanFields fields, double x, double z) {
        // Over deep water, altitude is measured from the sea surface, not the sea bed.
        return Math.max(level.getSeaLevel(), fields.floorAt(Mth.floor(x), Mth.floor(z)));
    }

    /** One-line summary of the spawner's counters. */
    public static String summary() {
        return String.format(
                "seagulls: %d spawned of %d wanted, %d alive near players last cycle (level cap %d); "
                        + "rejected %d unloaded, %d blocked, %d geometry; capped %d player, %d level",
                totalSpawned, totalWanted, lastLevelCount, LEVEL_CAP,
                rejectedUnloaded, rejectedBlocked, rejectedGeometry, cappedPlayer, cappedLevel);
    }
}
