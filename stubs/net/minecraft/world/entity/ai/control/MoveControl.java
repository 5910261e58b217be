// Stand-in for Minecraft's MoveControl (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void tick() {
        mob.zza = 0.0F;
    }
}
