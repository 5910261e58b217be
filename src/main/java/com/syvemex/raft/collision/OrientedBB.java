package com.syvemex.raft.collision;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A box with its own orientation: a centre, half extents along its three axes, and a rotation
 * whose columns are those axes.
 */
public final class OrientedBB {
    final Vec3 center;
    /** Half extents along the box's own X, Y and Z axes. */
    final double extentX, extentY, extentZ;
    Matrix3d rotation = new Matrix3d();

    /** The box {@code box}, unrotated until {@link #setRotation} turns it about its centre. */
    public OrientedBB(AABB box) {
        this.center = box.getCenter();
        this.extentX = box.getXsize() / 2.0;
        this.extentY = box.getYsize() / 2.0;
        this.extentZ = box.getZsize() / 2.0;
    }

    public void setRotation(Matrix3d rotation) {
        this.rotation = rotation;
    }

    /** How far the box reaches from its centre along the X, Y and Z axes of the space it is in. */
    Vec3 reach() {
        Matrix3d r = rotation;
        return new Vec3(
                Math.abs(r.m00) * extentX + Math.abs(r.m01) * extentY + Math.abs(r.m02) * extentZ,
                Math.abs(r.m10) * extentX + Math.abs(r.m11) * extentY + Math.abs(r.m12) * extentZ,
                Math.abs(r.m20) * extentX + Math.abs(r.m21) * extentY + Math.abs(r.m22) * extentZ);
    }

    /** The smallest axis-aligned box that holds this one. */
    public AABB getAsAABB() {
        Vec3 reach = reach();
        return new AABB(center.x - reach.x, center.y - reach.y, center.z - reach.z,
                center.x + reach.x, center.y + reach.y, center.z + reach.z);
    }
}
