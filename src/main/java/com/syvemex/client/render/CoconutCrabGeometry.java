/*
 * Holds the coconut crab's fixed numbers: box sizes, texture offsets on a 64×32 sheet, joint
 * offsets and angles, and gait tuning. Nothing here computes anything, so a box size and its
 * texture offset must change together, and the per-leg arrays must keep at least LEGS_PER_SIDE
 * entries.
 */
package com.syvemex.client.render;

/** Shared coconut-crab geometry: six walking legs, one claw smaller than the other. */
public final class CoconutCrabGeometry {
    private CoconutCrabGeometry() {}

    public static final int TEX_W = 64;
    public static final int TEX_H = 32;
    public static final float GROUND_Y = 24.0F;
    public static final float SPAN = 19.46F;
    public static final float HEIGHT = 8.6F;

    /**
     * When passed to CrabModel, this count drives both addLegs and the constructor's part lookup,
     * so LEG_FAN and LEG_Z indexed past their end would throw.
     */
    public static final int LEGS_PER_SIDE = 3;

    /**
     * Each box's texture patch is 2×(W+D) wide and D+H tall, so the 7×4×7 carapace at (0,0) covers
     * u 0–28 and v 0–11, exactly where ABDOMEN_U and DOME_V begin.
     */
    public static final float CARAPACE_W = 7.0F;
    public static final float CARAPACE_H = 4.0F;
    public static final float CARAPACE_D = 7.0F;
    public static final float DOME_W = 5.0F;
    public static final float DOME_H = 2.0F;
    public static final float DOME_D = 5.0F;
    public static final float ABDOMEN_W = 6.0F;
    public static final float ABDOMEN_H = 4.0F;
    public static final float ABDOMEN_D = 5.0F;
    public static final float EYE_W = 1.0F;
    public static final float EYE_H = 2.0F;
    public static final float EYE_D = 1.0F;
    public static final float ANTENNA_W = 1.0F;
    public static final float ANTENNA_H = 1.0F;
    public static final float ANTENNA_D = 3.0F;
    public static final float CLAW_ARM_W = 3.0F;
    public static final float CLAW_ARM_H = 2.0F;
    public static final float CLAW_ARM_D = 2.0F;
    public static final float CLAW_W = 4.0F;
    public static final float CLAW_H = 3.0F;
    public static final float CLAW_D = 4.0F;
    public static final float LEG_UP_W = 4.0F;
    public static final float LEG_UP_H = 2.0F;
    public static final float LEG_UP_D = 2.0F;
    public static final float LEG_LO_W = 6.0F;
    public static final float LEG_LO_H = 1.0F;
    public static final float LEG_LO_D = 1.0F;

    /**
     * The top row is packed edge to edge: abdomen 28–50, antenna 50–58 and eye 58–62, all inside
     * TEX_W 64. Growing one box means moving every offset after it.
     */
    public static final int CARAPACE_U = 0;
    public static final int CARAPACE_V = 0;
    public static final int DOME_U = 0;
    public static final int DOME_V = 11;
    public static final int ABDOMEN_U = 28;
    public static final int ABDOMEN_V = 0;
    public static final int EYE_U = 58;
    public static final int EYE_V = 0;
    public static final int ANTENNA_U = 50;
    public static final int ANTENNA_V = 0;
    public static final int CLAW_ARM_U = 36;
    public static final int CLAW_ARM_V = 11;
    public static final int CLAW_U = 20;
    public static final int CLAW_V = 11;
    public static final int LEG_UP_U = 46;
    public static final int LEG_UP_V = 11;
    public static final int LEG_LO_U = 0;
    public static final int LEG_LO_V = 18;

    public static final float ABDOMEN_Y = 0.6F;
    public static final float ABDOMEN_Z = 4.6F;
    public static final float ANTENNA_PITCH = -0.08F;
    public static final float ANTENNA_X = 2.2F;
    public static final float ANTENNA_Y = -1.6F;
    public static final float ANTENNA_YAW = 1.0F;
    public static final float ANTENNA_Z = -3.4F;
    /**
     * Model y grows downward, so the body joint sits 24 − 19.6 = 4.4 units above GROUND_Y.
     */
    public static final float BODY_Y = 19.6F;
    public static final float CLAW_ARM_PITCH = 0.05F;
    public static final float CLAW_ARM_YAW = 0.28F;
    public static final float CLAW_PITCH = 0.0F;
    /**
     * Scaling the small arm also scales its child claw, so the 4-wide claw draws 4 × 0.62 = 2.48
     * wide.
     */
    public static final float CLAW_SMALL_SCALE = 0.62F;
    public static final float CLAW_X = 3.0F;
    public static final float CLAW_Y = 1.4F;
    public static final float CLAW_YAW = -0.22F;
    public static final float CLAW_Z = -2.8F;
    public static final float EYE_X = 1.5F;
    public static final float EYE_Y = -2.2F;
    public static final float EYE_Z = -3.0F;
    public static final float HIP_X = 3.0F;
    public static final float HIP_Y = 0.0F;
    /**
     * Angles are radians, matched by index with LEG_Z, whose three hips sit 2.5 apart along z.
     */
    public static final float[] LEG_FAN = {0.34F, 0.06F, -0.3F};
    public static final float LEG_LO_DROP = 1.3F;
    public static final float LEG_UP_RISE = -0.22F;
    public static final float[] LEG_Z = {-1.5F, 1.0F, 3.5F};

    /**
     * As CrabModel's gaitTicks, this gives an idle rate of 2π/14 per tick, which is one sway cycle
     * every 14 ticks.
     */
    public static final int GAIT_TICKS = 14;
    /**
     * In CrabModel a leg swings up to ±0.26 rad at full walking speed, and the idle sway adds 0.26
     * × 0.16 ≈ 0.042 rad.
     */
    public static final float SWING = 0.26F;
    public static final float LIFT = 0.10F;
}
