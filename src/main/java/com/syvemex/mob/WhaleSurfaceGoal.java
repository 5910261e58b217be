package com.syvemex.mob;

import com.syvemex.registry.OceaniaSounds;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Makes the whale rise to the surface when it runs low on air, blow several times while
 * holding at the surface, then dive back down.
 */
public class WhaleSurfaceGoal extends Goal {

    /** Start coming up once there are 60 seconds of air left. */
    private static final int SURFACE_AT = 20 * 60;

    /** Vertical speed while ascending. */
    private static final double ASCENT_RATE = 0.09;
    /** Vertical speed while diving. */
    private static final double DESCENT_RATE = 0.09;
    /** Fine altitude trim while holding station at the surface. */
    private static final double TRIM_RATE = 0.02;

    /** Forward push while climbing. */
    private static final float CLIMB_PUSH = 0.01F;
    /** Forward push while holding at the surface. */
    private static final float HOLD_PUSH = 0.006F;
    /** Forward push while diving. */
    private static final float DIVE_PUSH = 0.01F;

    /** How fast the heading is turned toward the target. */
    private static final float STEER_RATE = 2.0F;
    /** Pitch limit while steering. */
    private static final float MAX_PITCH = 35.0F;

    /** Abort the ascent if the surface is not reached in this many ticks (stuck against something). */
    private static final int ASCEND_MAX = 20 * 45;
    /** Number of blows while at the surface. */
    private static final int BLOWS_MIN = 6;
    private static final int BLOWS_MAX = 12;
    /** Ticks between one blow and the next. */
    private static final int BLOW_INTERVAL_MIN = 70;
    private static final int BLOW_INTERVAL_MAX = 110;
    /** Descend until this many blocks below sea level. */
    private static final double DIVE_DEPTH = 40.0;
    private static final int DIVE_MAX = 20 * 45;

    /** The fluke station, as a fraction of the body length, measured back from the nose. */
    private static final double BLOW_STATION = 0.185;
    /** Blowhole distance forward of the body origin. */
    private static final double BLOW_FORWARD = 7.5600000000000005;
    /** Blowhole height above the body origin. */
    private static final double BLOW_UP = 3.44;

    /** The spout: built of puffs that widen as they rise. */
    private static final double SPOUT_HEIGHT = 9.0;
    private static final int SPOUT_PUFFS = 14;
    private static final double SPOUT_RADIUS = 0.35;
    private static final double SPOUT_RISE = 0.07;

    private static final int SURFACE_SCAN = 96;

    private enum Phase { ASCEND, BLOW, DIVE, DONE }

    private final WhaleEntity whale;
    private final BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();

    private Phase phase = Phase.DONE;
    private int phaseTicks;
    private int blowsLeft;
    private int nextBlowIn;

    public WhaleSurfaceGoal(WhaleEntity whale) {
        this.whale = whale;
        // MOVE and LOOK keep other goals that claim movement or looking from running while the
        // whale surfaces.
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Triggers at 1200 ticks of air or less, and only while in water.
        return whale.isInWater() && whale.getAirSupply() <= SURFACE_AT;
    }

    @Override
    public boolean isInterruptable() {
        // Once started, higher-priority goals cannot preempt it; it runs until canContinueToUse
        // fails.
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // Leaving the water ends the goal from any phase, and stop() then resets the phase.
        return phase != Phase.DONE && whale.isInWater();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every tick keeps phaseTicks, ASCEND_MAX, DIVE_MAX and the blow intervals in real
        // game ticks.
        return true;
    }

    @Override
    public void start() {
        // Stops path following so it does not fight the velocity that drive() sets directly.
        whale.getNavigation().stop();
        enter(Phase.ASCEND);
    }

    @Override
    public void stop() {
        phase = Phase.DONE;
        whale.setSurfacePhase(WhaleEntity.PHASE_DOWN);
    }

