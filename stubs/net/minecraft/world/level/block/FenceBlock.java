// Stand-in for Minecraft's FenceBlock (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, BlockPos pos, Direction direction,
            BlockPos neighbourPos, BlockState neighbourState) {
        BooleanProperty side = switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> null;
        };
        if (side == null) {
            return state;
        }
        // Looser than Minecraft, which checks the neighbour's sturdy face and fence gates and
        // keeps fences of different kinds, such as wooden and nether brick, from joining.
        boolean connect = neighbourState.getBlock() instanceof FenceBlock || neighbourState.isSolid();
        return state.setValue(side, connect);
    }
}
