package com.syvemex.raft.collision;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Collides one oriented box with many axis-aligned boxes by separating axes. The box is first
 * pushed out of every box it overlaps, stepping up onto low ones, and then swept along its motion
 * for the time of its first impact.
 *
 * <p>The axes tested are the three of the colliders' space, the box's three and the nine cross
 * products of the two sets; two convex boxes are apart exactly when one of these separates them.
 */
public final class ContinuousOBBCollider {
    /** Gaps and overlaps within this distance count as touching. */
    private static final double TOUCH = 1.0E-7;

    /** Passes of the push-out; each pass pushes the box out of every box it still overlaps. */
    private static final int PASSES = 4;

    /** Cross products shorter than this come from parallel edges and are skipped. */
    private static final double DEGENERATE = 1.0E-9;

    /** Motion along an axis slower than this counts as none. */
    private static final double STILL = 1.0E-12;

    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    private ContinuousOBBCollider() {
    }

    /** What {@link #collideMany} found, in the colliders' space. */
    public static final class CollisionResponse {
        /** The push that takes the box out of every collider it overlapped; zero when none. */
        public final Vec3 collisionResponse;
        /**
         * Whether the box, once pushed out, stands on a collider's top face, or lands on one as
         * its first impact.
         */
        public final boolean surfaceCollision;
        /** The fraction of the motion made before the first impact; 1 when nothing is hit. */
        public final double temporalResponse;
        /** The face normal of the first impact, pointing back at the box; zero when nothing is hit. */
        public final Vec3 temporalNormal;
        /** The direction of the deepest push of the push-out; zero when there was none. */
        public final Vec3 normal;

        CollisionResponse(Vec3 collisionResponse, boolean surfaceCollision, double temporalResponse,
                          Vec3 temporalNormal, Vec3 normal) {
            this.collisionResponse = collisionResponse;
            this.surfaceCollision = surfaceCollision;
            this.temporalResponse = temporalResponse;
            this.temporalNormal = temporalNormal;
            this.normal = normal;
        }
    }

