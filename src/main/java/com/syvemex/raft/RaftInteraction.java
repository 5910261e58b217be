package com.syvemex.raft;

import com.syvemex.Oceania;
import com.syvemex.debug.DebugCommands;
import com.syvemex.registry.OceaniaBlocks;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Player interaction with raft blocks: using, placing, mining and dismantling.
 */
public final class RaftInteraction {
    private RaftInteraction() {}

    /** Per-player state for an in-progress raft-block break. */
    public static final class Breaking {
        public final int raftId;
        public final BlockPos pos;
        /**
         * Breaking progress is counted from this tick.
         */
        public final long startTick;
        /**
         * -1 means no crack stage has been sent to clients yet.
         */
        public int lastStage = -1;

        Breaking(int raftId, BlockPos pos, long startTick) {
            this.raftId = raftId;
            this.pos = pos;
            this.startTick = startTick;
        }
    }

    public static void init() {
        // Drives both survival break progress and pending creative breaks.
        ServerTickEvents.END_SERVER_TICK.register(RaftInteraction::tick);
    }

    /** The raft entity with the given id, or null if it is missing or removed. */
    @Nullable
    static RaftEntity raft(ServerPlayer player, int raftId) {
        Entity e = player.level().getEntity(raftId);
        // A removed raft counts as missing, so its id is never acted on.
        if (!(e instanceof RaftEntity raft) || raft.isRemoved()) return null;
        return raft;
    }

