package com.syvemex.mob;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * The whale's everyday mode: cruise in long straight gliding legs, banking with the shared
 * {@link WhaleEntity#steerToward} helper.
 *
 * <p>The goal ends when the whale arrives near the leg point or times out at
 * {@value #LEG_TIMEOUT} ticks. Each new leg is drawn along the current heading with a small
 * turn spread, so the path reads as sweeping arcs rather than ricochets. Candidate legs are
 * line-sampled for water; up to {@value #LEG_TRIES} candidates are tried and the last one is
 * used if none passes.
 *
 * <p>Depth: each fresh leg aims toward a random depth in
 * [{@value #DEPTH_MIN}, {@value #DEPTH_MAX}) blocks under sea level.
 */
public class WhaleCruiseGoal extends Goal {
    private static final double LEG_MIN = 24.0, LEG_MAX = 64.0;
    /** Depth targets, in blocks under sea level. */
    private static final double DEPTH_MIN = 30.0, DEPTH_MAX = 70.0;
    /** Fraction of the needed vertical change applied per leg. */
    private static final double DEPTH_CORRECTION = 0.4;
    /** Per-leg vertical cap, in blocks. */
    private static final double MAX_LEG_CLIMB = 24.0;
    private static final float TURN_SPREAD = 1.0F;
    private static final int LEG_TIMEOUT = 900;

    private final WhaleEntity whale;
    private Vec3 leg = Vec3.ZERO;
    private int ticks;
    /** Ticks until the next path check — legs are repicked when the path ahead leaves the
     * water, but not every tick. */
    private int repickCooldown;
    private static final int REPICK_INTERVAL = 20;

    public WhaleCruiseGoal(WhaleEntity whale) {
        this.whale = whale;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // pickLeg always returns true, so the goal can start whenever the whale is in water. Each
        // check also rolls a fresh leg.
        return whale.isInWater() && pickLeg();
    }

    @Override
    public boolean canContinueToUse() {
        // The leg counts as reached within ARRIVE_RADIUS, 10 blocks.
        return whale.isInWater() && ticks < LEG_TIMEOUT
                && whale.position().distanceToSqr(leg) > ARRIVE_RADIUS * ARRIVE_RADIUS;
    }

    @Override
    public void start() {
        ticks = 0;
        // Motion comes from setDeltaMovement in tick, so any running path is cancelled.
        whale.getNavigation().stop();
    }

    @Override
    public void tick() {
        ticks++;
        // Repick when the point ahead of the whale is not water, at most once per
        // REPICK_INTERVAL ticks.
        if (repickCooldown > 0) {
            repickCooldown--;
        } else if (!isSwimmable(whale.position().add(heading().scale(LOOKAHEAD)))) {
            pickLeg();
            // The cooldown starts only after a repick. While the way ahead is water, the check
            // runs every tick.
            repickCooldown = REPICK_INTERVAL;
        }
        // Turn toward the leg point, then glide along the current heading.
        Vec3 toLeg = leg.subtract(whale.position());
        if (toLeg.lengthSqr() > 1.0e-4) {
            // Turns at most 3 degrees per tick and keeps pitch within 30 degrees.
            whale.steerToward(toLeg, TURN_RATE, MAX_PITCH);
        }
        // Speed stays 0.30 per tick whatever the distance left. Only the heading changes.
        whale.setDeltaMovement(heading().scale(CRUISE_SPEED));
    }

    /** The whale's facing as a unit vector (Minecraft's yaw/pitch convention). */
    private Vec3 heading() {
        float yaw = whale.getYRot() * Mth.DEG_TO_RAD;
        float pitch = whale.getXRot() * Mth.DEG_TO_RAD;
        float horiz = Mth.cos(pitch);
        // Yaw 0 and pitch 0 give (0, 0, 1), and a positive pitch points down.
        return new Vec3(-Mth.sin(yaw) * horiz, -Mth.sin(pitch), Mth.cos(yaw) * horiz);
    }

    private static final double CRUISE_SPEED = 0.30;
    /** Turn rate (deg/tick) and pitch limit for steering onto each leg. */
    private static final float TURN_RATE = 3f;
    private static final float MAX_PITCH = 30f;
    /** The leg counts as reached within this distance. */
    private static final double ARRIVE_RADIUS = 10.0;
    /** Distance ahead of the whale checked for water before repicking. */
    private static final double LOOKAHEAD = 14.0;

    private boolean pickLeg() {
        Vec3 best = null;
        for (int i = 0; i < LEG_TRIES; i++) {
            Vec3 candidate = candidateLeg();
            // Each candidate overwrites best, so when none passes the last one is used.
            best = candidate;
            if (isSwimmable(candidate)) break;
        }
        leg = best;
        return true;
    }

    private static final int LEG_TRIES = 6;
    private static final int CLEARANCE_SAMPLES = 5;

    private Vec3 candidateLeg() {
        float yaw = whale.getYRot() * Mth.DEG_TO_RAD
                + (whale.getRandom().nextFloat() - 0.5f) * 2f * TURN_SPREAD;
        double dist = LEG_MIN + whale.getRandom().nextDouble() * (LEG_MAX - LEG_MIN);
        double x = whale.getX() - Mth.sin(yaw) * dist;
        double z = whale.getZ() + Mth.cos(yaw) * dist;
        // Depth: correct 0.4 of the way toward a random target depth under sea level.
        double wantDepth = DEPTH_MIN + whale.getRandom().nextDouble() * (DEPTH_MAX - DEPTH_MIN);
        double wantY = whale.level().getSeaLevel() - wantDepth;
        // For example, sea level 63 and depth 50 give wantY 13. From Y 40 the climb is (13 - 40) *
        // 0.4 = -10.8, while from Y 100 the -34.8 clamps to -24.
        double climb = Mth.clamp((wantY - whale.getY()) * DEPTH_CORRECTION, -MAX_LEG_CLIMB, MAX_LEG_CLIMB);
        return new Vec3(x, whale.getY() + climb, z);
    }

    /** A target passes only if five evenly-spaced points along the straight line to it
     * are in water. */
    private boolean isSwimmable(Vec3 target) {
        Vec3 from = whale.position();
        for (int i = 1; i <= CLEARANCE_SAMPLES; i++) {
            // Samples fall at fifths of the line, with the end included and the start excluded. On
            // a 64-block leg they are 12.8 blocks apart, so narrow land between samples goes
            // unseen.
            Vec3 at = from.lerp(target, i / (double) CLEARANCE_SAMPLES);
            if (!whale.level().getFluidState(BlockPos.containing(at)).is(FluidTags.WATER)) {
                return false;
            }
        }
        return true;
    }
}
