/*
 * Holds the crown jelly's constants: box sizes and texture offsets on a 64×32 sheet, ring counts
 * and splay, pulse and tentacle motion values, and three tints with names matched by index.
 */
package com.syvemex.client.render;

/** Shared crown-jelly geometry, with three tint morphs. */
public final class CrownJellyGeometry {
    private CrownJellyGeometry() {}

    public static final int TEX_W = 64;
    public static final int TEX_H = 32;
    public static final float SPAN = 11.45F;
    public static final float HEIGHT = 23.9F;

    public static final float RIM_W = 9.0F;
    public static final float RIM_H = 1.0F;
    public static final float RIM_D = 9.0F;
    public static final float BELL_W = 7.0F;
    public static final float BELL_H = 2.0F;
    public static final float BELL_D = 7.0F;
    public static final float DOME_W = 4.0F;
    public static final float DOME_H = 1.0F;
    public static final float DOME_D = 4.0F;
    public static final float TENTACLE_W = 1.0F;
    public static final float TENTACLE_H = 4.0F;
    public static final float TENTACLE_D = 1.0F;
    public static final float TRAILER_W = 1.0F;
    public static final float TRAILER_H = 20.0F;
    public static final float TRAILER_D = 1.0F;

    /**
     * The trailer patch at (0,0) is 2×(1+1) = 4 wide and 1+20 = 21 tall, so the bell starts at v
     * 21. The 36-wide rim patch runs u 4–40, followed by the dome at 40–56 and the tentacle at
     * 56–60.
     */
    public static final int RIM_U = 4;
    public static final int RIM_V = 0;
    public static final int BELL_U = 0;
    public static final int BELL_V = 21;
    public static final int DOME_U = 40;
    public static final int DOME_V = 0;
    public static final int TENTACLE_U = 56;
    public static final int TENTACLE_V = 0;
    public static final int TRAILER_U = 0;
    public static final int TRAILER_V = 0;

    public static final float BELL_Y = 14.0F;
    public static final float ORAL_R = 0.0F;
    public static final float ORAL_SPLAY = 0.0F;
    /**
     * CrownJellyModel passes ORALS and ORAL_SPLAY to its superclass but builds no oral stalks in
     * createBodyLayer.
     */
    public static final int ORALS = 0;
    public static final float TENTACLE_R = 4.2F;
    public static final float TENTACLE_SPLAY = 0.24F;
    public static final int TENTACLES = 10;
    public static final float TENTACLE_INFLATE = -0.15F;
    public static final float TRAILER_INFLATE = -0.1F;

    /**
     * CrownJellyModel passes this value together with a literal 70 to requireGeneratedMatch, so
     * changing one means revisiting the other.
     */
    public static final int PULSE_TICKS = 70;
    public static final float PULSE_SQUASH = 0.11F;
    public static final float TENTACLE_LAG = 0.55F;
    public static final float TENTACLE_KICK = 0.20F;

    /**
     * Entries pair with TINT_NAMES by index, so both arrays must keep the same length and order.
     */
    public static final int[] TINTS = {0xFF3B52, 0x3D7BFF, 0x8CFF3D};
    public static final String[] TINT_NAMES = {"ember", "electric", "acid"};
}