    private void enter(Phase p) {
        phase = p;
        phaseTicks = 0;
        // Phase codes are 0 none, 1 ascend, 2 blow and 3 dive; stop() also writes 0.
        whale.setSurfacePhase(switch (p) {
            case ASCEND -> WhaleEntity.PHASE_ASCEND;
            case BLOW -> WhaleEntity.PHASE_BLOW;
            case DIVE -> WhaleEntity.PHASE_SOUND;
            case DONE -> WhaleEntity.PHASE_DOWN;
        });
        if (p == Phase.BLOW) {
            blowsLeft = BLOWS_MIN + whale.getRandom().nextInt(BLOWS_MAX - BLOWS_MIN + 1);
            // Zero makes the first blow fire on the first BLOW tick, because the pre-decrement
            // takes it to -1.
            nextBlowIn = 0;
        }
    }

    @Override
    public void tick() {
        phaseTicks++;
        switch (phase) {
            case ASCEND -> tickAscend();
            case BLOW -> tickBlow();
            case DIVE -> tickDive();
            default -> {}
        }
    }

    private void tickAscend() {
        // The eye clearing the water is what counts as reaching the surface.
        if (!whale.isEyeInFluid(FluidTags.WATER)) {
            enter(Phase.BLOW);
            return;
        }
        if (phaseTicks > ASCEND_MAX) {
            enter(Phase.DIVE); // could not reach the surface; give up
            return;
        }
        drive(ASCENT_RATE, CLIMB_PUSH);
    }

    private void tickBlow() {
        // Hold the eye right at the surface line.
        double drift = whale.isEyeInFluid(FluidTags.WATER) ? TRIM_RATE : -TRIM_RATE;
        drive(drift, HOLD_PUSH);

        if (--nextBlowIn > 0) return;
        if (whale.level() instanceof ServerLevel level) blow(level);
        nextBlowIn = BLOW_INTERVAL_MIN + whale.getRandom().nextInt(BLOW_INTERVAL_MAX - BLOW_INTERVAL_MIN + 1);
        // With 6 blows at 70 to 110 ticks apart, the hold lasts about 350 to 550 ticks after the
        // first blow.
        if (--blowsLeft <= 0) enter(Phase.DIVE);
    }

    private void tickDive() {
        // Positive below sea level. For example, sea level 63 and Y 20 give a depth of 43, which
        // is at least 40, so the dive ends.
        double depth = whale.level().getSeaLevel() - whale.getY();
        if (depth >= DIVE_DEPTH || phaseTicks > DIVE_MAX) {
            // Deep enough, or the dive took too long. Done.
            enter(Phase.DONE);
            return;
        }
        drive(-DESCENT_RATE, DIVE_PUSH);
    }

