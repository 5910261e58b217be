/*
 * Holds the giant squid's constants for a 128×128 sheet: box sizes, texture offsets, placement
 * offsets, and sweep and wave values for its arms and tentacles. Nothing here computes anything,
 * so box sizes and offsets must change together, and the wave arrays must stay in step with the
 * segment counts.
 */
package com.syvemex.client.render;

/** Shared geometry (dimensions, UV offsets, motion constants) for the giant squid. */
public final class GiantSquidGeometry {
    private GiantSquidGeometry() {}

    public static final int TEX_W = 128;
    public static final int TEX_H = 128;
    public static final float LENGTH = 136.07F;
    public static final float GIRTH = 32.0F;

    public static final int ARMS = 8;
    public static final int TENT_SEGMENTS = 3;
    /**
     * Three names, one per arm segment from upper to lower, with one ARM_WAVE value for each.
     */
    public static final String[] ARM_SEGMENTS = {"arm_up", "arm_mid", "arm_lo"};
    public static final float MANTLE_W = 17.0F;
    public static final float MANTLE_H = 17.0F;
    public static final float MANTLE_D = 42.0F;
    public static final float TIP_W = 9.0F;
    public static final float TIP_H = 9.0F;
    public static final float TIP_D = 12.0F;
    public static final float FIN_W = 16.0F;
    public static final float FIN_H = 3.0F;
    public static final float FIN_D = 16.0F;
    public static final float HEAD_W = 14.0F;
    public static final float HEAD_H = 13.0F;
    public static final float HEAD_D = 10.0F;
    public static final float EYE_W = 9.0F;
    public static final float EYE_H = 9.0F;
    public static final float EYE_D = 4.0F;
    public static final float ARM_UP_W = 4.0F;
    public static final float ARM_UP_H = 14.0F;
    public static final float ARM_UP_D = 4.0F;
    public static final float ARM_MID_W = 3.0F;
    public static final float ARM_MID_H = 12.0F;
    public static final float ARM_MID_D = 3.0F;
    public static final float ARM_LO_W = 2.0F;
    public static final float ARM_LO_H = 10.0F;
    public static final float ARM_LO_D = 2.0F;
    public static final float TENTACLE_W = 3.0F;
    public static final float TENTACLE_H = 20.0F;
    public static final float TENTACLE_D = 3.0F;
    public static final float CLUB_W = 5.0F;
    public static final float CLUB_H = 13.0F;
    public static final float CLUB_D = 5.0F;

    /**
     * Patches are 2×(W+D) wide and D+H tall, so the 17×17×42 mantle spans u 0–118 and v 0–59. That
     * leaves ARM_LO room at u 118–126 and starts the head row at v 59.
     */
    public static final int MANTLE_U = 0;
    public static final int MANTLE_V = 0;
    public static final int TIP_U = 60;
    public static final int TIP_V = 59;
    public static final int FIN_U = 0;
    public static final int FIN_V = 82;
    /**
     * The v 59 row runs head 0–48, tentacle 48–60, tip 60–102 and upper arm 102–118. The v 82 row
     * runs fin 0–64, club 64–84, middle arm 84–96 and eye 96–122, and its tallest patch ends at v
     * 101.
     */
    public static final int HEAD_U = 0;
    public static final int HEAD_V = 59;
    public static final int EYE_U = 96;
    public static final int EYE_V = 82;
    public static final int ARM_UP_U = 102;
    public static final int ARM_UP_V = 59;
    public static final int ARM_MID_U = 84;
    public static final int ARM_MID_V = 82;
    public static final int ARM_LO_U = 118;
    public static final int ARM_LO_V = 0;
    public static final int TENTACLE_U = 48;
    public static final int TENTACLE_V = 59;
    public static final int CLUB_U = 64;
    public static final int CLUB_V = 82;

    public static final float ARM_BEND = 0.46F;
    public static final float ARM_R = 5.0F;
    public static final float ARM_SWEEP = 0.42F;
    public static final float AXIS_Y = 16.0F;
    public static final float EYE_X = 7.2F;
    public static final float EYE_Y = -1.0F;
    public static final float EYE_Z = -3.5F;
    public static final float FIN_X = 8.0F;
    public static final float FIN_Z = 15.0F;
    public static final float TENT_R = 3.0F;
    public static final float TENT_SWEEP = 0.16F;

    /**
     * ARM_WAVE grows from 0.06 to 0.19 across the three arm segments. TENT_WAVE holds four values,
     * one more than TENT_SEGMENTS.
     */
    public static final float[] ARM_WAVE = {0.06F, 0.11F, 0.19F};
    public static final float[] TENT_WAVE = {0.05F, 0.10F, 0.17F, 0.26F};
    public static final float WAVE_LAG = 0.17F;
}