    static void handleUse(ServerPlayer player, RaftNetworking.UsePayload payload) {
        RaftEntity raft = raft(player, payload.raftId());
        if (raft == null || !raft.withinReach(player, payload.pos(), 1.0)) return;
        RaftLevel level = raft.raftLevel();

        if (level.getBlockState(payload.pos()).isAir()) return;

        BlockHitResult hit = new BlockHitResult(
                payload.hit(), payload.face(), payload.pos(), false);

        // Remember the raft for menus opened during this interaction.
        ((RaftRider) player).oceania$setMenuRaft(raft);

        try {
            // Main hand is tried first, then off hand. Every return below still runs the finally
            // block.
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.getItemInHand(hand);
                // A disabled item in either hand ends the whole interaction, so the other hand is
                // not tried.
                if (!stack.isItemEnabled(level.enabledFeatures())) return;
                InteractionResult result = useOn(player, raft, level, stack, hand, hit);
                if (DebugCommands.inDevelopment()) {
                    Oceania.LOGGER.info("[raft] use {} on {} at {} face {} with {} -> {}",
                            hand, level.getBlockState(payload.pos()).getBlock(),
                            payload.pos().toShortString(), payload.face(), stack, result);
                }
                if (result.consumesAction()) {
                    if (result instanceof InteractionResult.Success success && success.shouldSwing()) {
                        player.swing(hand, stack.getInteractAnimation(), true);
                    }
                    return;
                }
                // FAIL stops at once: no plain item use and no off-hand attempt.
                if (result == InteractionResult.FAIL) return;
                // fall back to using the item on its own (eating, bows, ...)
                if (!stack.isEmpty()) {
                    InteractionResult used = player.gameMode.useItem(player, player.level(), stack, hand);
                    if (used.consumesAction()) {
                        if (used instanceof InteractionResult.Success success && success.shouldSwing()) {
                            player.swing(hand, stack.getInteractAnimation(), true);
                        }
                        return;
                    }
                }
            }
        } finally {
            // send back whatever actually happened, for the clicked cell and the one next to
            // the clicked face, since placement writes the neighbouring cell
            confirm(player, raft, level, payload.pos());
            // This neighbouring cell may lie outside the raft grid; confirm skips it then.
            confirm(player, raft, level, payload.pos().relative(payload.face()));
        }
    }

    /** Sends the server's current view of one cell back to the player. */
    private static void confirm(ServerPlayer player, RaftEntity raft, RaftLevel level, BlockPos pos) {
        // Skips cells the raft's block grid cannot hold, and rafts removed during the interaction.
        if (raft.isRemoved() || !raft.blocks().fits(pos)) return;
        RaftNetworking.send(player, new RaftNetworking.BlockPayload(
                raft.getId(), pos, level.getBlockState(pos), level.syncNbt(pos)));
    }

    private static InteractionResult useOn(ServerPlayer player, RaftEntity raft, RaftLevel level,
                                           ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);

        if (!state.getBlock().isEnabled(level.enabledFeatures())) return InteractionResult.FAIL;

        if (player.gameMode.getGameModeForPlayer() == GameType.SPECTATOR) {
            MenuProvider provider = state.getMenuProvider(level, pos);
            if (provider != null) {
                player.openMenu(provider);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        // Sneaking bypasses block use only while something is held in either hand.
        boolean holdingSomething = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean sneakBypass = player.isSecondaryUseActive() && holdingSomething;
        // Taken before use, since the stack may be consumed or changed. Triggers get the stack as
        // it was.
        ItemStack before = stack.copy();
        BlockPos worldPos = level.worldBlockPos(pos);

        if (!sneakBypass) {
            // beds on rafts are handled by RaftBeds
            if (state.getBlock() instanceof BedBlock && hand == InteractionHand.MAIN_HAND) {
                RaftBeds.use(player, raft, pos, state);
                return InteractionResult.CONSUME;
            }

            // campfires take food straight off the stack
            if (state.getBlock() instanceof CampfireBlock
                    && level.getBlockEntity(pos) instanceof CampfireBlockEntity campfire
                    && raft.level() instanceof ServerLevel server
                    && campfire.placeFood(server, player, stack)) {
                player.awardStat(Stats.INTERACT_WITH_CAMPFIRE);
                CriteriaTriggers.ITEM_USED_ON_BLOCK.trigger(player, worldPos, before);
                return InteractionResult.SUCCESS;
            }

            InteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
            if (itemResult.consumesAction()) {
                CriteriaTriggers.ITEM_USED_ON_BLOCK.trigger(player, worldPos, before);
                return itemResult;
            }
            // The empty-hand block interaction is tried only for the main hand.
            if (itemResult instanceof InteractionResult.TryEmptyHandInteraction
                    && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) {
                    // Runs only after a consuming use, for blocks whose use opened no menu.
                    openMenuIfNone(player, state, level, pos);
                    CriteriaTriggers.DEFAULT_BLOCK_USE.trigger(player, worldPos);
                    return result;
                }
            }
        }

        // Empty hands and items on cooldown stop here.
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;

        int count = stack.getCount();
        InteractionResult result;
        if (stack.getItem() instanceof RaftItem) {
            result = placeHelm(player, raft, level, stack, hand, hit);
        } else if (stack.getItem() instanceof BlockItem blockItem) {
            // BlockItem.place so rotation, slabs, containers all behave as vanilla
            result = blockItem.place(new RaftPlaceContext(raft, level, player, hand, stack, hit));
        } else {
            // tilling dirt, stripping logs, shearing via Item#useOn in general
            result = stack.useOn(new UseOnContext(level, player, hand, stack, hit));
        }
        // In creative, placing or using the item leaves the count unchanged. A stack of 16 stays
        // 16, though other changes to the stack remain.
        if (player.isCreative()) stack.setCount(count);

        if (result.consumesAction()) {
            CriteriaTriggers.ITEM_USED_ON_BLOCK.trigger(player, worldPos, before);
        }
        return result;
    }

    /**
     * Opens the block's menu if using it left the player without one open.
     * <p>
     * For ender chests the player's active ender chest is set here before the menu opens.
     */
    private static void openMenuIfNone(ServerPlayer player, BlockState state, RaftLevel level, BlockPos pos) {
        // Any other open menu means the block already opened one.
        if (player.containerMenu != player.inventoryMenu) return;

        if (state.getBlock() instanceof EnderChestBlock) {
            PlayerEnderChestContainer enderChest = player.getEnderChestInventory();
            if (level.getBlockEntity(pos) instanceof EnderChestBlockEntity be) {
                // Without an ender chest block entity, the player's ender chest still opens, just
                // with no active chest set.
                enderChest.setActiveChest(be);
            }
            player.openMenu(new SimpleMenuProvider(
                    (id, inventory, p) -> ChestMenu.threeRows(id, inventory, enderChest),
                    ENDER_CHEST_TITLE));
            player.awardStat(Stats.OPEN_ENDERCHEST);
            return;
        }

        MenuProvider provider = state.getMenuProvider(level, pos);
        if (provider != null) player.openMenu(provider);
    }

    private static final net.minecraft.network.chat.Component ENDER_CHEST_TITLE =
            net.minecraft.network.chat.Component.translatable("container.enderchest");

    /** Places a helm block in the raft item's wood and uses up one item outside creative. */
    private static InteractionResult placeHelm(ServerPlayer player, RaftEntity raft, RaftLevel level,
                                               ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPlaceContext context = new RaftPlaceContext(raft, level, player, hand, stack, hit);
        if (!context.canPlace()) return InteractionResult.FAIL;

        BlockPos target = context.getClickedPos();
        BlockState helm = RaftHelmBlock.withWood(((RaftItem) stack.getItem()).planks());
        // Collision is checked against the player as well, so a helm cannot be placed inside them.
        if (!level.isUnobstructed(helm, target, CollisionContext.of(player))) return InteractionResult.FAIL;

        if (!level.setBlock(target, helm, Block.UPDATE_ALL | Block.UPDATE_IMMEDIATE)) return InteractionResult.FAIL;

        SoundType sound = helm.getSoundType();
        level.playSound(null, target, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        level.gameEvent(GameEvent.BLOCK_PLACE, target, GameEvent.Context.of(player, helm));
        player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.CONSUME;
    }

    /** Records the raft and local position the client reports the player walking on. */
    static void handleWalker(ServerPlayer player, RaftNetworking.WalkerPayload payload) {
        ((RaftRider) player).oceania$setWalker(payload.raftId(), payload.local(), player.level().getGameTime());
    }

    /**
     * Null allows destruction.
     */
    @Nullable
    public static Component problem(RaftEntity raft, BlockPos pos) {
        RaftBlocks blocks = raft.blocks();
        // Checked before isCore: an unoccupied core helm returns null and may be removed, and
        // removeHelm then moves the core.
        if (blocks.isCoreHelm(pos)) {
            return raft.isSeatOccupied(pos)
                    ? net.minecraft.network.chat.Component.translatable("oceania.raft.helm_occupied") : null;
        }
        if (blocks.isCore(pos)) return net.minecraft.network.chat.Component.translatable("oceania.raft.core");
        // get may return null for an empty cell.
        if (blocks.get(pos) != null && blocks.get(pos).is(OceaniaBlocks.RAFT_HELM)
                && raft.isSeatOccupied(pos)) {
            return net.minecraft.network.chat.Component.translatable("oceania.raft.helm_occupied");
        }
        return null;
    }

    /**
     * Removes a helm. If the core moves with it, another seat becomes the core; without one the
     * whole raft is dismantled via {@link #dismantle(RaftEntity, BlockPos, ServerPlayer)}.
     *
     * @return False if the raft was dismantled instead.
     * <p>
     * True for a normal removal.
     */
    public static boolean removeHelm(RaftEntity raft, BlockPos pos, @Nullable ServerPlayer player) {
        net.minecraft.core.BlockPos localPos = pos;
        RaftBlocks blocks = raft.blocks();
        // Read before removal, because the dropped item is derived from the helm's state.
        BlockState state = raft.raftLevel().getBlockState(localPos);
        // Also true when the raft has no core at all, so any helm removal then has to find one.
        boolean coreMoves = blocks.isCoreHelm(localPos) || blocks.core() == null;

        // Picks another seat, not one sitting directly above the removed helm, as the new core.
        if (coreMoves) {
            BlockPos successor = null;
            for (BlockPos seat : blocks.seats()) {
                // A seat one level above the removed helm, within the 3x3 columns around it, is
                // skipped as a successor. The first other seat in the order of seats() becomes the
                // core.
                boolean under = seat.getY() - 1 == localPos.getY()
                        && Math.abs(seat.getX() - localPos.getX()) <= 1
                        && Math.abs(seat.getZ() - localPos.getZ()) <= 1;
                if (!seat.equals(localPos) && !under) {
                    successor = seat;
                    break;
                }
            }
            if (successor == null) {
                // The core is not changed before this call, so dismantle still centres on the old
                // core, or on this helm if there is none. Returning false tells the caller the
                // raft is gone.
                dismantle(raft, localPos, player);
                return false;
            }
            // The core is moved before the helm cell is cleared.
            blocks.setCore(successor);
        }

        raft.raftLevel().removeBlock(localPos, false);

        if (player == null || !player.isCreative()) {
            spawnItem((ServerLevel) raft.level(), raft, raft.toWorld(Vec3.atCenterOf(localPos)),
                    new ItemStack(RaftHelmBlock.houseboat(state)));
        }

        // A full resync is needed only when the core changed.
        if (coreMoves) raft.syncAll();
        return true;
    }

    /**
     * Full raft teardown: outside creative every block outside the core and the 3x3 below it drops
     * as its items (container contents included) and the raft itself drops as one houseboat item.
     */
    public static void dismantle(RaftEntity raft, BlockPos helmPos, @Nullable ServerPlayer player) {
        ServerLevel real = (ServerLevel) raft.level();
        RaftLevel level = raft.raftLevel();
        BlockPos core = raft.blocks().core() != null ? raft.blocks().core() : helmPos;
        Set<BlockPos> absorbed = new HashSet<>();
        absorbed.add(core);
        // The houseboat item stands for the core and the 3x3 cells one level below it: ten cells,
        // which are never dropped separately.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) absorbed.add(core.offset(dx, -1, dz));
        }
        boolean creative = player != null && player.isCreative();

        if (!creative) {
            for (Map.Entry<BlockPos, BlockState> e : raft.blocks().all().entrySet()) {
                BlockPos pos = e.getKey();
                if (absorbed.contains(pos)) continue; // part of the houseboat item

                BlockState state = e.getValue();
                BlockEntity blockEntity = level.getBlockEntity(pos);
                BlockPos worldPos = level.worldBlockPos(pos);
                Vec3 centre = raft.toWorld(Vec3.atCenterOf(pos));

                // Drops are computed as if with an empty hand, since no tool is involved in a
                // teardown.
                for (ItemStack drop : Block.getDrops(state, real, worldPos, blockEntity, player, ItemStack.EMPTY)) {
                    // Passing no raft skips the deck test, so drops over water go to the surface
                    // even under the raft that is being discarded.
                    spawnItem(real, null, centre, drop);
                }
                // container contents are dropped separately and then cleared
                if (blockEntity instanceof net.minecraft.world.Container container) {
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        ItemStack held = container.getItem(i);
                        // Copies are spawned because clearContent empties the container right
                        // after.
                        if (!held.isEmpty()) spawnItem(real, null, centre, held.copy());
                    }
                    container.clearContent();
                }
            }
            // One houseboat item per teardown, spawned at the helm that triggered it and only
            // outside creative.
            spawnItem(real, null, raft.toWorld(Vec3.atCenterOf(helmPos)), new ItemStack(raft.houseboatItem()));
        }

        // let RaftBeds clean up before the raft goes away
        RaftBeds.onRaftRemoved(raft);
        raft.discard();
    }

    /**
     * Spawns an item near a world-space {@code centre}, with a small random offset.
     */
    static void spawnItem(ServerLevel real, @Nullable RaftEntity raft, Vec3 centre, ItemStack stack) {
        // Each axis is offset by up to ±0.25. The extra -0.125 on y shifts that range to
        // -0.375..+0.125.
        double x = centre.x + Mth.nextDouble(real.getRandom(), -0.25, 0.25);
        double y = centre.y + Mth.nextDouble(real.getRandom(), -0.25, 0.25) - 0.125;
        double z = centre.z + Mth.nextDouble(real.getRandom(), -0.25, 0.25);
        spawnItemAt(real, raft, new Vec3(x, y, z), stack, null);
    }

    /**
     * Spawns an item at a world-space {@code at}. Unless it is over the raft's deck, an item with
     * water a few blocks below is put just under the water surface instead.
     */
    static void spawnItemAt(ServerLevel real, @Nullable RaftEntity raft, Vec3 at, ItemStack stack,
                            @Nullable Vec3 velocity) {
        ItemEntity item = null;
        // Items over the deck stay at the given point. Elsewhere they move to water below when
        // water is found.
        if (raft == null || !overDeck(raft, at)) {
            double surface = waterSurfaceBelow(real, at.x, at.y, at.z);
            // just under the surface with a small random horizontal drift
            if (!Double.isNaN(surface)) item = new ItemEntity(real, at.x, surface - 0.2, at.z, stack,
                    Mth.nextDouble(real.getRandom(), -0.05, 0.05), 0.0,
                    Mth.nextDouble(real.getRandom(), -0.05, 0.05));
        }
        if (item == null) {
            item = new ItemEntity(real, at.x, at.y, at.z, stack);
            // A given velocity is used only when the item was not moved to water.
            if (velocity != null) item.setDeltaMovement(velocity);
        }
        item.setDefaultPickUpDelay();
        real.addFreshEntity(item);
    }

    /**
     * Whether a world-space point lies above the bottom of one of the raft's colliders.
     */
    private static boolean overDeck(RaftEntity raft, Vec3 world) {
        Vec3 local = raft.toLocal(world);
        for (net.minecraft.world.phys.AABB box : raft.blocks().colliders()) {
            // The x/z bounds are inclusive. There is no upper y bound, so any height above a
            // collider's bottom counts.
            if (local.x >= box.minX && local.x <= box.maxX
                    && local.z >= box.minZ && local.z <= box.maxZ && box.minY < local.y) return true;
        }
        return false;
    }

    private static double waterSurfaceBelow(ServerLevel level, double x, double y, double z) {
        net.minecraft.core.BlockPos.MutableBlockPos pos = new net.minecraft.core.BlockPos.MutableBlockPos(
                Mth.floor(x), Mth.floor(y), Mth.floor(z));
        // Checks the starting cell and the three below it. The surface is the cell's y plus the
        // fluid height in that cell, and NaN means no water was found.
        for (int i = 0; i < 4; i++) {
            net.minecraft.world.level.material.FluidState fluid = level.getFluidState(pos);
            if (fluid.is(net.minecraft.tags.FluidTags.WATER)) {
                return pos.getY() + fluid.getHeight(level, pos);
            }
            pos.move(0, -1, 0);
        }
        return Double.NaN;
    }

    /**
     * Destroy progress with players standing on a raft treated as on ground.
     */
    private static float destroyProgress(ServerPlayer player, BlockState state, RaftLevel level, BlockPos pos) {
        // Destroy progress is lower when the player is off the ground, so a player on a raft
        // counts as grounded for this one call. The finally block is reached only when onGround
        // was false, so setting it back to false restores the earlier value even if the call
        // throws.
        if (!player.onGround() && ((RaftRider) player).oceania$isOnRaft(player.level().getGameTime())) {
            player.setOnGround(true);
            try {
                return state.getDestroyProgress(player, level, pos);
            } finally {
                player.setOnGround(false);
            }
        }
        return state.getDestroyProgress(player, level, pos);
    }

    /**
     * Starts or cancels mining a raft block. Survival breaks accumulate progress in {@link #tick},
     * ending in {@link #destroy}.
     */
    static void handleAttack(ServerPlayer player, RaftNetworking.AttackPayload payload) {
        RaftRider rider = (RaftRider) player;
        // a released attack cancels any break in progress
        if (!payload.start()) {
            abort(player);
            return;
        }

        RaftEntity raft = raft(player, payload.raftId());
        if (raft == null || !raft.withinReach(player, payload.pos(), 1.0)) {
            abort(player);
            return;
        }
        RaftLevel level = raft.raftLevel();
        BlockPos pos = payload.pos();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            abort(player);
            return;
        }

        // spectator/adventure limits: denied cells never start mining
        if (player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())) {
            abort(player);
            return;
        }

        Component problem = problem(raft, pos);
        if (problem != null) {
            player.sendOverlayMessage(problem);
            abort(player);
            return;
        }

        // re-attacking the block already being mined keeps the accumulated progress
        Breaking current = rider.oceania$breaking();
        // Returns without resetting, so startTick and the accumulated progress are kept.
        if (current != null && current.raftId == raft.getId() && current.pos.equals(pos)) return;
        // Clears any earlier break, including its shown stage, before a new one starts.
        abort(player);

        long now = player.level().getGameTime();
        if (player.isCreative()) {
            // instant, but throttled by a short cooldown
            if (now >= rider.oceania$breakCooldownUntil()) {
                destroy(player, raft, pos);
                // Five ticks between creative breaks: a break on tick 200 allows the next on tick
                // 205.
                rider.oceania$setBreakCooldownUntil(now + 5L);
            } else {
                // still cooling down: tick() breaks it once the cooldown is over
                rider.oceania$setBreaking(new Breaking(raft.getId(), pos, now));
            }
            return;
        }

        // The block's attack hook runs before progress is measured, as on a normal first hit.
        state.attack(level, pos, player);
        // a block broken in a single hit is destroyed right away
        float f = destroyProgress(player, state, level, pos);
        if (f >= 1.0F) {
            destroy(player, raft, pos);
            return;
        }
        Breaking breaking = new Breaking(raft.getId(), pos, now);
        rider.oceania$setBreaking(breaking);
        // f is below 1 here, so the stage is 0..9. f = 0.25 gives stage 2.
        breaking.lastStage = (int) (f * 10.0F);
        raft.syncBreakProgress(pos, breaking.lastStage);
    }

    private static void abort(ServerPlayer player) {
        RaftRider rider = (RaftRider) player;
        Breaking breaking = rider.oceania$breaking();
        if (breaking == null) return;
        rider.oceania$setBreaking(null);
        RaftEntity raft = raft(player, breaking.raftId);
        // A clear is sent only if a stage was ever sent.
        if (raft != null && breaking.lastStage >= 0) {
            raft.syncBreakProgress(breaking.pos, -1);
        }
    }

    private static void tick(net.minecraft.server.MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            RaftRider rider = (RaftRider) player;
            Breaking breaking = rider.oceania$breaking();
            if (breaking == null) continue;
            RaftEntity raft = raft(player, breaking.raftId);
            // Reach, life and the raft are checked again every tick, so walking away or dying
            // cancels the break.
            if (raft == null || !raft.withinReach(player, breaking.pos, 1.0) || !player.isAlive()) {
                abort(player);
                continue;
            }
            RaftLevel level = raft.raftLevel();
            BlockState state = level.getBlockState(breaking.pos);
            if (state.isAir()) {
                abort(player);
                continue;
            }
            long now = player.level().getGameTime();
            // pending creative breaks fire as soon as the cooldown runs out
            if (player.isCreative()) {
                if (now >= rider.oceania$breakCooldownUntil()) {
                    // Cleared before destroy, so the break cannot fire again next tick.
                    rider.oceania$setBreaking(null);
                    destroy(player, raft, breaking.pos);
                    rider.oceania$setBreakCooldownUntil(now + 5L);
                }
                continue;
            }
            // progress grows with the ticks since the break started
            float f = destroyProgress(player, state, level, breaking.pos) * (now - breaking.startTick + 1L);
            int stage = (int) (f * 10.0F);
            if (f >= 1.0F) {
                rider.oceania$setBreaking(null);
                // The crack overlay is cleared before the block goes.
                raft.syncBreakProgress(breaking.pos, -1);
                destroy(player, raft, breaking.pos);
                // Also set after survival breaks, so a switch to creative waits out the cooldown.
                rider.oceania$setBreakCooldownUntil(now + 5L);
                continue;
            }
            if (stage != breaking.lastStage) {
                breaking.lastStage = stage;
                raft.syncBreakProgress(breaking.pos, stage);
            }
        }
    }

    /**
     * Breaks one raft block the way {@code ServerPlayerGameMode#destroyBlock} breaks a world
     * block: block lifecycle, tool damage, stats and drops, the latter only with the correct tool.
     */
    public static boolean destroy(ServerPlayer player, RaftEntity raft, BlockPos pos) {
        RaftLevel level = raft.raftLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;

        // the held item may refuse to break this block
        if (!player.getMainHandItem().canDestroyBlock(state, level, pos, player)) return false;

        // spectator cannot break, adventure only with permission
        if (player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())) return false;

        Block block = state.getBlock();
        // occupied helms and the core cannot be broken
        Component problem = problem(raft, pos);
        if (problem != null) {
            player.sendOverlayMessage(problem);
            return false;
        }

        if (state.is(OceaniaBlocks.RAFT_HELM)) {
            // A helm skips tool damage, stats and loot. removeHelm drops the helm item itself, and
            // true is returned even if the raft was dismantled.
            block.playerWillDestroy(level, pos, state, player);
            removeHelm(raft, pos, player);
            return true;
        }

        // Taken before removal, because the loot needs the block entity.
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // The state returned here, not the earlier one, is used for destroy, the tool check and
        // drops.
        BlockState broken = block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        // The destroy hook runs only if the cell was really cleared.
        if (removed) block.destroy(level, pos, broken);

        if (player.isCreative()) return true; // creative skips tool damage, stats and drops

        ItemStack tool = player.getMainHandItem();
        // Drops use a copy taken before mineBlock, so durability loss or the tool breaking on this
        // block does not change what the loot sees.
        ItemStack toolBefore = tool.copy();
        // Checked before mineBlock, since the tool may break there.
        boolean correctTool = player.hasCorrectToolForDrops(broken);
        // Tool damage applies even when removal failed or the tool is wrong for drops.
        tool.mineBlock(level, broken, pos, player); // durability and on-break item effects

        if (removed && correctTool) {
            player.awardStat(Stats.BLOCK_MINED.get(block));
            // The same exhaustion a player gets for mining a world block.
            player.causeFoodExhaustion(0.005F);
            dropResources(player, raft, broken, pos, blockEntity, toolBefore);
        }
        return true;
    }

    private static void dropResources(ServerPlayer player, RaftEntity raft, BlockState state, BlockPos pos,
                                      @Nullable BlockEntity blockEntity, ItemStack tool) {
        ServerLevel real = player.level();
        // Loot and after-break effects use the world position that matches this raft cell.
        BlockPos worldPos = raft.raftLevel().worldBlockPos(pos);
        Vec3 centre = raft.toWorld(Vec3.atCenterOf(pos));
        for (ItemStack drop : Block.getDrops(state, real, worldPos, blockEntity, player, tool)) {
            spawnItem(real, raft, centre, drop);
        }
        // experience and other after-break effects
        state.spawnAfterBreak(real, worldPos, tool, true);
    }
}
