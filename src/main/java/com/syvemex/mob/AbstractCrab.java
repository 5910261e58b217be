/*
 * Gives crabs shared behaviour on top of PathfinderMob. The constructor stores a flee radius and
 * two speed modifiers, and registerGoals builds an AvoidEntityGoal against players from them.
 * Subclasses supply the wandering goal through strollGoal. Goals are ranked fleeing, then
 * wandering, then looking at players, then looking around at random.
 */
package com.syvemex.mob;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;

/**
 * Shared crab base, parameterised by flee range and speeds. Crabs run from
 * players, wander with a subclass-supplied stroll goal and look around.
 */
public abstract class AbstractCrab extends PathfinderMob {

    private final float fleeRadius;
    private final double fleeFast;
    private final double fleeSlow;

    protected AbstractCrab(
        EntityType<? extends AbstractCrab> type,
        Level level,
        float fleeRadius,
        double fleeFast,
        double fleeSlow
    ) {
        super(type, level);
        this.fleeRadius = fleeRadius;
        this.fleeFast = fleeFast;
        this.fleeSlow = fleeSlow;
        // A water malus of zero means the pathfinder adds no extra cost for water blocks, so crab
        // paths may run through water.
        this.setPathfindingMalus(PathType.WATER, 0.0F);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win, so fleeing from a player overrides wandering and looking.
        this.goalSelector.addGoal(1,
            new AvoidEntityGoal<>(this, Player.class, fleeRadius, fleeFast, fleeSlow));
        this.goalSelector.addGoal(2, strollGoal());
        this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    /** Idle wander goal for the species. */
    protected abstract Goal strollGoal();

    @Override
    public boolean isPushedByFluid() {
        // Returning false means water currents do not push crabs.
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // With no ambient sound, crabs make no idle noise.
        return null;
    }
}
