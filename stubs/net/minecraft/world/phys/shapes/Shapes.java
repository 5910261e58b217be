// Stand-in for Minecraft's Shapes (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/**
 * Builds box-list shapes and answers overlap and sweep queries on them. Shapes.box here lacks the
 * check by which Minecraft's box throws IllegalArgumentException when a minimum exceeds its
 * maximum. joinIsNotEmpty here also does not reject an op that is true for (false, false), which
 * Minecraft's does. It reads no voxel grid; instead it tests op at the midpoint of each cell
 * between consecutive distinct box edges of both shapes.
 */
public final class Shapes {
    private static final double EPSILON = 1.0E-7;
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return create(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public static VoxelShape create(AABB box) {
        return box.getXsize() < EPSILON || box.getYsize() < EPSILON || box.getZsize() < EPSILON
                ? EMPTY : new VoxelShape(List.of(box));
    }

    public static boolean joinIsNotEmpty(VoxelShape first, VoxelShape second, BooleanOp op) {
        TreeSet<Double> xs = new TreeSet<>(), ys = new TreeSet<>(), zs = new TreeSet<>();
        for (VoxelShape shape : List.of(first, second)) {
            for (AABB b : shape.toAabbs()) {
                xs.add(b.minX);
                xs.add(b.maxX);
                ys.add(b.minY);
                ys.add(b.maxY);
                zs.add(b.minZ);
                zs.add(b.maxZ);
            }
        }
        Double[] x = xs.toArray(new Double[0]), y = ys.toArray(new Double[0]), z = zs.toArray(new Double[0]);
        for (int i = 0; i + 1 < x.length; i++) {
            for (int j = 0; j + 1 < y.length; j++) {
                for (int k = 0; k + 1 < z.length; k++) {
                    double cx = (x[i] + x[i + 1]) / 2, cy = (y[j] + y[j + 1]) / 2, cz = (z[k] + z[k + 1]) / 2;
                    if (op.apply(contains(first, cx, cy, cz), contains(second, cx, cy, cz))) return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(VoxelShape shape, double x, double y, double z) {
        for (AABB b : shape.toAabbs()) {
            if (b.contains(x, y, z)) return true;
        }
        return false;
    }

    public static double collide(Direction.Axis axis, AABB moving, Iterable<VoxelShape> shapes, double desired) {
        for (VoxelShape shape : shapes) {
            for (AABB b : shape.toAabbs()) {
                if (Math.abs(desired) < EPSILON) return 0.0;
                if (!overlapsAcross(axis, moving, b)) continue;
                double lo = min(axis, moving), hi = max(axis, moving);
                if (desired > 0.0 && min(axis, b) >= hi - EPSILON) {
                    desired = Math.min(desired, min(axis, b) - hi);
                } else if (desired < 0.0 && max(axis, b) <= lo + EPSILON) {
                    desired = Math.max(desired, max(axis, b) - lo);
                }
            }
        }
        return Math.abs(desired) < EPSILON ? 0.0 : desired;
    }

    private static boolean overlapsAcross(Direction.Axis axis, AABB a, AABB b) {
        boolean x = a.minX < b.maxX - EPSILON && a.maxX > b.minX + EPSILON;
        boolean y = a.minY < b.maxY - EPSILON && a.maxY > b.minY + EPSILON;
        boolean z = a.minZ < b.maxZ - EPSILON && a.maxZ > b.minZ + EPSILON;
        switch (axis) {
            case X: return y && z;
            case Y: return x && z;
            default: return x && y;
        }
    }

    private static double min(Direction.Axis axis, AABB b) {
        return axis == Direction.Axis.X ? b.minX : axis == Direction.Axis.Y ? b.minY : b.minZ;
    }

    private static double max(Direction.Axis axis, AABB b) {
        return axis == Direction.Axis.X ? b.maxX : axis == Direction.Axis.Y ? b.maxY : b.maxZ;
    }
}
