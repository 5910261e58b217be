package com.syvemex.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Crown jellyfish: a jellyfish with a 70-tick base bell pulse.
 */
public class CrownJellyEntity extends AbstractJellyfish {

    public static final int PULSE_TICKS = 70;

    public CrownJellyEntity(EntityType<? extends CrownJellyEntity> type, Level level) {
        super(type, level);
    }

    /** Jittered by ±18% around this; see `AbstractJellyfish.resolvePulse`. */
    @Override
    protected int basePulseTicks() {
        return PULSE_TICKS;
    }

}