    /**
     * Collides {@code box} with {@code colliders}.
     *
     * @param candidates  scratch list, refilled with the colliders the swept box can reach
     * @param motion      the box's motion this step, relative to the colliders
     * @param stepHeight  how high a collider's top may stand above the box's bottom for the box
     *                    to be stepped up onto it rather than pushed aside; 0 for none
     * @param upright     the box's rotation keeps its Y axis vertical (a yaw only), so floors
     *                    under it are resolved first and steps are taken
     * @param supported   the box stood on these colliders last step: a floor under its centre,
     *                    sunk into by less than half the box's height, lifts it rather than
     *                    pushing it aside
     */
    public static CollisionResponse collideMany(CollisionList colliders, CollisionList candidates, OrientedBB box,
                                                Vec3 motion, float stepHeight, boolean upright, boolean supported) {
        double[][] axes = axes(box.rotation);
        double[] radius = new double[axes.length];
        Matrix3d r = box.rotation;
        for (int k = 0; k < axes.length; k++) {
            double[] a = axes[k];
            radius[k] = box.extentX * Math.abs(r.m00 * a[0] + r.m10 * a[1] + r.m20 * a[2])
                    + box.extentY * Math.abs(r.m01 * a[0] + r.m11 * a[1] + r.m21 * a[2])
                    + box.extentZ * Math.abs(r.m02 * a[0] + r.m12 * a[1] + r.m22 * a[2]);
        }
        Vec3 reach = box.reach();
        Vec3 c = box.center;
        double[] dir = new double[3];
        double ox = 0.0, oy = 0.0, oz = 0.0;
        double deepest = 0.0;
        Vec3 normal = Vec3.ZERO;

        if (upright) {
            // Floors first: the box is lifted onto the highest floor it sank into, so the edges
            // between deck blocks it slides over never push it sideways.
            double feet = c.y - reach.y;
            double floor = 0.0;
            double step = 0.0;
            for (int i = 0; i < colliders.size; i++) {
                if (overlap(axes, radius, c.x, c.y, c.z, colliders, i, dir) <= 0.0) continue;
                double up = colliders.maxY(i) - feet;
                boolean underCentre = c.x >= colliders.minX(i) && c.x <= colliders.maxX(i)
                        && c.z >= colliders.minZ(i) && c.z <= colliders.maxZ(i);
                if (dir[1] > 0.5 || supported && underCentre && up <= reach.y) {
                    floor = Math.max(floor, up);
                } else if (up <= stepHeight) {
                    step = Math.max(step, up);
                }
            }
            // A step is taken only when nothing above it is in the way; a refused step is pushed
            // aside below like a wall.
            double lift = step > floor && !blocked(axes, radius, c.x, c.y + step, c.z, feet + step, colliders, dir)
                    ? step : floor;
            if (lift > 0.0) {
                oy = lift;
                deepest = lift;
                normal = UP;
            }
        }

        for (int pass = 0; pass < PASSES; pass++) {
            boolean pushed = false;
            for (int i = 0; i < colliders.size; i++) {
                double depth = overlap(axes, radius, c.x + ox, c.y + oy, c.z + oz, colliders, i, dir);
                if (depth <= 0.0) continue;
                ox += dir[0] * depth;
                oy += dir[1] * depth;
                oz += dir[2] * depth;
                pushed = true;
                if (depth > deepest) {
                    deepest = depth;
                    normal = new Vec3(dir[0], dir[1], dir[2]);
                }
            }
            if (!pushed) break;
        }

        double cx = c.x + ox, cy = c.y + oy, cz = c.z + oz;
        double feet = cy - reach.y;
        boolean surface = false;
        for (int i = 0; i < colliders.size && !surface; i++) {
            // A top face at the box's bottom that the box overlaps once lowered a hair.
            surface = colliders.maxY(i) <= feet + TOUCH
                    && overlap(axes, radius, cx, cy - 2.0 * TOUCH, cz, colliders, i, dir) > 0.0;
        }

        // The sweep: only the colliders the moving box's bounds can reach are tried.
        candidates.size = 0;
        double minX = cx - reach.x + Math.min(0.0, motion.x) - TOUCH;
        double minY = cy - reach.y + Math.min(0.0, motion.y) - TOUCH;
        double minZ = cz - reach.z + Math.min(0.0, motion.z) - TOUCH;
        double maxX = cx + reach.x + Math.max(0.0, motion.x) + TOUCH;
        double maxY = cy + reach.y + Math.max(0.0, motion.y) + TOUCH;
        double maxZ = cz + reach.z + Math.max(0.0, motion.z) + TOUCH;
        for (int i = 0; i < colliders.size; i++) {
            if (colliders.minX(i) < maxX && colliders.maxX(i) > minX
                    && colliders.minY(i) < maxY && colliders.maxY(i) > minY
                    && colliders.minZ(i) < maxZ && colliders.maxZ(i) > minZ) {
                candidates.add(colliders.minX(i), colliders.minY(i), colliders.minZ(i),
                        colliders.maxX(i), colliders.maxY(i), colliders.maxZ(i));
            }
        }
        double first = 1.0;
        Vec3 firstNormal = Vec3.ZERO;
        for (int i = 0; i < candidates.size; i++) {
            double t = impact(axes, radius, cx, cy, cz, motion, candidates, i, dir);
            // On a tie the more upward face wins, so a box standing on a floor against a wall
            // reports the floor.
            if (t < first || t == first && t < 1.0 && dir[1] > firstNormal.y) {
                first = t;
                firstNormal = new Vec3(dir[0], dir[1], dir[2]);
            }
        }
        if (first < 1.0 && firstNormal.y > 0.0) {
            surface = true;
        }
        return new CollisionResponse(new Vec3(ox, oy, oz), surface, first, firstNormal, normal);
    }

    /** The separating axes to test, as unit vectors: the colliders', the box's, then their cross products. */
    private static double[][] axes(Matrix3d r) {
        double[][] own = {{0.0, 1.0, 0.0}, {1.0, 0.0, 0.0}, {0.0, 0.0, 1.0}};
        double[][] box = {{r.m00, r.m10, r.m20}, {r.m01, r.m11, r.m21}, {r.m02, r.m12, r.m22}};
        List<double[]> axes = new ArrayList<>(15);
        // Y comes first, so on equal depths a vertical push is chosen.
        for (double[] a : own) axes.add(a);
        for (double[] b : box) axes.add(b);
        for (double[] a : own) {
            for (double[] b : box) {
                double x = a[1] * b[2] - a[2] * b[1];
                double y = a[2] * b[0] - a[0] * b[2];
                double z = a[0] * b[1] - a[1] * b[0];
                double length = Math.sqrt(x * x + y * y + z * z);
                if (length > DEGENERATE) axes.add(new double[]{x / length, y / length, z / length});
            }
        }
        return axes.toArray(new double[0][]);
    }

