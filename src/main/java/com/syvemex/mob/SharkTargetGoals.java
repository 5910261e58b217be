package com.syvemex.mob;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.squid.Squid;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Target selection for sharks. Two layers stack as target goals.
 *
 * <h2>Swimmers</h2>
 * Only a player the shark can actually hunt (see {@link SharkEntity#isHuntable}) is targeted.
 * When the target stops being huntable, the target drops.
 *
 * <p>A {@link #DISENGAGE} cooldown after every drop blocks re-acquisition for a spell, so the
 * shark does not lock straight back onto the same player. Disable with
 * {@code -Doceania.shark.disengage=0}.
 *
 * <h2>Prey</h2>
 * A separate predation layer: sharks treat baby turtles and dolphins, squid and fish as prey.
 */
public final class SharkTargetGoals {

    private SharkTargetGoals() {
    }

    /**
     * The box grows equally on every axis, so quarry directly above or below counts at the full
     * range.
     */
    private static AABB cube(LivingEntity mob, double range) {
        return mob.getBoundingBox().inflate(range, range, range);
    }

    /** Hunts players that are huntable and outside the drop cooldown. */
    public static class Swimmers extends NearestAttackableTargetGoal<Player> {
        /**
         * This is read once from a system property when the class loads. It is 120 ticks by
         * default, and 0 lets the shark retarget on the next scan.
         */
        private static final int DISENGAGE =
                Integer.getInteger("oceania.shark.disengage", 120);

        private final SharkEntity shark;
        private long resumeAt;

        public Swimmers(SharkEntity shark) {
            // Scans about every 10 ticks and needs line of sight. The predicate reads the shark's
            // game time rather than the level argument.
            super(shark, Player.class, 10, true, false,
                    (target, level) -> SharkEntity.isHuntable(target, shark.level().getGameTime()));
            this.shark = shark;
        }

        @Override
        protected AABB getTargetSearchArea(double range) {
            return cube(shark, range);
        }

        @Override
        public boolean canUse() {
            return shark.level().getGameTime() >= resumeAt && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = shark.getTarget();
            if (target != null
                    && !SharkEntity.isHuntable(target, shark.level().getGameTime())) {
                // Target is no longer huntable. Drop it and wait before re-engaging.
                resumeAt = shark.level().getGameTime() + DISENGAGE;
                return false;
            }
            return super.canContinueToUse();
        }
    }

    /** Small sea creatures are prey for sharks. */
    public static class Prey extends NearestAttackableTargetGoal<LivingEntity> {
        private static final double PREY_RANGE = 12.0;

        private final SharkEntity shark;

        public Prey(SharkEntity shark) {
            // Scans about half as often as the swimmer layer.
            super(shark, LivingEntity.class, 20, true, false,
                    (target, level) -> isPrey(target));
            this.shark = shark;
        }

        @Override
        protected double getFollowDistance() {
            // Caps both how far prey is searched for and how far it is kept.
            return PREY_RANGE;
        }

        @Override
        protected AABB getTargetSearchArea(double range) {
            return cube(shark, range);
        }
    }

    /** Baby turtles and dolphins, and any squid or fish. */
    private static boolean isPrey(LivingEntity entity) {
        // Adult turtles and adult dolphins are never prey.
        if (entity instanceof Turtle turtle) return turtle.isBaby();
        if (entity instanceof Dolphin dolphin) return dolphin.isBaby();
        return entity instanceof Squid || entity instanceof AbstractFish;
    }
}
