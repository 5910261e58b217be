// Stand-in for Minecraft's BodyRotationControl (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class BodyRotationControl {
    private final Mob mob;

    public BodyRotationControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Unlike Minecraft, the body of a mob standing still never turns toward its head over time.
     */
    public void clientTick() {
        double dx = mob.getX() - mob.xo;
        double dz = mob.getZ() - mob.zo;
        if (dx * dx + dz * dz > 2.5E-7) {
            mob.yBodyRot = mob.getYRot();
            mob.yHeadRot = Mth.rotateIfNecessary(mob.yHeadRot, mob.yBodyRot, mob.getMaxHeadYRot());
        } else {
            float offset = Mth.wrapDegrees(mob.yHeadRot - mob.yBodyRot);
            if (Math.abs(offset) > mob.getMaxHeadYRot()) {
                mob.yBodyRot = mob.yHeadRot - Math.signum(offset) * mob.getMaxHeadYRot();
            }
        }
    }
}
