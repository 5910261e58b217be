/*
 * Collects the whale model's fixed numbers in one place: stations along the body axis, box sizes,
 * texture origins, and scalars for the jaw and the expanding gullet pouch. The nose sits at -TL/2
 * and the tail at +TL/2, so the body is centred on z 0.
 */
package com.syvemex.client.render;

/**
 * Whale model dimensions, body-axis positions and texture origins on a 512x512 texture.
 */
public final class WhaleGeometry {
    private WhaleGeometry() {}

    /** Total body length, nose to tail. */
    public static final float TL = 384.0f;
    /**
     * Every UV origin below lies inside this 512x512 texture.
     */
    public static final int TEX_W = 512, TEX_H = 512;

    // ===== Body axis (model units; +Z tail, -Z snout) =====
    public static final float Z_NOSE      = -192.0f;
    /**
     * The throat stations run from -154 to 31 along the underside, overlapping the head and body
     * stations, so the list is not in one nose-to-tail order.
     */
    public static final float Z_THROAT_START = -154.0f;
    public static final float Z_ROSTRUM_MID = -164.0f;
    public static final float Z_ROSTRUM_END = -125.0f;
    public static final float Z_HEAD_END  = -92.0f;
    public static final float Z_THROAT_MID = -88.0f;
    public static final float Z_BODY1_END = -23.0f;
    public static final float Z_THROAT_END = 31.0f;
    public static final float Z_BODY2_END = 38.0f;
    public static final float Z_BODY3_END = 96.0f;
    public static final float Z_PED1_END  = 136.0f;
    public static final float Z_PED_END   = 173.0f;
    public static final float Z_TAIL       = 192.0f;
    /** Lower-jaw pivot. */
    public static final float Z_JAW_HINGE = -115.0f;

    /**
     * Shared vertical position of the body axis.
     */
    public static final float Y_AXIS = -8.0f;

    // ===== Runtime geometry scalars =====
    public static final float JAW_FULL         = 1.36f;
    /** Gullet pouch: number of slices and the length of each. */
    public static final int   GULLET_SLICES    = 22;
    /**
     * Twenty-two slices of 2 units give a pouch 44 units long.
     */
    public static final float GULLET_SLICE_LEN = 2.0f;
    /** Pouch expansion stages, three values per stage. */
    public static final float[][] POUCH_STAGES = {
        {0.00f,  1.00f,  1.00f},
        {0.18f,  1.22f,  1.75f},
        {0.52f,  1.42f,  2.55f},
        {0.84f,  1.60f,  3.20f},
    };

    // ===== Closed boxes =====
    public static final float RTIP_W = 27, RTIP_H = 15, RTIP_D = 29;
    /**
     * Each closed box is one unit longer than the span between its stations, so neighbours
     * overlap. The rostrum spans -164 to -125, which is 39 units, and ROSTRUM_D is 40; the tip
     * spans 28 with RTIP_D 29.
     */
    public static final float ROSTRUM_W = 35, ROSTRUM_H = 20, ROSTRUM_D = 40;
    public static final float HEAD_W = 46, HEAD_H = 36, HEAD_D = 34;
    public static final float RIDGE_W = 3, RIDGE_H = 3, RIDGE_D = 65;
    public static final float BLOW_W = 18, BLOW_H = 6, BLOW_D = 15;
    public static final float JAW_W = 36, JAW_H = 12, JAW_D = 78;
    /** Gullet slice cross-section and per-slice step. */
    public static final float GULLET_SLICE_W = 42, GULLET_SLICE_H = 17, GULLET_SLICE_D = 3;
    public static final float GULLET_STEP_W = 42, GULLET_STEP_H = 17, GULLET_STEP_D = 47;

    public static final float THROAT2_W = 40, THROAT2_H = 16, THROAT2_D = 93;
    public static final float THROAT3_W = 31, THROAT3_H = 12, THROAT3_D = 55;
    /**
     * The same one-unit rule holds down the trunk: body1 spans -92 to -23 (69 units) with depth
     * 70, and body2 spans -23 to 38 (61 units) with depth 62. Widths shrink from 58 to 15 toward
     * the tail.
     */
    public static final float BODY1_W   = 58, BODY1_H   = 50, BODY1_D   = 70;
    public static final float BODY2_W   = 52, BODY2_H   = 46, BODY2_D   = 62;
    public static final float BODY3_W   = 40, BODY3_H   = 38, BODY3_D   = 59;
    /**
     * Both peduncle boxes are taller than wide, giving a side-flattened tail stock; each is again
     * one unit longer than its span.
     */
    public static final float PED1_W    = 22, PED1_H    = 28, PED1_D    = 41;
    public static final float PED2_W    = 15, PED2_H    = 18, PED2_D    = 38;

    /**
     * Each of the flukes, dorsal and flipper is a base box plus a smaller tip box, matching the
     * paired UV origins below.
     */
    public static final float FLUKE_W = 32, FLUKE_H = 3, FLUKE_D = 21;
    public static final float FLUKE_TIP_W = 26, FLUKE_TIP_H = 2, FLUKE_TIP_D = 14;
    public static final float DORSAL_W = 2, DORSAL_H = 5, DORSAL_D = 12;
    public static final float FLIPPER_W = 28, FLIPPER_H = 2, FLIPPER_D = 14;
    public static final float FLIPPER_TIP_W = 23, FLIPPER_TIP_H = 2, FLIPPER_TIP_D = 10;

    // ===== UV origins =====
    public static final int RTIP_U = 328, RTIP_V = 388;
    public static final int ROSTRUM_U = 178, ROSTRUM_V = 388;
    public static final int HEAD_U = 228, HEAD_V = 229;
    public static final int RIDGE_U = 126, RIDGE_V = 319;
    public static final int BLOW_U = 434, BLOW_V = 319;
    public static final int JAW_U = 0, JAW_V = 229;
    public static final int GULLET_SLICE_U = 106, GULLET_SLICE_V = 452;
    public static final int GULLET_STEP_U = 0, GULLET_STEP_V = 388;
    public static final int THROAT2_U = 0, THROAT2_V = 120;
    public static final int THROAT3_U = 262, THROAT3_V = 319;
    /**
     * A box takes 2·(w+d) by d+h texels in the usual box layout. BODY1 fills u 0..256 and v
     * 0..120, so BODY2 starts at u 256 and THROAT2 at v 120. THROAT2 is 266 texels wide, which is
     * why BODY3 starts at u 266.
     */
    public static final int BODY1_U = 0, BODY1_V = 0;
    public static final int BODY2_U = 256, BODY2_V = 0;
    public static final int BODY3_U = 266, BODY3_V = 120;
    public static final int PED1_U = 0, PED1_V = 319;
    public static final int PED2_U = 388, PED2_V = 229;
    public static final int FLUKE_U = 0,  FLUKE_V = 452;
    public static final int FLUKE_TIP_U = 196, FLUKE_TIP_V = 452;
    public static final int DORSAL_U = 484, DORSAL_V = 0;
    public static final int FLIPPER_U = 276, FLIPPER_V = 452;
    public static final int FLIPPER_TIP_U = 440, FLIPPER_TIP_V = 388;
}
