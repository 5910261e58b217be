package com.syvemex.raft;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Ticks a raft's own server-side block entities with vanilla's ticker statics,
 * recording the raft's level as active on this thread while they run.
 */
public final class RaftTickers {
    /**
     * Each thread keeps its own value. run() restores the previous one, so nested runs unwind
     * correctly.
     */
    private static final ThreadLocal<RaftLevel> ACTIVE = new ThreadLocal<>();

    private RaftTickers() {
    }

    /** The raft being ticked on this thread, or null outside one. */
    @Nullable
    public static RaftLevel active() {
        return ACTIVE.get();
    }

    /**
     * A server-side ticker for furnaces, campfires and brewing stands on the
     * raft, or null for any other block entity.
     */
    @Nullable
    public static BlockEntityTicker<BlockEntity> serverOnly(RaftLevel raft, ServerLevel real, BlockEntity blockEntity) {
        // The tickers ignore the level they are handed and tick against the real server level,
        // while ACTIVE names the raft.
        if (blockEntity instanceof AbstractFurnaceBlockEntity) {
            return (level, pos, state, entity) -> run(raft,
                () -> AbstractFurnaceBlockEntity.serverTick(real, pos, state, (AbstractFurnaceBlockEntity) entity));
        }
        if (blockEntity instanceof CampfireBlockEntity) {
            // One cached recipe check is made per campfire ticker and reused on every tick.
            RecipeManager.CachedCheck<SingleRecipeInput, CampfireCookingRecipe> check =
                RecipeManager.createCheck(RecipeType.CAMPFIRE_COOKING);
            return (level, pos, state, entity) -> {
                CampfireBlockEntity campfire = (CampfireBlockEntity) entity;
                // A state without the LIT property counts as unlit.
                if (state.hasProperty(CampfireBlock.LIT) && state.getValue(CampfireBlock.LIT)) {
                    run(raft, () -> CampfireBlockEntity.cookTick(real, pos, state, campfire, check));
                } else {
                    // Unlit: the items cool off as on a vanilla campfire.
                    CampfireBlockEntity.cooldownTick(raft, pos, state, campfire);
                }
            };
        }
        if (blockEntity instanceof BrewingStandBlockEntity) {
            return (level, pos, state, entity) -> run(raft,
                () -> BrewingStandBlockEntity.serverTick(real, pos, state, (BrewingStandBlockEntity) entity));
        }
        // Null means this block entity gets no server ticker.
        return null;
    }

    private static void run(RaftLevel raft, Runnable body) {
        // The previous value is saved and restored rather than cleared, so an outer raft stays
        // active after a nested run. The finally block restores it even if the tick throws.
        RaftLevel before = ACTIVE.get();
        ACTIVE.set(raft);
        try {
            body.run();
        } finally {
            ACTIVE.set(before);
        }
    }
}
