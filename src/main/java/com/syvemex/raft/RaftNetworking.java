/*
 * Defines the raft network protocol, made of eight payload records that each carry a fixed TYPE id
 * and a StreamCodec whose writer and reader handle fields in the same order. init() registers
 * three serverbound types (use, attack, walker), whose receivers pass the sending player and
 * payload to RaftInteraction. It also registers five clientbound types (full design, single cell,
 * block event, break progress, riders). Server code then pushes clientbound payloads with
 * sendToTracking, to every player tracking a raft entity, or with send, to one player. Each
 * payload starts with the raft's entity id as a varint, so the receiver can find the raft first.
 */
package com.syvemex.raft;

import com.syvemex.Oceania;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** The raft wire protocol: payload types, their codecs and the server receivers. */
public final class RaftNetworking {
    private RaftNetworking() {}

    /**
     * Writes 24 bytes: x, y, z as raw doubles with no compression, so positions keep full
     * precision.
     */
    static void writeVec3(RegistryFriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.x);
        buf.writeDouble(v.y);
        buf.writeDouble(v.z);
    }

    /**
     * Java evaluates constructor arguments left to right, so the three reads come back as x, y, z,
     * matching writeVec3.
     */
    static Vec3 readVec3(RegistryFriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /** Every rider's local feet position, three doubles per player id. */
    public record RidersPayload(int raftId, int[] playerIds, double[] locals) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RidersPayload> TYPE =
                new CustomPacketPayload.Type<>(Oceania.id("raft_riders"));
        /**
         * The layout is the raft id, then the player ids as a length-prefixed varint array, then
         * the locals as raw doubles with no length of their own. The reader therefore assumes
         * exactly three doubles per player id. A sender whose locals length differs from 3 ×
         * playerIds.length would leave the stream misaligned.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RidersPayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.raftId);
                    buf.writeVarIntArray(p.playerIds);
                    for (double d : p.locals) buf.writeDouble(d);
                },
                buf -> {
                    int id = buf.readVarInt();
                    int[] pids = buf.readVarIntArray();
                    // For example, 2 riders give 6 doubles, read as 48 bytes: x, y, z for the
                    // first id, then x, y, z for the second.
                    double[] locals = new double[pids.length * 3];
                    for (int i = 0; i < locals.length; i++) locals[i] = buf.readDouble();
                    return new RidersPayload(id, pids, locals);
                });

        @Override public Type<RidersPayload> type() { return TYPE; }
    }

    public record UsePayload(int raftId, BlockPos pos, Direction face, Vec3 hit) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<UsePayload> TYPE =
                new CustomPacketPayload.Type<>(Oceania.id("raft_use"));
        public static final StreamCodec<RegistryFriendlyByteBuf, UsePayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.raftId);
                    buf.writeBlockPos(p.pos);
                    // writeEnum sends the Direction's ordinal as a varint, and readEnum maps it
                    // back, so both sides need the same enum order.
                    buf.writeEnum(p.face);
                    writeVec3(buf, p.hit);
                },
                buf -> new UsePayload(buf.readVarInt(), buf.readBlockPos(), buf.readEnum(Direction.class), readVec3(buf)));

        @Override public Type<UsePayload> type() { return TYPE; }
    }

    public record AttackPayload(int raftId, BlockPos pos, Direction face, boolean start) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AttackPayload> TYPE =
                new CustomPacketPayload.Type<>(Oceania.id("raft_attack"));
        public static final StreamCodec<RegistryFriendlyByteBuf, AttackPayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.raftId);
                    buf.writeBlockPos(p.pos);
                    buf.writeEnum(p.face);
                    // The start flag is the final byte, which the reader takes last after the
                    // face.
                    buf.writeBoolean(p.start);
                },
                buf -> new AttackPayload(buf.readVarInt(), buf.readBlockPos(), buf.readEnum(Direction.class),
                        buf.readBoolean()));

        @Override public Type<AttackPayload> type() { return TYPE; }
    }

    /** The client's latest local feet position on the raft. */
    public record WalkerPayload(int raftId, Vec3 local) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<WalkerPayload> TYPE =
                new CustomPacketPayload.Type<>(Oceania.id("raft_walker"));
        public static final StreamCodec<RegistryFriendlyByteBuf, WalkerPayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.raftId);
                    writeVec3(buf, p.local);
                },
                buf -> new WalkerPayload(buf.readVarInt(), readVec3(buf)));

        @Override public Type<WalkerPayload> type() { return TYPE; }
    }

    /** The whole design of a raft. */
    public record BlocksPayload(int raftId, CompoundTag blocks) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<BlocksPayload> TYPE =
                new CustomPacketPayload.Type<>(Oceania.id("raft_blocks"));
        public static final StreamCodec<RegistryFriendlyByteBuf, BlocksPayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.raftId);
                    // The whole design goes across as one NBT compound, so its size grows with the
                    // number of cells.
                    buf.writeNbt(p.blocks);
                },
                buf -> new BlocksPayload(buf.readVarInt(), buf.readNbt()));

        @Override public Type<BlocksPayload> type() { return TYPE; }
    }

    /** One cell changed; {@code nbt} is its block entity data, if any. */
    public record BlockPayload(int raftId, BlockPos pos, BlockState state, @Nullable CompoundTag nbt)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<BlockPayload> TYPE =
                new CustomPacketPayload.Type<>(Oceania.id("raft_block"));
        public static final StreamCodec<RegistryFriendlyByteBuf, BlockPayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.raftId);
                    buf.writeBlockPos(p.pos);
                    // The state travels as its numeric id from Block.getId and is rebuilt with
                    // Block.stateById. Both ends must therefore share the same block-state id
                    // table.
                    buf.writeVarInt(Block.getId(p.state));
                    // writeNullable first writes a presence boolean, then the tag only when nbt is
                    // non-null. The reader mirrors this, so cells without block entity data cost
                    // one byte.
                    buf.writeNullable(p.nbt, (FriendlyByteBuf b, CompoundTag tag) -> b.writeNbt(tag));
                },
                buf -> new BlockPayload(buf.readVarInt(), buf.readBlockPos(), Block.stateById(buf.readVarInt()),
                        buf.readNullable((FriendlyByteBuf b) -> b.readNbt())));

        @Override public Type<BlockPayload> type() { return TYPE; }
    }

    /** The vanilla block-event channel for a raft cell. */
    public record BlockEventPayload(int raftId, BlockPos pos, int eventType, int data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<BlockEventPayload> TYPE =
                new CustomPacketPayload.Type<>(Oceania.id("raft_block_event"));
        public static final StreamCodec<RegistryFriendlyByteBuf, BlockEventPayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.raftId);
                    buf.writeBlockPos(p.pos);
                    buf.writeVarInt(p.eventType);
                    // The event type and data are both plain varints. Their meaning is left to the
                    // block that handles the event on the client.
                    buf.writeVarInt(p.data);
                },
                buf -> new BlockEventPayload(buf.readVarInt(), buf.readBlockPos(), buf.readVarInt(), buf.readVarInt()));

        @Override public Type<BlockEventPayload> type() { return TYPE; }
    }

    /** Drives the destruction overlay on the cell's local position. */
    public record BreakProgressPayload(int raftId, BlockPos pos, int stage) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<BreakProgressPayload> TYPE =
                new CustomPacketPayload.Type<>(Oceania.id("raft_break_progress"));
        public static final StreamCodec<RegistryFriendlyByteBuf, BreakProgressPayload> CODEC = StreamCodec.of(
                (buf, p) -> {
                    buf.writeVarInt(p.raftId);
                    buf.writeBlockPos(p.pos);
                    // The stage is sent unchecked as a varint; interpreting its range is up to the
                    // receiver.
                    buf.writeVarInt(p.stage);
                },
                buf -> new BreakProgressPayload(buf.readVarInt(), buf.readBlockPos(), buf.readVarInt()));

        @Override public Type<BreakProgressPayload> type() { return TYPE; }
    }

    /** Registers payload types and the server receivers. */
    public static void init() {
        // The serverbound types are registered before the receivers that consume them, further
        // down in init().
        PayloadTypeRegistry.serverboundPlay().register(UsePayload.TYPE, UsePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AttackPayload.TYPE, AttackPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(WalkerPayload.TYPE, WalkerPayload.CODEC);
        // The clientbound types must be registered here before any sendToTracking or send call
        // uses them.
        PayloadTypeRegistry.clientboundPlay().register(BlocksPayload.TYPE, BlocksPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BlockPayload.TYPE, BlockPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BlockEventPayload.TYPE, BlockEventPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BreakProgressPayload.TYPE, BreakProgressPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RidersPayload.TYPE, RidersPayload.CODEC);
        // Each receiver passes the sending player from the context, so RaftInteraction acts on
        // behalf of that player.
        ServerPlayNetworking.registerGlobalReceiver(UsePayload.TYPE,
                (payload, ctx) -> RaftInteraction.handleUse(ctx.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(AttackPayload.TYPE,
                (payload, ctx) -> RaftInteraction.handleAttack(ctx.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(WalkerPayload.TYPE,
                (payload, ctx) -> RaftInteraction.handleWalker(ctx.player(), payload));
    }

    public static void sendToTracking(Entity entity, CustomPacketPayload payload) {
        // When no player is tracking the entity, the loop runs zero times and nothing is sent.
        for (ServerPlayer player : PlayerLookup.tracking(entity)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * This helper sends to a single player, which suits replies to just one client.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }
}
