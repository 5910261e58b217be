package com.syvemex.client.biolum;

import com.syvemex.Oceania;
import com.syvemex.mob.SharkEntity;
import com.syvemex.mob.WhaleEntity;
import com.syvemex.mob.WhaleHitboxPart;
import com.syvemex.raft.RaftEntity;
import com.syvemex.registry.OceaniaParticles;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Bioluminescent water.
 *
 * <p>At night, players, boats, rafts, sharks and whales moving through water
 * near the surface leave a trail of glowing particles behind them. The
 * particle does the look; this scheduler decides when and where it occurs.
 *
 * <ul>
 *   <li><b>Night only.</b> Gated on the sky darkness.</li>
 *   <li><b>Moving.</b> Still water carries no wake.</li>
 *   <li><b>Near the surface.</b> Full strength for the top few blocks,
 *       fading to nothing by {@link SurfaceGlowTuning#DEPTH_FADE}.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class SurfaceGlow {

    /** Kill switch: {@code -Doceania.biolum=false} turns the effect off. */
    private static final boolean ENABLED = !"false".equalsIgnoreCase(
            System.getProperty("oceania.biolum", "true"));

    /** Scales every rate at once, from {@code -Doceania.biolum.rate}. */
    private static final double RATE = num("oceania.biolum.rate", 1.0, 0.0, 8.0);

    /** Beyond this distance from the player, nothing is emitted. */
    private static final double REACH = num("oceania.biolum.reach", 72, 8, 256);

    /**
     * A mover faster than this emits nothing. Also the guard against
     * teleports and respawns leaving a particle trail in the sea.
     */
    private static final double SANE_SPEED = 4.0;

    /**
     * Set once and never cleared, so the status line is logged at most once per run.
     */
    private static boolean loggedStatus = false;

    private SurfaceGlow() {}

    /** Registers the per-tick emitter. */
    public static void init() {
        // Only the value "false", in any case, disables the effect; anything else leaves it on.
        if (!ENABLED) {
            Oceania.LOGGER.info("[biolum] oceania.biolum=false, surface bioluminescence is off");
            return;
        }
        ClientTickEvents.END_CLIENT_TICK.register(SurfaceGlow::tick);
    }

    // ---------------------------------------------------------------------
    // emitter
    // ---------------------------------------------------------------------

    private static void tick(Minecraft client) {
        ClientLevel level = client.level;
        // Nothing is emitted while paused or outside a world.
        if (level == null || client.isPaused() || client.player == null) return;

        // Daylight is the first filter; skip the entity scan entirely while
        // it is closed.
        level.updateSkyBrightness();
        float darkness = darkStrengthFor(level.getSkyDarken());
        if (darkness <= 0f) return;

        // Logged only after the daylight gate, so it appears the first time emission can actually
        // happen.
        logStatusOnce(client);

        // The particle setting thins the rate; a RATE of 0 switches emission off.
        double thinning = thinningFor(client);
        // Every particle setting is positive on its own, so this is zero only when RATE is 0.
        if (thinning <= 0.0) return;

        Vec3 eye = client.player.position();
        RandomSource random = level.getRandom();

        for (Entity entity : level.entitiesForRendering()) {
            if (!triggersFor(entity)) continue;
            if (!entity.isInWater()) continue;

            // Range first: waterSurfaceY below is not free.
            if (entity.distanceToSqr(eye) > REACH * REACH) continue;

            // Speed this tick, from the previous position.
            double dx = entity.getX() - entity.xOld;
            double dy = entity.getY() - entity.yOld;
            double dz = entity.getZ() - entity.zOld;
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Above SANE_SPEED, 4 blocks per tick, the move is a teleport or respawn covering many
            // blocks in one tick.
            if (speed < SurfaceGlowTuning.MIN_SPEED || speed > SANE_SPEED) continue;

            // The depth test decides whether the mover contributes and how strongly.
            double surface = waterSurfaceY(level, entity);
            if (Double.isNaN(surface)) continue;
            double depth = surface - entity.getY();
            float near = depthStrengthFor(depth);
            if (near <= 0f) continue;

            // The strength passed is the product of the three strengths, e.g. 0.5 * 1.0 *
            // 0.5 = 0.25.
            emit(level, client.particleEngine, entity, dx, dz, speed, darkness * near * thinning, random, surface);
        }
    }

    /**
     * A player, a raft, a boat, a shark or a whale. Fish and other mobs stay
     * silent.
     *
     * <p>The vehicle test uses {@link AbstractBoat}, so every boat type gets
     * the effect without being listed here.
     */
    static boolean triggersFor(Entity entity) {
        // Riders are skipped; the vehicle they ride is tested on its own.
        if (entity.isPassenger()) return false;
        // The whale's body is made of many hitbox parts; only the whale itself counts.
        if (entity instanceof WhaleHitboxPart) return false;
        return entity instanceof Player
                || entity instanceof RaftEntity
                || entity instanceof AbstractBoat
                || entity instanceof SharkEntity
                || entity instanceof WhaleEntity;
    }

    // ---------------------------------------------------------------------
    // gating
    // ---------------------------------------------------------------------

    /**
     * skyDarken recomputed independently from the dimension's
     * {@code SKY_LIGHT_LEVEL} environment attribute, so {@code /biolum} can
     * check it against {@code ClientLevel.getSkyDarken()}.
     */
    static int skyDarkenTranscribed(ClientLevel level) {
        // The result is truncated after subtracting, e.g. a sky light level of 4.5 gives 10.
        return (int) (15.0F - level.environmentAttributes().getDimensionValue(EnvironmentAttributes.SKY_LIGHT_LEVEL));
    }

    /** 0 at or below SKY_DARKEN_MIN, 1 from SKY_DARKEN_FULL, linear between. */
    static float darkStrengthFor(int skyDarken) {
        if (skyDarken <= SurfaceGlowTuning.SKY_DARKEN_MIN) return 0f;
        if (skyDarken >= SurfaceGlowTuning.SKY_DARKEN_FULL) return 1f;
        // For example, skyDarken 8 gives (8 - 6) / 4 = 0.5, and 7 gives 0.25.
        return (skyDarken - SurfaceGlowTuning.SKY_DARKEN_MIN)
                / (float) (SurfaceGlowTuning.SKY_DARKEN_FULL - SurfaceGlowTuning.SKY_DARKEN_MIN);
    }

    // ---------------------------------------------------------------------
    // water surface
    // ---------------------------------------------------------------------

    /**
     * Y of the water surface above {@code entity}, or NaN if it is not in a
     * water column or the surface was not found.
     *
     * <p>Starts at mid-body rather than the feet, drops up to four blocks to
     * find water, then walks up the column to where it ends. Only that column
     * is sampled, never the level's heightmap.
     *
     * <p>This is the one definition of depth used by both the emitter and
     * {@code /biolum}.
     */
    static double waterSurfaceY(ClientLevel level, Entity entity) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                Mth.floor(entity.getX()), Mth.floor(entity.getY() + entity.getBbHeight() * 0.5),
                Mth.floor(entity.getZ()));

        // Drop up to four blocks to find the water the entity is in.
        int dropped = 0;
        // The loop stops after four drops, so five cells are checked in all, the start cell
        // included.
        while (!level.getFluidState(pos).is(FluidTags.WATER) && dropped < 4) {
            pos.move(Direction.DOWN);
            dropped++;
        }
        if (!level.getFluidState(pos).is(FluidTags.WATER)) return Double.NaN;

        // ceil(10)+2 = 12 cells. NaN from this walk means at least 12 water cells above the start,
        // which puts the entity past DEPTH_FADE, where nothing emits anyway.
        int limit = (int) Math.ceil(SurfaceGlowTuning.DEPTH_FADE) + 2;
        for (int i = 0; i < limit; i++) {
            FluidState fluid = level.getFluidState(pos);
            if (!fluid.is(FluidTags.WATER)) {
                // This cell is not water, the one below was: the surface is the
                // fluid's own height within that lower cell, not its top.
                pos.move(Direction.DOWN);
                // The height is the fluid's level within the cell, a fraction of a block, so the
                // surface is not simply the cell's top.
                return pos.getY() + level.getFluidState(pos).getHeight(level, pos);
            }
            pos.move(Direction.UP);
        }
        return Double.NaN;
    }

    /** 1 down to DEPTH_FULL, fading to 0 at DEPTH_FADE; 0 a block or more above the surface. */
    static float depthStrengthFor(double depth) {
        // depth is surface minus feet Y, negative when the feet are above the surface.
        if (depth <= -1) return 0f; // above the surface
        if (depth <= SurfaceGlowTuning.DEPTH_FULL) return 1f;
        if (depth >= SurfaceGlowTuning.DEPTH_FADE) return 0f;
        // For example, depth 6.5 gives 1 - 3.5 / 7 = 0.5.
        return (float) (1.0 - (depth - SurfaceGlowTuning.DEPTH_FULL)
                / (SurfaceGlowTuning.DEPTH_FADE - SurfaceGlowTuning.DEPTH_FULL));
    }

    // ---------------------------------------------------------------------
    // settings glue
    // ---------------------------------------------------------------------

    /**
     * The vanilla particle setting, reshaped into a density multiplier and
     * scaled by {@link #RATE}.
     *
     * <p>{@code ALL} is full rate, {@code DECREASED} thins by half,
     * {@code MINIMAL} by three quarters. None of them is zero.
     */
    static double thinningFor(Minecraft client) {
        double k = switch (client.options.particles().get()) {
            case ALL -> 1.0;
            case DECREASED -> 0.5;
            case MINIMAL -> 0.25;
        };
        // For example, MINIMAL with RATE 2 gives 0.5.
        return k * RATE;
    }

    private static void logStatusOnce(Minecraft client) {
        if (loggedStatus) return;
        loggedStatus = true;
        Oceania.LOGGER.info("[biolum] on, particles option {} -> rate x{} (including x{} from -Doceania.biolum.rate)",
                client.options.particles().get(), thinningFor(client), RATE);
    }

    // ---------------------------------------------------------------------
    // emission
    // ---------------------------------------------------------------------

    /**
     * Boat-wake model: particles are born just behind the entity, spread
     * across its course, and drift outward to either side.
     *
     * <p>The count scales with speed between {@link SurfaceGlowTuning#RATE_MIN}
     * and {@link SurfaceGlowTuning#RATE_MAX}, with footprint width, and with
     * {@code strength}, which combines darkness, depth and the particle
     * setting. The fractional part is rounded probabilistically so low rates
     * still emit now and then.
     */
    private static void emit(ClientLevel level, ParticleEngine engine, Entity entity,
                             double dx, double dz, double speed, double strength, RandomSource random, double surfaceY) {
        // Footprint width, floored so a thin hitbox still emits.
        double width = Math.max(0.6, entity.getBbWidth());

        // Scaled by speed.
        double k = Mth.clamp((speed - SurfaceGlowTuning.MIN_SPEED)
                / (SurfaceGlowTuning.FULL_SPEED - SurfaceGlowTuning.MIN_SPEED), 0.0, 1.0);
        // For example, speed 0.1675 gives k = 0.5 and rate 0.6 + 2.6 * 0.5 = 1.9. A width of 2.5
        // then multiplies by 1.3, while widths under 1 fall slightly below 1.
        double rate = SurfaceGlowTuning.RATE_MIN + (SurfaceGlowTuning.RATE_MAX - SurfaceGlowTuning.RATE_MIN) * k;

        // And by footprint, with the bonus capped at a width of four blocks.
        rate *= 1.0 + (SurfaceGlowTuning.SIZE_BONUS - 1.0) * Math.min(1.0, (width - 1.0) / 3.0);

        rate *= strength;

        int count = (int) rate;
        // For example, 2.47 emits 2, plus a third with probability 0.47, so the average count
        // matches the rate.
        if (random.nextDouble() < rate - count) count++;
        if (count <= 0) return;

        // Horizontal unit heading and its normal.
        double inv = 1.0 / Math.max(1e-4, Math.sqrt(dx * dx + dz * dz));
        // The 1e-4 floor above keeps a nearly vertical move from dividing by zero. (nx, nz) is the
        // heading turned a quarter turn, the axis across the course.
        double fx = dx * inv, fz = dz * inv;
        double nx = -fz, nz = fx;

        // Just under the water surface.
        double y = surfaceY - 0.05;
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();

        for (int i = 0; i < count; i++) {
            double across = (random.nextDouble() - 0.5) * width * SurfaceGlowTuning.SPREAD;
            double px = entity.getX() - fx * SurfaceGlowTuning.BEHIND + nx * across;
            double pz = entity.getZ() - fz * SurfaceGlowTuning.BEHIND + nz * across;
            // signum(0) is 0, so an across of exactly 0 is sent to one side instead of getting no
            // outward drift. The magnitude is DRIFT times 0.5 to 1.5.
            double out = SurfaceGlowTuning.DRIFT * Math.signum(across == 0.0 ? 1.0 : across) * (0.5 + random.nextDouble());

            // Spawn points outside water, such as behind a mover near a shore, are skipped, so
            // count is an upper bound.
            if (!level.getFluidState(probe.set(Mth.floor(px), Mth.floor(y), Mth.floor(pz))).is(FluidTags.WATER)) continue;

            // Velocity is outward drift, plus a backward pull of 5% of the mover's step, plus
            // jitter.
            engine.createParticle(
                    OceaniaParticles.BIOLUM,
                    px, y + (random.nextDouble() - 0.5) * 0.12, pz,
                    nx * out - dx * 0.05 + (random.nextDouble() - 0.5) * SurfaceGlowTuning.DRIFT,
                    (random.nextDouble() - 0.5) * SurfaceGlowTuning.DRIFT * 0.4,
                    nz * out - dz * 0.05 + (random.nextDouble() - 0.5) * SurfaceGlowTuning.DRIFT);
        }
    }

    private static double num(String key, double fallback, double min, double max) {
        String v = System.getProperty(key);
        // A missing key keeps the fallback, a parseable value is clamped into min..max, and an
        // unparsable one also falls back.
        if (v == null) return fallback;
        try {
            return Mth.clamp(Double.parseDouble(v), min, max);
        } catch (NumberFormatException bad) {
            return fallback;
        }
    }
}
