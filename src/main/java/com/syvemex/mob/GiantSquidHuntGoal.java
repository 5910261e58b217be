package com.syvemex.mob;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Close-quarters hunter. The squid closes on its prey, aiming at where the prey is heading; once
 * near and facing it, it winds up, strikes if the prey is still in reach and in front of it, then
 * jets off and withdraws for a while before closing again.
 *
 * <p>Steering goes through {@link GiantSquidEntity#aimAt}; the jet and strike hooks drive the
 * close, the wind-up and the withdraw.
 */
public class GiantSquidHuntGoal extends Goal {

    /**
     * The phases cycle CLOSE → WIND_UP → WITHDRAW → CLOSE. start() always resets to CLOSE.
     */
    private enum Phase { CLOSE, WIND_UP, WITHDRAW }

    /** Distance at which the squid commits to a strike. */
    private static final double HOLD_RANGE = 6.0D;
    /** Ticks of wind-up before the strike resolves. */
    private static final int WIND_UP = 16;
    /** Ticks spent withdrawing before re-engaging. */
    private static final int WITHDRAW = 34;

    private final GiantSquidEntity squid;
    private Phase phase = Phase.CLOSE;
    private int timer;

    public GiantSquidHuntGoal(GiantSquidEntity squid) {
        this.squid = squid;
        // Claims MOVE and LOOK, so lower-priority goals that need them stop while hunting.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // only runs while there is a living target
        LivingEntity target = squid.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // The phase timers count single ticks, so this goal must tick every game tick.
        return true;
    }

    @Override
    public void start() {
        phase = Phase.CLOSE;
        timer = 0;
    }

    @Override
    public void stop() {
        squid.relaxStrike();
    }

    @Override
    public void tick() {
        LivingEntity target = squid.getTarget();
        if (target == null) return;
        double dist = squid.distanceTo(target);

        switch (phase) {
            case CLOSE -> {
                // aim at where the prey will be a few ticks ahead
                Vec3 ahead = target.position().add(target.getDeltaMovement().scale(HOLD_RANGE));
                squid.aimAt(ahead);
                squid.relaxStrike();
                // Far from the prey, about one tick in 40 fires a jet.
                if (dist > 30.0D && squid.getRandom().nextInt(40) == 0) {
                    squid.beginJet();
                }
                // commit to the attack only once close enough AND already facing the prey
                if (dist <= HOLD_RANGE && squid.isFacing(target, GiantSquidEntity.STRIKE_ARC)) {
                    phase = Phase.WIND_UP;
                    timer = WIND_UP;
                }
            }
            case WIND_UP -> {
                // keep tracking the prey while the wind-up counts down
                squid.aimAt(target.position());
                // dist was measured at the top of this tick. WITHDRAW follows whether or not the
                // strike happens.
                if (--timer <= 0) {
                    if (squid.canStrike() && dist <= GiantSquidEntity.STRIKE_REACH
                            && squid.isFacing(target, GiantSquidEntity.STRIKE_ARC)) {
                        squid.strike(target);
                    }
                    phase = Phase.WITHDRAW;
                    timer = WITHDRAW;
                    // The jet drives the squid backwards along its heading, which is aimed at the
                    // prey, so it moves away from it.
                    squid.beginJet(); // burst clear of the prey
                }
            }
            case WITHDRAW -> {
                // keep facing the prey while backing off, then close in again
                squid.aimAt(target.position());
                squid.relaxStrike();
                // The 34 withdraw ticks cover the roughly 24 ticks the jet spends in reverse.
                if (--timer <= 0) {
                    phase = Phase.CLOSE;
                }
            }
        }
    }
}
