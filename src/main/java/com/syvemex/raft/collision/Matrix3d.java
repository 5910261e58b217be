package com.syvemex.raft.collision;

import net.minecraft.world.phys.Vec3;

/**
 * A 3x3 matrix, row-major ({@code mRC} is row R, column C). Starts as the identity.
 */
public final class Matrix3d {
    double m00 = 1.0, m01, m02;
    double m10, m11 = 1.0, m12;
    double m20, m21, m22 = 1.0;

    /**
     * Makes this the rotation that {@link Vec3#yRot} applies for {@code yaw} radians, and returns
     * it. The columns are the unit axes turned by {@code yRot} itself, so {@link #transform}
     * gives exactly what {@code v.yRot(yaw)} does.
     */
    public Matrix3d asYRotation(float yaw) {
        Vec3 x = new Vec3(1.0, 0.0, 0.0).yRot(yaw);
        Vec3 z = new Vec3(0.0, 0.0, 1.0).yRot(yaw);
        m00 = x.x;
        m01 = 0.0;
        m02 = z.x;
        m10 = 0.0;
        m11 = 1.0;
        m12 = 0.0;
        m20 = x.z;
        m21 = 0.0;
        m22 = z.z;
        return this;
    }

    /** This matrix times {@code v}. */
    public Vec3 transform(Vec3 v) {
        return new Vec3(
                m00 * v.x + m01 * v.y + m02 * v.z,
                m10 * v.x + m11 * v.y + m12 * v.z,
                m20 * v.x + m21 * v.y + m22 * v.z);
    }

    /** The transpose times {@code v}; for a rotation, the inverse of {@link #transform}. */
    public Vec3 transformTransposed(Vec3 v) {
        return new Vec3(
                m00 * v.x + m10 * v.y + m20 * v.z,
                m01 * v.x + m11 * v.y + m21 * v.z,
                m02 * v.x + m12 * v.y + m22 * v.z);
    }
}
