// Stand-in for Minecraft's SmoothSwimmingMoveControl (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/**
 * This stub only halts the mob and ignores the turn and speed arguments, while the game's version
 * steers it toward its wanted position.
 */
public class SmoothSwimmingMoveControl extends MoveControl {
    private final boolean applyGravity;

    public SmoothSwimmingMoveControl(Mob mob, int maxTurnX, int maxTurnY, float inWaterSpeedModifier, float outsideWaterSpeedModifier,
            boolean applyGravity) {
        super(mob);
        this.applyGravity = applyGravity;
    }

    @Override
    public void tick() {
        if (applyGravity && mob.isInWater()) {
            mob.setDeltaMovement(mob.getDeltaMovement().add(0.0, 0.005, 0.0));
        }
        mob.setSpeed(0.0F);
        mob.xxa = 0.0F;
        mob.yya = 0.0F;
        mob.zza = 0.0F;
    }
}
