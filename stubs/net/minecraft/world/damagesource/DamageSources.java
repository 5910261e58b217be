// Stand-in for Minecraft's DamageSources (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource drown() {
        return new DamageSource("drown", null, null);
    }

    public DamageSource dryOut() {
        return new DamageSource("dryout", null, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }
}
