package com.syvemex.client.biolum;

/**
 * Every tunable constant of the surface bioluminescence, in one place.
 *
 * <h3>Units</h3>
 * <ul>
 *   <li><b>sky darkness</b> is {@code ClientLevel#getSkyDarken()}, 0 clear
 *       noon, 11 midnight.</li>
 *   <li><b>alpha</b> runs 0..1, 1.0 opaque.</li>
 *   <li><b>packed colour</b> is {@code 0xRRGGBB}.</li>
 * </ul>
 */
public final class SurfaceGlowTuning {

    // --- darkness ---------------------------------------------------------

    /** skyDarken at or below which the emitter is fully off. */
    public static final int SKY_DARKEN_MIN = 6;

    /** skyDarken at and above which the emitter is at full strength. */
    public static final int SKY_DARKEN_FULL = 10;

    // --- depth fade -------------------------------------------------------

    /** Depth below the surface, in blocks, down to which emission is at full strength. */
    public static final double DEPTH_FULL = 3.0;

    /** Depth at and beyond which nothing is emitted. */
    public static final double DEPTH_FADE = 10.0;

    /** How far above the water surface, in blocks, an entity may be and still count. */
    public static final double ABOVE_SURFACE = 1.0;

    // --- speed ------------------------------------------------------------

    /** Slowest movement, in blocks per tick, that emits. */
    public static final double MIN_SPEED = 0.0350;

    /** Speed at and above which the rate stops climbing. */
    public static final double FULL_SPEED = 0.3000;

    // --- rate -------------------------------------------------------------

    /** Particles per tick at {@link #MIN_SPEED}. */
    public static final double RATE_MIN = 0.6;

    /** Particles per tick at {@link #FULL_SPEED}. */
    public static final double RATE_MAX = 3.2;

    /** Rate multiplier reached by a footprint four blocks wide. */
    public static final double SIZE_BONUS = 1.6;

    // --- lifetime ---------------------------------------------------------

    /** Shortest life of a fleck, in ticks. */
    public static final int LIFE_MIN = 40;

    /** Longest life of a fleck, in ticks. */
    public static final int LIFE_MAX = 90;

    // --- geometry ---------------------------------------------------------

    /** Smallest base size of a fleck. */
    public static final double SIZE_MIN = 0.0400;

    /** Largest base size of a fleck. */
    public static final double SIZE_MAX = 0.0900;

    // --- drift ------------------------------------------------------------

    /** Sideways drift speed of a fleck, in blocks per tick. */
    public static final double DRIFT = 0.0220;

    /** Spread across the course, as a fraction of the footprint width. */
    public static final double SPREAD = 0.85;

    /** How far behind the entity, in blocks, flecks are born. */
    public static final double BEHIND = 0.35;

    /** Per-tick velocity damping of a fleck. */
    public static final double FRICTION = 0.93;

    // --- alpha ------------------------------------------------------------

    /** Peak alpha, reached at the end of the fade-in. */
    public static final double ALPHA_PEAK = 0.95;

    /** Fraction of life spent fading in. */
    public static final double FADE_IN = 0.12;

    /** Alpha a fleck has faded out to at the end of its life. */
    public static final double ALPHA_DISCARD = 0.10;

    // --- colour ramp ------------------------------------------------------

    /** Colour at birth. */
    public static final int COLOR_CORE = 0xe1ffeb;

    /** Colour a quarter of the way through life. */
    public static final int COLOR_BODY = 0x50ff8c;

    /** Colour at death. */
    public static final int COLOR_TAIL = 0x148c50;

    /**
     * Some constants depend on one another. FULL_SPEED must exceed MIN_SPEED, or emit divides by
     * zero and the rate becomes NaN or infinite. LIFE_MAX must be at least LIFE_MIN, or nextInt
     * receives a non-positive bound and throws. FADE_IN must stay below 1, since the fade-out
     * divides by 1 - FADE_IN. DEPTH_FADE also sets how far waterSurfaceY walks up the column:
     * ceil(DEPTH_FADE) + 2 cells. Colours are read as 0xRRGGBB by shifting 16, 8 and 0, so any
     * higher byte is ignored. SIZE_BONUS is reached linearly between widths 1 and 4.
     */
    private SurfaceGlowTuning() {}
}
