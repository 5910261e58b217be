// Stand-in for Minecraft's SmoothSwimmingLookControl (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class SmoothSwimmingLookControl extends LookControl {
    private final int maxYRotFromCenter;

    public SmoothSwimmingLookControl(Mob mob, int maxYRotFromCenter) {
        super(mob);
        this.maxYRotFromCenter = maxYRotFromCenter;
    }

    @Override
    public void tick() {
        super.tick();
        float offset = net.minecraft.util.Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
        if (Math.abs(offset) > maxYRotFromCenter) {
            mob.yHeadRot = mob.yBodyRot + Math.signum(offset) * maxYRotFromCenter;
        }
    }
}
