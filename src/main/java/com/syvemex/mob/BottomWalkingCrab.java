/*
 * Makes a crab that paths over land and along water bottoms. createNavigation returns amphibious
 * navigation with floating turned off. strollGoal wanders at the speed the subclass gives. Fall
 * damage is always refused.
 */
package com.syvemex.mob;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * Crab that walks along the sea floor as well as on land, using amphibious
 * navigation without floating.
 */
public abstract class BottomWalkingCrab extends AbstractCrab {

    private final double strollSpeed;

    protected BottomWalkingCrab(
        EntityType<? extends BottomWalkingCrab> type,
        Level level,
        float fleeRadius,
        double fleeFast,
        double fleeSlow,
        double strollSpeed
    ) {
        super(type, level, fleeRadius, fleeFast, fleeSlow);
        this.strollSpeed = strollSpeed;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        AmphibiousPathNavigation nav = new AmphibiousPathNavigation(this, level);
        // With floating off, the path does not keep the crab at the water surface, so it stays on
        // the bottom.
        nav.setCanFloat(false);
        return nav;
    }

    @Override
    protected Goal strollGoal() {
        // Unlike the water-avoiding stroll, this goal does not favour land positions, so it may
        // pick targets underwater.
        return new RandomStrollGoal(this, strollSpeed);
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        // Returning false means the crab never takes fall damage.
        return false;
    }
}
