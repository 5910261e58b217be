// Stand-in for Minecraft's BedBlock (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;

public class BedBlock extends AbstractBedBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;
    public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PART, BedPart.FOOT)
                .setValue(OCCUPIED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, OCCUPIED);
    }

    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, CollisionGetter level, BlockPos pos,
            Direction facing, float yaw) {
        // Type and yaw are ignored, and a spot needs only a solid floor and non-solid blocks at
        // feet and head; Minecraft lets the yaw choose the preferred side and tests the entity's
        // collision box.
        Direction side = facing.getClockWise();
        Direction[] order = {side, side.getOpposite(), facing, facing.getOpposite()};
        for (BlockPos base : new BlockPos[]{pos, pos.relative(facing.getOpposite())}) {
            for (Direction direction : order) {
                BlockPos at = base.relative(direction);
                if (level.getBlockState(at.below()).isSolid() && !level.getBlockState(at).isSolid()
                        && !level.getBlockState(at.above()).isSolid()) {
                    return Optional.of(Vec3.atBottomCenterOf(at));
                }
            }
        }
        return Optional.empty();
    }
}