    /** Steer the heading flat and hold a set climb rate, in the goal's three modes. */
    private void drive(double climbRate, float forward) {
        Vec3 look = whale.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0, look.z);
        // When looking straight up or down the horizontal part is zero; falling back to +Z avoids
        // normalizing a zero vector.
        if (flat.lengthSqr() < 1.0E-6) flat = new Vec3(0, 0, 1);
        // Aim the nose along an exaggerated climb so the pitch follows the vertical motion.
        whale.steerToward(flat.normalize().add(0.0, climbRate * 8.0, 0.0), STEER_RATE, MAX_PITCH);
        whale.moveRelative(forward, new Vec3(0.0, 0.0, 1.0));
        Vec3 v = whale.getDeltaMovement();
        // Overwrites the vertical speed every tick, so climbRate is the exact vertical speed
        // whatever moveRelative or the last tick left.
        whale.setDeltaMovement(v.x, climbRate, v.z);
    }

    // -- The spout -------------------------------------------------------------------

    /**
     * One blow: a sound at the surface, a column of smoke and cloud puffs rising from the
     * blowhole, and a ring of splashes on the water.
     */
    private void blow(ServerLevel level) {
        Vec3 blowhole = blowhole();
        double surface = findSurface();
        // The sound plays at the water surface height rather than at the blowhole, with a pitch
        // from 0.92 to 1.08.
        level.playSound(null, blowhole.x, surface, blowhole.z, OceaniaSounds.WHALE_BLOW, SoundSource.NEUTRAL,
                2.6F, 0.92F + whale.getRandom().nextFloat() * 0.16F);
        // A column of puffs, widening as it rises, sent with long-distance rendering:
        for (int i = 0; i < SPOUT_PUFFS; i++) {
            // Puff centres sit at (i + 0.5) / 14 of the height: about 0.32 blocks for the first
            // and 8.68 for the last.
            double t = (i + 0.5) / SPOUT_PUFFS;
            double y = t * SPOUT_HEIGHT;
            // The half-width grows from about 0.15 blocks at the bottom puff to about 0.48 at the
            // top.
            double spread = SPOUT_RADIUS * (0.4 + y / SPOUT_HEIGHT);
            double x = blowhole.x + (whale.getRandom().nextDouble() * 2.0 - 1.0) * spread;
            double z = blowhole.z + (whale.getRandom().nextDouble() * 2.0 - 1.0) * spread;
            sendFar(level, ParticleTypes.CAMPFIRE_COSY_SMOKE, x, blowhole.y + y, z, 0, SPOUT_RISE, 0);
            // Cloud puffs are only added for the lowest four, at 0.6 of their height, which packs
            // the base.
            if (i < 4) sendFar(level, ParticleTypes.CLOUD, x, blowhole.y + y * 0.6, z, 0, SPOUT_RISE * 1.6, 0);
        }
        // And a ring of droplets on the water surface.
        for (int i = 0; i < 6; i++) {
            double x = blowhole.x + (whale.getRandom().nextDouble() * 2.0 - 1.0) * 1.2;
            double z = blowhole.z + (whale.getRandom().nextDouble() * 2.0 - 1.0) * 1.2;
            sendFar(level, ParticleTypes.SPLASH, x, surface + 0.1, z, 0, 0.3, 0);
        }
    }

    /** The blowhole's world position, from the body's position, heading and pitch. */
    private Vec3 blowhole() {
        float yaw = whale.getYRot() * Mth.DEG_TO_RAD;
        float pitch = whale.getXRot() * Mth.DEG_TO_RAD;
        // Pitch tilts only the forward offset; BLOW_UP is always straight up. Yaw 0 faces +Z,
        // hence -sin for x and +cos for z. Yaw 0 and pitch 0 give (x, y + 3.44, z + 7.56).
        double forward = BLOW_FORWARD * Mth.cos(pitch);
        return new Vec3(
                whale.getX() - Mth.sin(yaw) * forward,
                whale.getY() + BLOW_UP - BLOW_FORWARD * Mth.sin(pitch),
                whale.getZ() + Mth.cos(yaw) * forward);
    }

    /**
     * The water surface above the eye, including the partial height of the topmost fluid
     * block; falls back to the eye height if no surface is found within the scan.
     */
    private double findSurface() {
        probe.set(Mth.floor(whale.getX()), Mth.floor(whale.getEyeY()), Mth.floor(whale.getZ()));
        for (int i = 0; i < SURFACE_SCAN; i++) {
            // The first non-water block above marks the surface, which is the top of the block
            // below it plus that block's fluid height.
            if (!whale.level().getFluidState(probe).is(FluidTags.WATER)) {
                BlockPos bottom = probe.below();
                FluidState fluid = whale.level().getFluidState(bottom);
                // A non-fluid block below only happens when the eye block itself is not water.
                return fluid.isEmpty() ? bottom.getY() : bottom.getY() + fluid.getHeight(whale.level(), bottom);
            }
            probe.move(Direction.UP);
        }
        return whale.getEyeY();
    }

    /** Sends the particle to every player in the level, forcing long-distance rendering. */
    private static <T extends ParticleOptions> void sendFar(
            ServerLevel level, T type, double x, double y, double z, double dx, double dy, double dz) {
        for (ServerPlayer player : level.players()) {
            // Count 0 makes dx, dy and dz the particle's velocity scaled by 1.0. The two true
            // flags force sending at long range and always show it.
            level.sendParticles(player, type, true, true, x, y, z, 0, dx, dy, dz, 1.0);
        }
    }
}
