/*
 * Hooks three client packet handlers to feed the raft move trace, and does nothing unless
 * RaftMoveTrace.armed is set when a handler returns. For a position packet, the head hook stores
 * the local player's coordinates in three unique fields and the return hook reads them back, so
 * the record shows where the player was and where the handler left them, then the trace is dumped.
 * Velocity packets are recorded only when they target the local player. Passenger packets are
 * recorded when the player is the vehicle or a passenger, or when the vehicle resolves to a
 * RaftEntity. Each hook returns early when there is no local player.
 */
package com.syvemex.client.mixin;

import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftMoveTrace;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Logs incoming packets that move the local player from the OUTSIDE into the
/// raft move trace, while the trace is armed.
@Mixin(ClientPacketListener.class)
public class ClientPacketListenerTraceMixin {

    /**
     * Player position as it was before handleMovePlayer ran; it is only meaningful between one
     * packet's head and return hooks, and it keeps its old value if there was no player at the
     * head.
     */
    @Unique private double oceania$x, oceania$y, oceania$z;

    /**
     * Captures whether or not the trace is armed, so the return hook always has a "from" position
     * when it does log.
     */
    @Inject(method = "handleMovePlayer", at = @At("HEAD"))
    private void oceania$beforePosition(
            ClientboundPlayerPositionPacket packet, CallbackInfo ci) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) {
            oceania$x = p.getX();
            oceania$y = p.getY();
            oceania$z = p.getZ();
        }
    }

    @Inject(method = "handleMovePlayer", at = @At("RETURN"))
    private void oceania$afterPosition(
            ClientboundPlayerPositionPacket packet, CallbackInfo ci) {
        if (!RaftMoveTrace.armed) {
            return;
        }
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) {
            return;
        }
        // The "from" triple comes from the head snapshot, and the "to" value is the player's
        // position after the handler has applied the packet's relative flags and target.
        RaftMoveTrace.record(String.format(
                "SERVER POSITION PACKET id=%d relative=%s target=%s: player moved from (%.3f, %.3f, %.3f) to %s",
                packet.id(),
                packet.relatives(),
                RaftMoveTrace.fmt(packet.change().position()),
                oceania$x, oceania$y, oceania$z,
                RaftMoveTrace.fmt(p.position())));
        // Unlike the other two hooks, this one dumps the accumulated trace straight away, with
        // this text as the reason.
        RaftMoveTrace.dump("server position packet while on or beside a raft");
    }

    @Inject(method = "handleSetEntityMotion", at = @At("RETURN"))
    private void oceania$afterMotion(
            ClientboundSetEntityMotionPacket packet, CallbackInfo ci) {
        if (!RaftMoveTrace.armed) {
            return;
        }
        LocalPlayer p = Minecraft.getInstance().player;
        // Motion packets for any other entity are ignored.
        if (p == null || packet.id() != p.getId()) {
            return;
        }
        RaftMoveTrace.record("server velocity packet for the player: now "
                + RaftMoveTrace.fmt(p.getDeltaMovement()));
    }

    @Inject(method = "handleSetEntityPassengersPacket", at = @At("RETURN"))
    private void oceania$afterPassengers(
            ClientboundSetPassengersPacket packet, CallbackInfo ci) {
        if (!RaftMoveTrace.armed) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.level == null) {
            return;
        }
        // True when the player is the vehicle or is listed among the passengers; for example,
        // vehicle #12 with passengers [40, 7] matches a player whose id is 7.
        boolean mine = packet.getVehicle() == p.getId()
                || Arrays.stream(packet.getPassengers()).anyMatch(id -> id == p.getId());
        // Null when the client level does not know the vehicle id, which the record prints as "?".
        Entity vehicle = mc.level.getEntity(packet.getVehicle());
        if (!mine && !(vehicle instanceof RaftEntity)) {
            return;
        }
        RaftMoveTrace.record("passengers packet: vehicle #" + packet.getVehicle()
                + " (" + (vehicle == null ? "?" : vehicle.getType().toShortString()) + ") passengers="
                + Arrays.toString(packet.getPassengers()));
    }
}
