package com.syvemex.raft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syvemex.Oceania;
import com.syvemex.mixin.raft.PlayerSleepAccessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Beds placed on rafts: remembered per player, kept in step with the raft's
 * movement, and used to respawn the player on the raft after a death.
 */
public final class RaftBeds {
    private RaftBeds() {}

    /** Where one player's bed is: the raft, its position on the raft, and the world block it was last at. */
    public record RaftBed(UUID raft, BlockPos local, BlockPos lastWorld) {
        public static final Codec<RaftBed> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                        UUIDUtil.CODEC.fieldOf("Raft").forGetter(RaftBed::raft),
                        BlockPos.CODEC.fieldOf("Local").forGetter(RaftBed::local),
                        BlockPos.CODEC.fieldOf("World").forGetter(RaftBed::lastWorld)
                ).apply(instance, RaftBed::new));

        /** Same raft and same local position; the world position is ignored. */
        boolean sameBed(@Nullable RaftBed other) {
            // Leaves the world position out, since it changes as the raft moves; use() relies on
            // this to send the spawn-set message only when the bed is a different one.
            return other != null && other.raft.equals(raft) && other.local.equals(local);
        }
    }

    public static void init() {
        ServerPlayerEvents.AFTER_RESPAWN.register(RaftBeds::afterRespawn);
        // The cast picks the tick(MinecraftServer) overload; without it the method reference would
        // be ambiguous with tick(RaftEntity).
        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) RaftBeds::tick);
    }

    public static boolean hasBed(ServerPlayer player) {
        return ((RaftRider) player).oceania$bed() != null;
    }

    public static boolean isSleepingOnRaft(ServerPlayer player) {
        return ((RaftRider) player).oceania$sleepingIn() != null;
    }

    /**
     * Using a bed on the raft: sets it as the player's spawn and, if the usual
     * bed checks pass, puts the player to sleep in it.
     */
    static void use(ServerPlayer player, RaftEntity raft, BlockPos pos, BlockState state) {
        RaftLevel level = raft.raftLevel();
        // Beds are handled from the head half. From the foot, the head is one block along FACING;
        // if that block is no longer a bed, nothing happens.
        if (state.getValue(BedBlock.PART) != BedPart.HEAD) {
            pos = pos.relative(state.getValue(BedBlock.FACING));
            state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof BedBlock)) {
                return;
            }
        }
        if (state.getValue(BedBlock.OCCUPIED)) {
            player.sendOverlayMessage(Component.translatable("block.minecraft.bed.occupied"));
            return;
        }
        if (player.isSleeping() || !player.isAlive()) {
            return;
        }
        Vec3 bedBottom = raft.toWorld(Vec3.atBottomCenterOf(pos));
        // Reach is measured from the bed's current world position, since the raft may have moved
        // or turned. The limits are 3 blocks on X and Z and 2 on Y.
        if (Math.abs(player.getX() - bedBottom.x) > 3.0
                || Math.abs(player.getY() - bedBottom.y) > 2.0
                || Math.abs(player.getZ() - bedBottom.z) > 3.0) {
            player.sendOverlayMessage(Player.BedSleepingProblem.TOO_FAR_AWAY.message());
            return;
        }
        RaftRider rider = (RaftRider) player;
        // lastWorld is the world block holding the head half's bottom centre. The bed rule, the
        // sleeping position and respawns all use it.
        RaftBed bed = new RaftBed(raft.getUUID(), pos, BlockPos.containing(bedBottom));
        // Compared before the new bed overwrites the remembered one.
        boolean same = bed.sameBed(rider.oceania$bed());
        rider.oceania$setBed(bed);
        // the raft bed replaces any vanilla respawn point
        player.setRespawnPosition(null, false);
        if (!same) {
            player.sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
        }
        // checked after the bed is remembered, so a bed that can't be slept in now still sets the spawn
        BedRule rule = ((AbstractBedBlock) state.getBlock()).getBedRule(player.level(), bed.lastWorld());
        if (!rule.canSleep(player.level())) {
            player.sendOverlayMessage(rule.asProblem().message());
            return;
        }
        if (!player.isCreative()) {
            // Monsters within 8 blocks horizontally and 5 vertically of the bed keep non-creative
            // players from sleeping.
            AABB around = new AABB(
                    bedBottom.x - 8.0, bedBottom.y - 5.0, bedBottom.z - 8.0,
                    bedBottom.x + 8.0, bedBottom.y + 5.0, bedBottom.z + 8.0);
            if (!player.level().getEntitiesOfClass(
                    Monster.class, around, monster -> monster.isPreventingPlayerRest(player.level(), player)).isEmpty()) {
                player.sendOverlayMessage(Player.BedSleepingProblem.NOT_SAFE.message());
                return;
            }
        }
        level.setBlock(pos, state.setValue(BedBlock.OCCUPIED, true), 3);
        // A passenger would be carried by its vehicle instead of staying where hold() puts it.
        if (player.isPassenger()) {
            player.stopRiding();
        }
        player.setPose(Pose.SLEEPING);
        // Setting a sleeping position makes isSleeping() true. tick(RaftEntity) treats its loss as
        // the player getting up.
        player.setSleepingPos(bed.lastWorld());
        hold(player, raft, pos, state);
        player.setDeltaMovement(Vec3.ZERO);
        player.needsSync = true;
        ((PlayerSleepAccessor) player).oceania$setSleepCounter(0);
        // lets the raft tick keep the sleeper on the bed
        rider.oceania$setSleepingIn(bed);
        player.awardStat(Stats.SLEEP_IN_BED);
        CriteriaTriggers.SLEPT_IN_BED.trigger(player);
        // Only a warning: the player still lies down.
        if (!player.level().canSleepThroughNights()) {
            player.sendOverlayMessage(Component.translatable("sleep.not_possible"));
        }
        // Lets the level count this player toward skipping the night.
        player.level().updateSleepingPlayerList();
    }

    /** Keeps a sleeping player at the bed's current world position, lying along the bed. */
    private static void hold(ServerPlayer player, RaftEntity raft, BlockPos pos, BlockState state) {
        // The player lies centred on the head block, 0.6875 (11/16) of a block above its base.
        // This is converted through the raft's current position and rotation.
        Vec3 centre = raft.toWorld(new Vec3(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5));
        // Turns the bed's direction into a yaw, then removes the raft's own rotation. Example: a
        // bed facing north on a raft at yaw 0 gives 90 - 0 - 0 = 90.
        float yaw = 90.0F - state.getValue(BedBlock.FACING).getOpposite().toYRot() - raft.getYRot();
        // Moves of more than 0.001 blocks (squared distance 1.0E-6) go through the connection so
        // the client follows. Smaller moves, and players without a connection, are set directly,
        // so no packet is sent every tick.
        if (player.position().distanceToSqr(centre) > 1.0E-6 && player.connection != null) {
            player.connection.teleport(centre.x, centre.y, centre.z, yaw, 0.0F);
        } else {
            player.setPos(centre.x, centre.y, centre.z);
            player.setYRot(yaw);
            player.setXRot(0.0F);
        }
        player.setYBodyRot(yaw);
        player.setYHeadRot(yaw);
    }

    /** Keeps each player's bed world position up to date and holds sleepers on their beds. */
    static void tick(RaftEntity raft) {
        // Runs once per raft for every player in the raft's level. Only beds and sleepers that
        // refer to this raft's UUID are acted on.
        for (Player p : raft.level().players()) {
            if (!(p instanceof ServerPlayer player) || !(p instanceof RaftRider rider)) {
                continue;
            }
            RaftBed bed = rider.oceania$bed();
            if (bed != null && bed.raft.equals(raft.getUUID())) {
                BlockPos world = BlockPos.containing(raft.toWorld(Vec3.atBottomCenterOf(bed.local)));
                // A new record is made only when the world block actually changes.
                if (!world.equals(bed.lastWorld)) {
                    rider.oceania$setBed(new RaftBed(bed.raft, bed.local, world));
                }
            }
            RaftBed sleeping = rider.oceania$sleepingIn();
            if (sleeping != null && sleeping.raft.equals(raft.getUUID())) {
                // The player got up some other way, so the bed is freed and the sleeping record
                // cleared.
                if (!player.isSleeping()) {
                    onStopSleeping(player);
                    continue;
                }
                BlockState state = raft.raftLevel().getBlockState(sleeping.local);
                if (!(state.getBlock() instanceof BedBlock)) {
                    // The bed block is gone. The sleeping record stays until a later tick finds
                    // the player awake and calls onStopSleeping.
                    player.stopSleepInBed(true, true);
                    continue;
                }
                hold(player, raft, sleeping.local, state);
            }
        }
    }

    /** Wakes players sleeping on the removed raft and forgets beds that were on it. */
    public static void onRaftRemoved(RaftEntity raft) {
        for (Player p : raft.level().players()) {
            if (!(p instanceof ServerPlayer player) || !(p instanceof RaftRider rider)) {
                continue;
            }
            RaftBed sleeping = rider.oceania$sleepingIn();
            if (sleeping != null && sleeping.raft.equals(raft.getUUID())) {
                // Cleared before waking, so a later onStopSleeping call returns early instead of
                // editing the removed raft.
                rider.oceania$setSleepingIn(null);
                if (player.isSleeping()) {
                    player.stopSleepInBed(true, true);
                }
            }
            RaftBed bed = rider.oceania$bed();
            if (bed != null && bed.raft.equals(raft.getUUID())) {
                rider.oceania$setBed(null);
            }
        }
    }

    /** Marks the raft bed as free again once its sleeper gets up. */
    public static void onStopSleeping(ServerPlayer player) {
        RaftRider rider = (RaftRider) player;
        RaftBed bed = rider.oceania$sleepingIn();
        if (bed == null) {
            return;
        }
        rider.oceania$setSleepingIn(null);
        // Only a raft loaded in the player's level is updated. The bed is freed only if it is
        // still a bed and still marked occupied.
        if (player.level().getEntity(bed.raft) instanceof RaftEntity raft) {
            BlockState state = raft.raftLevel().getBlockState(bed.local);
            if (state.getBlock() instanceof BedBlock && state.getValue(BedBlock.OCCUPIED)) {
                raft.raftLevel().setBlock(bed.local, state.setValue(BedBlock.OCCUPIED, false), 3);
            }
        }
    }

    /** After a death, moves the player to where the bed was last seen and waits there for the raft. */
    private static void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
        // alive is true when the player is copied without dying, as when leaving the End. Only
        // deaths are redirected.
        if (alive) {
            return;
        }
        RaftBed bed = ((RaftRider) newPlayer).oceania$bed();
        if (bed == null) {
            return;
        }
        // Raft respawns always go to the overworld.
        ServerLevel level = newPlayer.level().getServer().overworld();
        // the respawn position vanilla chose is the fallback
        Pending pending = new Pending(bed, newPlayer.position(), newPlayer.getYRot());
        // The player waits centred one block above where the bed was last seen until
        // tick(MinecraftServer) finds the raft.
        newPlayer.teleportTo(level, bed.lastWorld.getX() + 0.5, bed.lastWorld.getY() + 1.0, bed.lastWorld.getZ() + 0.5,
                Set.of(), newPlayer.getYRot(), 0.0F, false);
        // One entry per player; a new death replaces an older pending respawn.
        PENDING.put(newPlayer.getUUID(), pending);
    }

    private static final class Pending {
        final RaftBed bed;
        final Vec3 fallback;
        final float fallbackYaw;
        /**
         * Ticks spent waiting without finding the raft.
         */
        int ticks;

        Pending(RaftBed bed, Vec3 fallback, float fallbackYaw) {
            this.bed = bed;
            this.fallback = fallback;
            this.fallbackYaw = fallbackYaw;
        }
    }

    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /** Ticks to wait for the raft before giving up on a pending respawn. */
    private static final int PENDING_TIMEOUT = 200;

    /**
     * Where to stand up next to the bed, in raft-local coordinates.
     *
     * <p>Empty when the bed is gone or there is no free place beside it.
     */
    private static Optional<Vec3> standUpSpot(RaftEntity raft, RaftBed bed, float worldYaw) {
        BlockState state = raft.raftLevel().getBlockState(bed.local);
        if (!(state.getBlock() instanceof BedBlock)) {
            return Optional.empty();
        }
        // The player's yaw is made relative to the raft, since the search runs in the raft's own
        // coordinates.
        return BedBlock.findStandUpPosition(EntityTypes.PLAYER, raft.raftLevel(), bed.local,
                state.getValue(BedBlock.FACING), worldYaw - raft.getYRot());
    }

    /**
     * Drops the raft bed, tells the client no respawn block was available and
     * sends the player back to the position vanilla respawned them at.
     */
    private static void failRespawn(ServerPlayer player, Pending pending) {
        ((RaftRider) player).oceania$setBed(null);
        player.connection.send(new ClientboundGameEventPacket(
                ClientboundGameEventPacket.NO_RESPAWN_BLOCK_AVAILABLE, 0.0F));
        player.teleportTo(player.level().getServer().overworld(),
                pending.fallback.x, pending.fallback.y, pending.fallback.z,
                Set.of(), pending.fallbackYaw, 0.0F, false);
    }

    /** Finishes pending respawns once the raft is loaded, or falls back when it doesn't turn up. */
    private static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Pending>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Pending> entry = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // The player logged out, so the pending respawn is dropped.
            if (player == null) {
                it.remove();
                continue;
            }

            Pending pending = entry.getValue();
            RaftBed bed = pending.bed;
            ServerLevel level = player.level();
            Entity entity = level.getEntity(bed.raft);

            // A raft marked removed is treated like a missing one.
            if (entity instanceof RaftEntity raft && !raft.isRemoved()) {
                Optional<Vec3> spot = standUpSpot(raft, bed, player.getYRot());
                if (spot.isEmpty()) {
                    Oceania.LOGGER.info("[raft] {}'s raft bed {} is gone or boxed in; world spawn instead",
                            player.getGameProfile().name(), bed.local);
                    failRespawn(player, pending);
                } else {
                    Vec3 world = raft.toWorld(spot.get());
                    Vec3 bedCentre = raft.toWorld(Vec3.atCenterOf(bed.local));
                    // face the bed
                    float yaw = (float) (Mth.atan2(bedCentre.z - world.z, bedCentre.x - world.x) * (180.0 / Math.PI)) - 90.0F;
                    player.teleportTo(level, world.x, world.y, world.z, Set.of(), yaw, 0.0F, false);
                    Oceania.LOGGER.info("[raft] {} respawned on raft {}", player.getGameProfile().name(), bed.raft);
                }
                it.remove();
                continue;
            }

            ChunkPos chunk = ChunkPos.containing(bed.lastWorld);
            // The chunk load is requested only on the first waiting tick.
            if (pending.ticks == 0) {
                level.getChunk(chunk.x(), chunk.z());
            }
            pending.ticks++;
            // give up once the chunk's entities are loaded without the raft, or after the timeout
            if (level.areEntitiesLoaded(chunk.pack()) && pending.ticks > 20 || pending.ticks > PENDING_TIMEOUT) {
                Oceania.LOGGER.info("[raft] {}'s raft {} is gone; world spawn instead",
                        player.getGameProfile().name(), bed.raft);
                failRespawn(player, pending);
                it.remove();
            }
        }
    }
}
