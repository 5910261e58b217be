// Stand-in for Minecraft's BubbleColumnBlock (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Only the state, fluid and column placement are kept: unlike Minecraft's bubble column, nothing
 * here pushes or drags entities inside it, and it does not reschedule itself when blocks around it
 * change.
 */
public class BubbleColumnBlock extends Block {
    public static final BooleanProperty DRAG_DOWN = BlockStateProperties.DRAG;

    public BubbleColumnBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(DRAG_DOWN, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DRAG_DOWN);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Fluids.WATER.getSource(false);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    public static void updateColumn(Block bubbleColumn, LevelAccessor level, BlockPos pos, BlockState below) {
        updateColumn(bubbleColumn, level, pos, level.getBlockState(pos), below);
    }

    public static void updateColumn(Block bubbleColumn, LevelAccessor level, BlockPos pos, BlockState state,
            BlockState below) {
        if (!canExistIn(bubbleColumn, state)) {
            return;
        }
        BlockState column = columnState(bubbleColumn, below);
        level.setBlock(pos, column, Block.UPDATE_CLIENTS);
        BlockPos.MutableBlockPos cursor = pos.mutable();
        cursor.move(0, 1, 0);
        while (canExistIn(bubbleColumn, level.getBlockState(cursor))) {
            if (!level.setBlock(cursor, column, Block.UPDATE_CLIENTS)) {
                return;
            }
            cursor.move(0, 1, 0);
        }
    }

    private static boolean canExistIn(Block bubbleColumn, BlockState state) {
        return state.is(bubbleColumn) || state.is(Blocks.WATER) && state.getFluidState().isSource();
    }

    private static BlockState columnState(Block bubbleColumn, BlockState below) {
        if (below.is(bubbleColumn)) {
            return below;
        }
        if (below.is(Blocks.SOUL_SAND)) {
            return bubbleColumn.defaultBlockState().setValue(DRAG_DOWN, false);
        }
        if (below.is(Blocks.MAGMA_BLOCK)) {
            return bubbleColumn.defaultBlockState().setValue(DRAG_DOWN, true);
        }
        return Blocks.WATER.defaultBlockState();
    }
}
