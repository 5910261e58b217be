package com.syvemex.mob;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Idle cruise while the squid has no target. Re-rolls a cruise heading
 * every 90–259 ticks and sometimes fires a jet stroke.
 */
public class GiantSquidCruiseGoal extends Goal {

    private final GiantSquidEntity squid;
    private int hold;

    public GiantSquidCruiseGoal(GiantSquidEntity squid) {
        this.squid = squid;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return squid.getTarget() == null;
    }

    @Override
    public boolean canContinueToUse() {
        return squid.getTarget() == null;
    }

    /**
     * Ticking every tick makes hold count real game ticks.
     */
    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        // Zero makes the first tick re-roll a heading at once.
        hold = 0;
    }

    @Override
    public void tick() {
        if (--hold > 0) {
            return;
        }
        // This gives 90 to 259 ticks until the next re-roll.
        hold = HOLD_MIN + squid.getRandom().nextInt(HOLD_MAX - HOLD_MIN);
        // Yaw may turn by up to ±0.9 per re-roll, and pitch by up to ±0.45 before the depth bias.
        float yaw = squid.headYaw + (squid.getRandom().nextFloat() - 0.5F) * 2 * DEFLECT;
        float pitch = squid.headPitch + (squid.getRandom().nextFloat() - 0.5F) * DEFLECT;
        // Within COMFORTABLE_DEPTH of sea level, bias the pitch in proportion to the shortfall.
        double below = squid.level().getSeaLevel() - squid.getY();
        if (below < COMFORTABLE_DEPTH) {
            // At 35 blocks below sea level the bias is +0.175. Above sea level, "below" is
            // negative, so the bias exceeds 0.35.
            pitch += 0.35F * (float) ((COMFORTABLE_DEPTH - below) / COMFORTABLE_DEPTH);
        }
        squid.setWantedHeading(yaw, Mth.clamp(pitch, -DEFLECT, DEFLECT));
        // There is a one in five chance of a jet stroke per re-roll.
        if (squid.getRandom().nextInt(5) == 0) {
            squid.beginJet();
        }
        squid.relaxStrike();
    }

    /** Current heading as a vector. */
    Vec3 heading() {
        return squid.headingVector();
    }

    private static final int HOLD_MIN = 90;
    private static final int HOLD_MAX = 260;
    private static final float DEFLECT = 0.9F;
    private static final int COMFORTABLE_DEPTH = 70;
}
