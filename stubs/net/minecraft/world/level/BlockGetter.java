// Stand-in for Minecraft's BlockGetter (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /**
     * Samples the ray in 1/16-block steps, possibly skipping grazed corners, and tests fluid as a
     * full cube only on a block-shape miss; Minecraft walks every crossed block, keeping the
     * nearer hit.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        int steps = Math.max(1, (int) Math.ceil(length * 16.0));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            BlockState state = getBlockState(pos);
            VoxelShape shape = context.getBlockShape(state, this, pos);
            BlockHitResult hit = shape.isEmpty() ? null : shape.clip(from, to, pos);
            if (hit == null && context.canSeeFluid(getFluidState(pos))) {
                hit = new AABB(pos).clip(from, to)
                        .map(at -> new BlockHitResult(at, Direction.getApproximateNearest(from.subtract(at)), pos, false))
                        .orElse(null);
            }
            if (hit != null) {
                return hit;
            }
        }
        Vec3 away = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(away), BlockPos.containing(to));
    }
}
