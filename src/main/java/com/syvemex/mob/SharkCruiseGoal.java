package com.syvemex.mob;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Idle swimming while in water with no target: pick a leg of 20 to legLength blocks roughly along the
 * current heading and swim it at cruise pace, until the path is done or 400 ticks pass.
 */
public class SharkCruiseGoal extends Goal {
    private final SharkEntity shark;
    private final double speed;
    /**
     * Legs are 20 to legLength blocks, so values under 20 give legs shorter than 20.
     */
    private final int legLength;
    private Vec3 leg = Vec3.ZERO;
    private int ticks;

    public SharkCruiseGoal(SharkEntity shark, double speed, int legLength) {
        this.shark = shark;
        this.speed = speed;
        this.legLength = legLength;
        // MOVE only, so the look and target goals can run alongside.
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // pickLeg always returns true, so only water and the lack of a target gate this goal.
        return this.shark.isInWater() && this.shark.getTarget() == null && this.pickLeg();
    }

    @Override
    public boolean canContinueToUse() {
        // The 400-tick cap is 20 seconds at the default tick rate. It ends legs whose path never
        // completes.
        return this.shark.isInWater() && this.shark.getTarget() == null && !this.shark.getNavigation().isDone() && this.ticks < 400;
    }

    @Override
    public void start() {
        // The counter resets on every start, so each leg gets the full 400 ticks.
        this.ticks = 0;
        this.shark.getNavigation().moveTo(this.leg.x, this.leg.y, this.leg.z, this.speed);
    }

    @Override
    public void tick() {
        this.ticks++;
    }

    private boolean pickLeg() {
        // heading nudged by up to ±0.8 rad (about ±46°)
        float yaw = this.shark.getYRot() * Mth.DEG_TO_RAD + (this.shark.getRandom().nextFloat() - 0.5f) * 1.6f;
        double dist = 20.0 + this.shark.getRandom().nextDouble() * (this.legLength - 20.0);
        // Yaw 0 faces +Z, hence −sin for X and +cos for Z.
        double x = this.shark.getX() - Mth.sin(yaw) * dist;
        double z = this.shark.getZ() + Mth.cos(yaw) * dist;
        // Depth changes by up to ±6 blocks per leg.
        double y = this.shark.getY() + (this.shark.getRandom().nextDouble() - 0.5) * 12.0;
        this.leg = new Vec3(x, y, z);
        return true;
    }

}
