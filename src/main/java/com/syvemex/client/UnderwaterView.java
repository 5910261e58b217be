package com.syvemex.client;

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The measurement behind the underwater view: how deep below the water surface, and
 * therefore how far the fog reaches and how bright the water is.
 */
public final class UnderwaterView {

    /** Depth over which the fog distance falls by a factor of e. */
    public static final double FOG_SCALE = 100.0;
    /** The fog never closes below this, however deep. */
    public static final double FOG_MIN = 10.0;
    /** Depth over which the brightness falls by a factor of e. */
    public static final double COLOR_SCALE = 70.0;
    public static final double SKY_HIDE_DEPTH = 24.0;

    private UnderwaterView() {}

    public static double depth(Camera camera, LevelReader level) {
        return depth(camera.position(), level);
    }

    public static double depth(Vec3 eye, LevelReader level) {
        // Measured from the Y just above the top of the water column. It is clamped at 0 in air,
        // e.g. surface 63 and eye at 40 give 23.
        return Math.max(0.0, surfaceY(level, eye.x, eye.z) - eye.y);
    }

    public static double surfaceY(LevelReader level, double x, double z) {
        // MOTION_BLOCKING counts fluids, so this is the top of the water column.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, Mth.floor(x), Mth.floor(z));
    }

    public static double fogEnd(double depth, float renderDistance) {
        // Example: render distance 256 at depth 200 gives 256·e⁻² ≈ 35. From about depth 330
        // onward the fog stays at FOG_MIN.
        return Math.max(FOG_MIN, renderDistance * Math.exp(-depth / FOG_SCALE));
    }

    /** Brightness the water keeps: 1 at the surface, falling by e⁻¹ per
     *  {@link #COLOR_SCALE} blocks. */
    public static float brightness(double depth) {
        // Example: 0.37 at 70 blocks deep, 0.14 at 140.
        return (float) Math.exp(-depth / COLOR_SCALE);
    }
}
