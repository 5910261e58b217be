package com.syvemex.raft;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The hulls a new raft starts from. */
public final class RaftLayouts {
    /** The starter helm stands on the middle deck cell and is the raft's core. */
    private static final BlockPos STARTER_HELM = new BlockPos(1, 1, 1);

    private RaftLayouts() {
    }

    /** The jungle starter raft, the one {@link RaftItems#RAFT} places. */
    public static RaftBlocks starter() {
        return starter(Blocks.JUNGLE_PLANKS);
    }

    /**
     * A 3x3 deck of {@code planks} at layer 0 with a helm of the same wood on its middle,
     * about the default pivot. Each call builds a new hull, so the caller may edit it.
     */
    public static RaftBlocks starter(Block planks) {
        RaftBlocks blocks = new RaftBlocks();
        BlockState deck = planks.defaultBlockState();
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                blocks.put(new BlockPos(x, 0, z), deck);
            }
        }
        blocks.put(STARTER_HELM, RaftHelmBlock.withWood(planks));
        blocks.setCore(STARTER_HELM);
        return blocks;
    }
}
