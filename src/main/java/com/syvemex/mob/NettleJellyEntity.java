package com.syvemex.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The nettle jelly. It shares all drift behavior with the moon jelly via {@link AbstractJellyfish};
 * it differs only in the length of its pulse cycle.
 */
public class NettleJellyEntity extends AbstractJellyfish {

    /** The nettle jelly pulses more slowly than the moon jelly. */
    public static final int PULSE_TICKS = 58;

    public NettleJellyEntity(EntityType<? extends NettleJellyEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected int basePulseTicks() {
        // 58 ticks is 2.9 seconds at 20 ticks per second, against the moon jelly's 44.
        return PULSE_TICKS;
    }
}
