package com.syvemex.mob;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Organic drift for a jellyfish: now and then the goal rolls a fresh random three-axis drift
 * vector, so each jellyfish meanders on its own course rather than heading for a target. Out of
 * water, or without a drift vector, a new one is rolled every tick. The drift is cleared while the
 * mob has been idle for too long.
 */
public class JellyfishDriftGoal extends Goal {

    /** Re-roll cadence — roughly one new drift every 12 seconds. */
    private static final int RE_ROLL_TICKS = 240;

    /** Idle time past which the drift is cleared. */
    private static final int IDLE_LIMIT = 100;

    /** The jellyfish this goal steers. */
    private final AbstractJellyfish jelly;

    public JellyfishDriftGoal(AbstractJellyfish jelly) {
        this.jelly = jelly;
        this.setFlags(AbstractJellyfish.moveOnly());
    }

    @Override
    public boolean canUse() {
        // Always eligible, so it runs until a higher-priority goal with clashing flags takes over.
        return true;
    }

    @Override
    public void tick() {
        // stop drifting once the mob has been idle too long
        if (jelly.getNoActionTime() > IDLE_LIMIT) {
            // This check comes first, so no new vector is rolled while the mob is idle.
            jelly.setDriftVector(0.0F, 0.0F, 0.0F);
            return;
        }
        // out of water, or without a drift vector, roll a new one right away; otherwise only now and then
        boolean stranded = !jelly.isInWater();
        // reducedTickDelay(240) is 120, and this goal ticks every other game tick. That gives one
        // re-roll about every 240 game ticks on average.
        if (stranded || !jelly.hasDriftVector()
                || jelly.getRandom().nextInt(reducedTickDelay(RE_ROLL_TICKS)) == 0) {
            // The heading is uniform around the circle and the horizontal magnitude is fixed; the
            // vertical part is uniform within ±driftVertical().
            float heading = jelly.getRandom().nextFloat() * ((float) Math.PI * 2F);
            float horizontal = AbstractJellyfish.driftHorizontal();
            float vertical = AbstractJellyfish.driftVertical();
            jelly.setDriftVector(
                    Mth.cos(heading) * horizontal,
                    (jelly.getRandom().nextFloat() * 2.0F - 1.0F) * vertical,
                    Mth.sin(heading) * horizontal);
        }
    }
}
