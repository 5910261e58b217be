// Stand-in for Minecraft's CollisionGetter (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    WorldBorder getWorldBorder();

    List<VoxelShape> getEntityCollisions(Entity entity, AABB box);

    default boolean isUnobstructed(Entity except, VoxelShape shape) {
        return true;
    }

    default boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        return shape.isEmpty() || isUnobstructed(null, shape.move(pos.getX(), pos.getY(), pos.getZ()));
    }

    default boolean isUnobstructed(Entity entity) {
        return isUnobstructed(entity, net.minecraft.world.phys.shapes.Shapes.create(entity.getBoundingBox()));
    }

    default boolean noCollision(AABB box) {
        return noCollision(null, box);
    }

    default boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    /**
     * Blocks and entities are checked, but the world border is not; Minecraft's noCollision also
     * fails when a given entity's box crosses the border.
     */
    default boolean noCollision(Entity entity, AABB box) {
        for (VoxelShape shape : getBlockCollisions(entity, box)) {
            for (AABB part : shape.toAabbs()) {
                if (part.intersects(box)) {
                    return false;
                }
            }
        }
        return getEntityCollisions(entity, box).isEmpty();
    }

    default List<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        int x0 = Mth.floor(box.minX) - 1;
        int x1 = Mth.floor(box.maxX) + 1;
        int y0 = Mth.floor(box.minY) - 1;
        int y1 = Mth.floor(box.maxY) + 1;
        int z0 = Mth.floor(box.minZ) - 1;
        int z1 = Mth.floor(box.maxZ) + 1;
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    pos.set(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }
                    VoxelShape shape = state.getCollisionShape(this, pos, context);
                    if (!shape.isEmpty()) {
                        VoxelShape moved = shape.move(x, y, z);
                        for (AABB part : moved.toAabbs()) {
                            if (part.intersects(box)) {
                                shapes.add(moved);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return shapes;
    }

    default Iterable<VoxelShape> getCollisions(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>(getEntityCollisions(entity, box));
        shapes.addAll(getBlockCollisions(entity, box));
        return shapes;
    }

    /**
     * oldPos is ignored, so this returns the same shapes as getCollisions; Minecraft uses the old
     * position when judging block collisions.
     */
    default Iterable<VoxelShape> getPreMoveCollisions(Entity entity, AABB box, Vec3 oldPos) {
        List<VoxelShape> shapes = new ArrayList<>(getEntityCollisions(entity, box));
        shapes.addAll(getBlockCollisions(entity, box));
        return shapes;
    }
}
