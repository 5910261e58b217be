package com.syvemex.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The moon jelly. Carries the whole drift behavior from {@link AbstractJellyfish}; it differs only
 * in the length of its pulse cycle.
 */
public class MoonJellyEntity extends AbstractJellyfish {

    /** The moon jelly pulses a touch faster than the nettle jelly. */
    public static final int PULSE_TICKS = 44;

    public MoonJellyEntity(EntityType<? extends MoonJellyEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected int basePulseTicks() {
        // 44 ticks is 2.2 seconds at 20 ticks per second, against the nettle jelly's 58.
        return PULSE_TICKS;
    }
}
