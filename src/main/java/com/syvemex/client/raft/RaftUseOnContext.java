package com.syvemex.client.raft;

import com.syvemex.raft.RaftLevel;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A {@link UseOnContext} over a raft's local grid, used to predict item use
 * on raft blocks client-side.
 */
public class RaftUseOnContext extends UseOnContext {
    /**
     * The raft grid is passed as the level, so item code reading the context sees raft blocks, not
     * the world.
     */
    public RaftUseOnContext(RaftLevel level, Player player, InteractionHand hand, ItemStack stack,
                            BlockHitResult hit) {
        super(level, player, hand, stack, hit);
    }
}
