package com.syvemex.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * The king crab of the deep sea floor: larger, tougher and slower than the reef crab. All
 * behavior comes from {@link BottomWalkingCrab}; this class only supplies its flee and stroll
 * tuning and its attributes.
 */
public class KingCrabEntity extends BottomWalkingCrab {

    /** Radius within which a threat makes the crab flee; a big crab lets players come closer. */
    private static final float FLEE_RADIUS = 7.0F;
    /** Fast flee speed... */
    private static final double FLEE_FAST = 1.35D;
    /** ...and slow flee speed. */
    private static final double FLEE_SLOW = 1.05D;
    /** Wander speed. */
    private static final double STROLL_SPEED = 0.75D;

    public KingCrabEntity(EntityType<? extends KingCrabEntity> type, Level level) {
        super(type, level, FLEE_RADIUS, FLEE_FAST, FLEE_SLOW, STROLL_SPEED);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health 12.0 is six hearts, three times the reef crab's for about three times its span.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 12.0D)
                // slower than the reef crab's 0.24: its gait cycle is twice as long
                .add(Attributes.MOVEMENT_SPEED, 0.18D)
                .add(Attributes.FOLLOW_RANGE, 10.0D)
                // lets the crab step up one-block ledges
                .add(Attributes.STEP_HEIGHT, 1.0D)
                // full movement efficiency in water
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY, 1.0D);
    }
}
