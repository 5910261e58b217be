package com.syvemex.spawn;

import com.syvemex.Oceania;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftItem;
import com.syvemex.raft.RaftLayouts;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Gives each newly created player a starter raft.
 *
 * <p>"Newly created" is read off {@code minecraft:play_time} being zero rather
 * than a persisted flag.
 *
 * <p>The player is mounted on the raft rather than having it placed beside
 * them, and a fishing rod goes in the first hotbar slot.
 */
public final class RaftSpawnHandler {
    private RaftSpawnHandler() {}

    /**
     * Call once; each call registers another join listener, and each listener runs this check on
     * every join.
     */
    public static void init() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.player;
            // Play time is read at join, before the player has ticked, so a player with stats
            // saved from earlier play reads above zero and gets no raft.
            boolean firstJoin = player.getStats()
                    .getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) == 0;

            if (firstJoin) giveStarterRaft(player);
        });
    }

    /**
     * Put {@code player} on a starter raft: the starter layout, a fishing rod,
     * and themselves riding it.
     *
     * <p>Does nothing if the player is not over open water.
     */
    public static void giveStarterRaft(ServerPlayer player) {
        ServerLevel level = player.level();

        BlockPos column = player.blockPosition();
        double surface = waterSurface(level, column);
        if (Double.isNaN(surface)) return;  // not over water on join: nothing to give
        // The pivot is the column's block centre, half a block under the surface: a surface of
        // 62.9 gives a pivot Y of 62.4.
        Vec3 pivot = new Vec3(column.getX() + 0.5, surface - 0.5, column.getZ() + 0.5);

        RaftEntity raft = RaftItem.spawn(level, pivot, player.getYRot(), RaftLayouts.starter());
        // A refused spawn returns before the rod and the mount, so the inventory is left as it
        // was.
        if (raft == null) return;

        // Slot 0 is overwritten, not merged, whatever it held.
        player.getInventory().setItem(0, new ItemStack(Items.FISHING_ROD));
        player.startRiding(raft, true, true);

        Oceania.LOGGER.info("[spawn] starter raft for {} at {}",
                player.getGameProfile().name(), raft.position());
    }

    /**
     * Y of the water surface at {@code column}, or {@code NaN} if it is not
     * water.
     *
     * <p>Scans a few blocks around sea level. A column with a non-air block
     * above the water, or a solid block before any water is found, is treated
     * as dry.
     */
    private static double waterSurface(ServerLevel level, BlockPos column) {
        int sea = level.getSeaLevel();
        // Six levels, sea+1 down to sea-4. Air is passed over, so water up to five blocks under an
        // open column is still found.
        for (int y = sea + 1; y >= sea - 4; y--) {
            BlockPos pos = new BlockPos(column.getX(), y, column.getZ());
            FluidState fluid = level.getFluidState(pos);
            if (fluid.is(FluidTags.WATER)) {
                // The first water found must have air directly above it; any block covering it
                // counts as dry.
                if (!level.getBlockState(pos.above()).isAir()) return Double.NaN;
                // E.g. water at Y 62 with a fluid height of 0.9 gives a surface of 62.9.
                return y + fluid.getHeight(level, pos);
            }
            // The first block that is neither air nor water ends the scan, so ground reached
            // before water reads as dry.
            if (!level.getBlockState(pos).isAir()) return Double.NaN;
        }
        return Double.NaN;
    }
}
