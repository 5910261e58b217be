package com.syvemex.mob;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Lunge feeding: drive forward with the jaws opening, hold them open at peak
 * push, close while the push eases back, then coast.
 *
 * <p>Feeding is a four-beat sequence on a long cadence:
 * <ol>
 *   <li>OPEN (2s): push ramps up, gape ramps to 1;</li>
 *   <li>HOLD (1s): jaws fully open, peak push;</li>
 *   <li>CLOSE (6s): gape closes while the push eases back to cruise;</li>
 *   <li>RECOVER (3s): cruise, jaws shut.</li>
 * </ol>
 * Cadence 3-5 minutes, and only in water with enough air.
 */
public class WhaleLungeGoal extends Goal {

    /**
     * 3600 to 6000 ticks, which is 3 to 5 minutes between lunges.
     */
    private static final int INTERVAL_MIN = 3600;
    private static final int INTERVAL_MAX = 6000;

    /**
     * The whole sequence takes 40 + 20 + 120 + 60 = 240 ticks, which is 12 s.
     */
    private static final int OPEN_TICKS = 40;
    private static final int HOLD_TICKS = 20;
    private static final int CLOSE_TICKS = 120;
    private static final int RECOVER_TICKS = 60;

    /** Forward push per tick, applied through moveRelative. */
    private static final float CRUISE_PUSH = 0.012F;
    private static final float LUNGE_PUSH = 0.015F;

    /**
     * Degrees per tick for both yaw and pitch.
     */
    private static final float STEER_RATE = 1.5F;
    private static final float MAX_PITCH = 20.0F;

    /** Minimum air supply needed to start a lunge. */
    private static final int MIN_AIR = 2400;

    private enum Phase { OPEN, HOLD, CLOSE, RECOVER }

    private final WhaleEntity whale;
    private Phase phase = Phase.OPEN;
    private int phaseTicks;
    private boolean finished;
    /**
     * -1 means no lunge has been scheduled yet.
     */
    private int nextLungeAt = -1;

    public WhaleLungeGoal(WhaleEntity whale) {
        this.whale = whale;
        // While running, this goal cannot share MOVE or LOOK with another running goal.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!whale.isInWater() || whale.getAirSupply() < MIN_AIR) {
            return false;
        }
        if (nextLungeAt < 0) {
            // So the first lunge comes 3 to 5 minutes after the first qualifying check.
            schedule(); // the first check only schedules the first lunge
            return false;
        }
        return whale.tickCount >= nextLungeAt;
    }

    @Override
    public boolean canContinueToUse() {
        // Leaving water ends the lunge early. stop() then closes the jaws.
        return !finished && whale.isInWater();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Phases are counted in ticks, so this must run every tick for the durations to hold.
        return true;
    }

    @Override
    public void start() {
        // Stops navigation so it does not compete with the drive.
        whale.getNavigation().stop();
        phase = Phase.OPEN;
        phaseTicks = 0;
        finished = false;
    }

    @Override
    public void stop() {
        // Runs on interruption too, so the jaws never stay open, and the next lunge is
        // rescheduled.
        whale.setGape(0.0F);
        schedule();
    }

    private void schedule() {
        nextLungeAt = whale.tickCount + INTERVAL_MIN + whale.getRandom().nextInt(INTERVAL_MAX - INTERVAL_MIN + 1);
    }

    @Override
    public void tick() {
        if (finished) {
            return;
        }
        // Incremented first, so t reaches exactly 1 on a phase's last tick. At OPEN tick 10, t =
        // 0.25, the gape is 0.25 and the push is 0.01275.
        phaseTicks++;
        int duration = switch (phase) {
            case OPEN -> OPEN_TICKS;
            case HOLD -> HOLD_TICKS;
            case CLOSE -> CLOSE_TICKS;
            case RECOVER -> RECOVER_TICKS;
        };
        float t = Mth.clamp((float) phaseTicks / duration, 0.0F, 1.0F);

        float gape = switch (phase) {
            case OPEN -> t;
            case HOLD -> 1.0F;
            case CLOSE -> 1.0F - t;
            case RECOVER -> 0.0F;
        };
        whale.setGape(gape);

        // Speed: cruise -> lunge on the way in; glide decay on the way out.
        float push = switch (phase) {
            case OPEN -> Mth.lerp(t, CRUISE_PUSH, LUNGE_PUSH);
            case HOLD -> LUNGE_PUSH;
            case CLOSE -> Mth.lerp(t, LUNGE_PUSH, CRUISE_PUSH);
            case RECOVER -> CRUISE_PUSH;
        };
        drive(push);

        // The next phase starts from tick 0. After RECOVER the goal reports finished and
        // canContinueToUse fails.
        if (phaseTicks >= duration) {
            phaseTicks = 0;
            switch (phase) {
                case OPEN -> phase = Phase.HOLD;
                case HOLD -> phase = Phase.CLOSE;
                case CLOSE -> phase = Phase.RECOVER;
                case RECOVER -> finished = true;
            }
        }
    }

    private void drive(float push) {
        // Keep the current horizontal heading and level the pitch.
        Vec3 heading = whale.getLookAngle();
        Vec3 flat = new Vec3(heading.x, 0.0, heading.z);
        // Looking straight up or down has no horizontal heading, so +Z is used instead.
        if (flat.lengthSqr() < 1.0e-6) {
            flat = new Vec3(0.0, 0.0, 1.0);
        }
        // The target is level, so pitch eases toward 0 at up to 1.5 degrees per tick.
        whale.steerToward(flat.normalize(), STEER_RATE, MAX_PITCH);
        // moveRelative does not read pitch; only the move does
        whale.moveRelative(push, new Vec3(0.0, 0.0, 1.0));
    }
}
