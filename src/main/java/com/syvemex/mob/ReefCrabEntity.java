package com.syvemex.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * A small reef crab. All behavior comes from {@link BottomWalkingCrab}; this class only supplies
 * its flee and stroll tuning and its attributes.
 */
public class ReefCrabEntity extends BottomWalkingCrab {

    /** Radius within which a threat makes the crab flee. */
    private static final float FLEE_RADIUS = 9.0F;
    /** Fast flee speed... */
    private static final double FLEE_FAST = 1.6D;
    /** ...and slow flee speed. */
    private static final double FLEE_SLOW = 1.15D;
    /** Wander speed. */
    private static final double STROLL_SPEED = 0.9D;

    public ReefCrabEntity(EntityType<? extends ReefCrabEntity> type, Level level) {
        // Passed by position. The two flee speeds are both doubles, so swapping them would still
        // compile.
        super(type, level, FLEE_RADIUS, FLEE_FAST, FLEE_SLOW, STROLL_SPEED);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health 4.0 is two hearts.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.24D)
                .add(Attributes.FOLLOW_RANGE, 10.0D)
                // lets the crab step up one-block ledges
                .add(Attributes.STEP_HEIGHT, 1.0D)
                // full movement efficiency in water
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY, 1.0D);
    }
}
