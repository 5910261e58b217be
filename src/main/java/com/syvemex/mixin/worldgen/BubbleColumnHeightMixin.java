package com.syvemex.mixin.worldgen;

import com.syvemex.worldgen.BubbleSources;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Limits the height of generated bubble columns to a reach seeded from the
 * column's foot; one column in {@code FULL_RARITY} keeps its full height.
 * Columns not recognised as generated keep vanilla behaviour.
 */
@Mixin(BubbleColumnBlock.class)
public class BubbleColumnHeightMixin {

    /**
     * Short columns reach 12 to 30 blocks counted from the foot. With FULL_RARITY 4, about one
     * foot in four keeps full height.
     */
    private static final int SHORT_MIN = 12;
    private static final int SHORT_MAX = 30;
    private static final int FULL_RARITY = 4;

    @Inject(method = "updateColumn(Lnet/minecraft/world/level/block/Block;"
            + "Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/core/BlockPos;"
            + "Lnet/minecraft/world/level/block/state/BlockState;"
            + "Lnet/minecraft/world/level/block/state/BlockState;)V",
            at = @At("HEAD"), cancellable = true)
    private static void oceania$limitHeight(Block bubbleColumn, LevelAccessor level, BlockPos pos,
                                            BlockState state, BlockState below,
                                            CallbackInfo ci) {
        // Once a column is taken over, the vanilla update never runs for it, even when nothing is
        // placed.
        if (!oceania$isGenerated(level, pos)) return;
        ci.cancel();
        // Nothing changes where this block is neither a bubble column nor full source water.
        if (!oceania$canExistIn(state)) return;

        BlockState column = oceania$columnState(below);
        if (column.is(Blocks.WATER)) {
            // No source below: turn this block and the column above back into water
            level.setBlock(pos, column, Block.UPDATE_CLIENTS);
            BlockPos.MutableBlockPos up = pos.mutable().move(Direction.UP);
            while (level.getBlockState(up).is(Blocks.BUBBLE_COLUMN)) {
                // Stops as soon as a block cannot be set.
                if (!level.setBlock(up, column, Block.UPDATE_CLIENTS)) return;
                up.move(Direction.UP);
            }
            return;
        }

        // Reach comes from the foot, so every block of one column gets the same limit, whichever
        // block is updating.
        BlockPos foot = oceania$foot(level, pos);
        int reach = oceania$reach(foot);
        level.setBlock(pos, column, Block.UPDATE_CLIENTS);
        BlockPos.MutableBlockPos at = pos.mutable().move(Direction.UP);
        // placed counts from the foot, which counts as 1, up to and including pos: a reach of 12
        // gives the foot plus 11 blocks above. The loop also stops at the first block that cannot
        // hold a column.
        for (int placed = pos.getY() - foot.getY() + 1; placed < reach && oceania$canExistIn(level.getBlockState(at)); placed++) {
            if (!level.setBlock(at, column, Block.UPDATE_CLIENTS)) return;
            at.move(Direction.UP);
        }
        // Clear any column left above the reach
        while (level.getBlockState(at).is(Blocks.BUBBLE_COLUMN)) {
            if (!level.setBlock(at, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS)) return;
            at.move(Direction.UP);
        }
    }

    /**
     * Whether the column's source block was placed by generation, or its foot is
     * walled by at least three blackstone or basalt blocks.
     */
    private static boolean oceania$isGenerated(LevelAccessor level, BlockPos posInColumn) {
        // The source is the block under the lowest column block.
        BlockPos foot = oceania$foot(level, posInColumn);
        if (BubbleSources.isGenerated(level, foot.below())) return true;

        // Three of the four horizontal sides must be blackstone or basalt.
        int hearth = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState side = level.getBlockState(foot.relative(d));
            if (side.is(Blocks.BLACKSTONE) || side.is(Blocks.BASALT)) hearth++;
        }
        return hearth >= 3;
    }

    private static boolean oceania$canExistIn(BlockState state) {
        // Only full source water can hold a column; flowing water cannot.
        return state.is(Blocks.BUBBLE_COLUMN) || (state.is(Blocks.WATER)
                && state.getFluidState().getAmount() >= 8 && state.getFluidState().isSource());
    }

    /**
     * Soul sand pushes up and magma drags down. An existing column below passes its state on;
     * anything else ends the column as water.
     */
    private static BlockState oceania$columnState(BlockState below) {
        if (below.is(Blocks.BUBBLE_COLUMN)) return below;
        if (below.is(Blocks.SOUL_SAND)) return Blocks.BUBBLE_COLUMN.defaultBlockState()
                .setValue(BubbleColumnBlock.DRAG_DOWN, false);
        if (below.is(Blocks.MAGMA_BLOCK)) return Blocks.BUBBLE_COLUMN.defaultBlockState()
                .setValue(BubbleColumnBlock.DRAG_DOWN, true);
        return Blocks.WATER.defaultBlockState();
    }

    private static BlockPos oceania$foot(LevelAccessor level, BlockPos posInColumn) {
        BlockPos.MutableBlockPos foot = posInColumn.mutable();
        // The walk down is capped at 512 blocks.
        for (int depth = 0; depth < 512 && level.getBlockState(foot.below()).is(Blocks.BUBBLE_COLUMN); depth++) {
            foot.move(Direction.DOWN);
        }
        return foot.immutable();
    }

    private static int oceania$reach(BlockPos source) {
        // int multiplications overflow and wrap on purpose to mix the bits. The same foot always
        // gives the same reach.
        int h = source.getX() * 0x9E3779B9 ^ source.getZ() * 0x85EBCA6B ^ source.getY() * 0xC2B2AE35;
        h ^= h >>> 15;
        h *= 0x2545F491;
        h ^= h >>> 13;
        // Math.abs leaves Integer.MIN_VALUE negative, but that value is divisible by 4, so it
        // returns full height before the division.
        h = Math.abs(h);
        // Integer.MAX_VALUE removes the limit; the column then stops only at a block that cannot
        // hold it.
        if (h % FULL_RARITY == 0) return Integer.MAX_VALUE;
        // Example: h = 41 is not divisible by 4; 41 / 4 = 10, and 10 % 19 = 10, so the reach is
        // 22.
        return SHORT_MIN + (h / FULL_RARITY) % (SHORT_MAX - SHORT_MIN + 1);
    }
}
