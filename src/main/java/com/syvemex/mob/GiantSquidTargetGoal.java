package com.syvemex.mob;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;

/**
 * Nearest-prey targeting that delegates the choice of prey to
 * {@link GiantSquidEntity#isHuntable(net.minecraft.world.entity.LivingEntity)}; everything else
 * (including the line-of-sight requirement) is the stock nearest-target behaviour.
 */
public class GiantSquidTargetGoal extends NearestAttackableTargetGoal<LivingEntity> {

    public GiantSquidTargetGoal(GiantSquidEntity squid) {
        // Looks for a target on about one tick in ten. true requires line of sight; false skips
        // the reachability check.
        super(squid, LivingEntity.class, 10, true, false, (prey, level) -> squid.isHuntable(prey));
    }
}
