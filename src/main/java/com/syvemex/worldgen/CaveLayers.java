/*
 * Holds three named double constants in a class whose private constructor prevents instantiation.
 */
package com.syvemex.worldgen;

public final class CaveLayers {
    public static final double DEEP_LAYER = 1.0D;

    public static final double DEEP_DARK_SELECT = 0.45D;

    public static final double YOUNG_EROSION = -0.44D;

    private CaveLayers() {
    }
}
