package com.syvemex.mob;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Circles the gull around its {@linkplain SeagullAnchorGoal anchor} point: a steering point moves
 * around the anchor on a circle at a height offset, with radius, height and position on the circle
 * occasionally re-rolled so neighbouring gulls don't fly in lockstep. The height offset is raised
 * when the gull is about to descend onto a solid block and lowered when it is about to climb into one.
 */
public class SeagullCircleGoal extends Goal {
    private static final float RADIUS_MIN = 28.0F;
    private static final float RADIUS_MAX = 64.0F;
    /**
     * The radius steps 28, 32, … up to 64, then wraps back to 28 and reverses direction.
     */
    private static final float RADIUS_STEP = 4.0F;
    /** Arc covered per waypoint, in blocks. */
    private static final float WAYPOINT_CHORD = 5.0F;
    /** Range of the height offset relative to the anchor. */
    private static final float HEIGHT_MIN = -6.0F;
    private static final float HEIGHT_MAX = 6.0F;
    /** Climb step and ceiling for the height offset when blocked from below. */
    private static final float ESCAPE_STEP = 3.0F;
    private static final float ESCAPE_CEILING = 48.0F;

    /**
     * Arrival within 2 blocks.
     */
    private static final double ARRIVAL_DIST_SQR = 4.0D;
    /** The height offset occasionally re-rolls... */
    private static final int HEIGHT_REROLL = 350;
    /** ...the radius steps outward... */
    private static final int RADIUS_REROLL = 250;
    /** ...and the position on the circle re-rolls. */
    private static final int ANGLE_REROLL = 450;

    private final SeagullEntity gull;
    private float angle;
    private float radius;
    private float height;
    private float clockwise;

    public SeagullCircleGoal(SeagullEntity gull) {
        this.gull = gull;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return true;
    }

    @Override
    public void start() {
        // The start radius is random, so later 4-block steps need not land on multiples of 4.
        this.radius = RADIUS_MIN + this.gull.getRandom().nextFloat() * (RADIUS_MAX - RADIUS_MIN);
        this.height = HEIGHT_MIN + this.gull.getRandom().nextFloat() * (HEIGHT_MAX - HEIGHT_MIN);
        this.clockwise = this.gull.getRandom().nextBoolean() ? 1.0F : -1.0F;
        this.angle = this.gull.getRandom().nextFloat() * (float) (Math.PI * 2);
        this.selectNext();
    }

    @Override
    public void tick() {
        // adjustedTickDelay halves 350 to 175 goal ticks, which at every other game tick averages
        // about 350 game ticks.
        if (this.gull.getRandom().nextInt(adjustedTickDelay(HEIGHT_REROLL)) == 0) {
            this.height = HEIGHT_MIN + this.gull.getRandom().nextFloat() * (HEIGHT_MAX - HEIGHT_MIN);
        }
        if (this.gull.getRandom().nextInt(adjustedTickDelay(RADIUS_REROLL)) == 0) {
            this.radius += RADIUS_STEP;
            if (this.radius > RADIUS_MAX) {
                this.radius = RADIUS_MIN;
                this.clockwise = -this.clockwise;
            }
        }
        if (this.gull.getRandom().nextInt(adjustedTickDelay(ANGLE_REROLL)) == 0) {
            this.angle = this.gull.getRandom().nextFloat() * (float) (Math.PI * 2);
            this.selectNext();
        }

        if (this.touchingTarget()) {
            this.selectNext();
        }

        // Two safety valves: aim higher when descending with a solid block below, and aim lower
        // when climbing with a solid block above.
        if (this.gull.moveTargetPoint.y < this.gull.getY() && !this.gull.level().isEmptyBlock(this.gull.blockPosition().below(1))) {
            // Raises the height by 3, to at least 1 and at most 48: -4 becomes 1, 10 becomes 13.
            // This can push the height past HEIGHT_MAX until the next re-roll.
            this.height = Math.min(Math.max(1.0F, this.height + ESCAPE_STEP), ESCAPE_CEILING);
            this.selectNext();
        }
        if (this.gull.moveTargetPoint.y > this.gull.getY() && !this.gull.level().isEmptyBlock(this.gull.blockPosition().above(1))) {
            // Any positive height drops straight to -1.
            this.height = Math.min(-1.0F, this.height);
            this.selectNext();
        }
    }

    private boolean touchingTarget() {
        return this.gull.moveTargetPoint.distanceToSqr(this.gull.getX(), this.gull.getY(), this.gull.getZ()) < ARRIVAL_DIST_SQR;
    }

    /** Next orbit waypoint: one arc step further around the anchor. */
    private void selectNext() {
        // Fall back to the gull's current position when no anchor has been set yet.
        if (BlockPos.ZERO.equals(this.gull.getAnchorPoint())) {
            // Because start() calls selectNext, an unset anchor is filled in on the goal's first
            // run.
            this.gull.setAnchorPoint(this.gull.blockPosition());
        }
        // The angle step is 5/radius rad: about 0.18 rad (35 waypoints per lap) at radius 28, and
        // 0.078 rad (80 per lap) at radius 64. The angle is never wrapped.
        this.angle += this.clockwise * (WAYPOINT_CHORD / this.radius);
        // Offsets start from the block's lower corner, not its centre.
        this.gull.moveTargetPoint = Vec3.atLowerCornerOf(this.gull.getAnchorPoint()).add(
                this.radius * Mth.cos(this.angle), this.height, this.radius * Mth.sin(this.angle));
    }
}