    /**
     * How deep the box centred at (cx, cy, cz) overlaps collider {@code i}: the smallest overlap
     * over all axes, 0 or less when they are apart or only touch. The direction that pushes the
     * box out along that axis goes into {@code dir}.
     */
    private static double overlap(double[][] axes, double[] radius, double cx, double cy, double cz,
                                  CollisionList list, int i, double[] dir) {
        double hx = (list.maxX(i) - list.minX(i)) * 0.5;
        double hy = (list.maxY(i) - list.minY(i)) * 0.5;
        double hz = (list.maxZ(i) - list.minZ(i)) * 0.5;
        double dx = cx - (list.minX(i) + hx);
        double dy = cy - (list.minY(i) + hy);
        double dz = cz - (list.minZ(i) + hz);
        double least = Double.POSITIVE_INFINITY;
        for (int k = 0; k < axes.length; k++) {
            double[] a = axes[k];
            double d = dx * a[0] + dy * a[1] + dz * a[2];
            double depth = radius[k] + hx * Math.abs(a[0]) + hy * Math.abs(a[1]) + hz * Math.abs(a[2]) - Math.abs(d);
            if (depth <= 0.0) return depth;
            if (depth < least) {
                least = depth;
                double sign = d < 0.0 ? -1.0 : 1.0;
                // Adding 0.0 turns a -0.0 component into 0.0.
                dir[0] = a[0] * sign + 0.0;
                dir[1] = a[1] * sign + 0.0;
                dir[2] = a[2] * sign + 0.0;
            }
        }
        return least;
    }

    /**
     * When, as a fraction of {@code motion}, the box centred at (cx, cy, cz) first touches
     * collider {@code i}: in [0, 1), or 1 when it does not within the motion. The face normal of
     * the first contact goes into {@code normal}.
     */
    private static double impact(double[][] axes, double[] radius, double cx, double cy, double cz, Vec3 motion,
                                 CollisionList list, int i, double[] normal) {
        double hx = (list.maxX(i) - list.minX(i)) * 0.5;
        double hy = (list.maxY(i) - list.minY(i)) * 0.5;
        double hz = (list.maxZ(i) - list.minZ(i)) * 0.5;
        double dx = cx - (list.minX(i) + hx);
        double dy = cy - (list.minY(i) + hy);
        double dz = cz - (list.minZ(i) + hz);
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        double[] enterAxis = null;
        double enterSpeed = 0.0;
        for (int k = 0; k < axes.length; k++) {
            double[] a = axes[k];
            double reach = radius[k] + hx * Math.abs(a[0]) + hy * Math.abs(a[1]) + hz * Math.abs(a[2]);
            double d = dx * a[0] + dy * a[1] + dz * a[2];
            double w = motion.x * a[0] + motion.y * a[1] + motion.z * a[2];
            if (Math.abs(w) < STILL) {
                // Not moving along this axis: apart or merely touching along it, they never meet.
                if (Math.abs(d) >= reach - TOUCH) return 1.0;
                continue;
            }
            // The projections overlap while |d + t w| < reach.
            double t0 = (-reach - d) / w;
            double t1 = (reach - d) / w;
            double in = Math.min(t0, t1);
            if (in > enter) {
                enter = in;
                enterAxis = a;
                enterSpeed = w;
            }
            exit = Math.min(exit, Math.max(t0, t1));
        }
        if (enterAxis == null || enter > exit || exit <= 0.0 || enter >= 1.0) return 1.0;
        if (enter <= 0.0) {
            // Already in contact: a touch counts as an impact now, a real overlap is the
            // push-out's to resolve.
            if (-enter * Math.abs(enterSpeed) > TOUCH) return 1.0;
            enter = 0.0;
        }
        double sign = enterSpeed < 0.0 ? 1.0 : -1.0;
        normal[0] = enterAxis[0] * sign + 0.0;
        normal[1] = enterAxis[1] * sign + 0.0;
        normal[2] = enterAxis[2] * sign + 0.0;
        return enter;
    }

    /**
     * Whether the box centred at (cx, cy, cz), its bottom at {@code feet}, overlaps a collider
     * that starts at or above its bottom: something in the way of a step.
     */
    private static boolean blocked(double[][] axes, double[] radius, double cx, double cy, double cz, double feet,
                                   CollisionList list, double[] dir) {
        for (int i = 0; i < list.size; i++) {
            if (list.minY(i) >= feet - TOUCH && overlap(axes, radius, cx, cy, cz, list, i, dir) > 0.0) {
                return true;
            }
        }
        return false;
    }
}
