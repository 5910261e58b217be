package com.syvemex.client.raft;

import com.syvemex.raft.RaftCollider;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftMoveTrace;
import com.syvemex.raft.RaftNetworking;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The client side of rafts: applies raft contents and rider positions sent by the server, reports
 * the deck the player walks on, and carries players standing on boats.
 */
public final class RaftClient {
    /** Riders, by player entity id. */
    private static final Map<Integer, Rider> RIDERS = new HashMap<>();

    /** How many ticks a rider's position stays in use after its last update. */
    private static final int RIDER_FRESH_TICKS = 3;

    /**
     * Counts unpaused ticks with a level loaded. Rider and pending entries are stamped with it to
     * age them.
     */
    private static int tick;

    /** Whether we were walking a deck last tick, to send one closing position report. */
    private static boolean wasWalking;

    /** Contents that arrived before their raft did, by raft entity id. */
    private static final Map<Integer, Pending> PENDING = new HashMap<>();

    /**
     * At 20 ticks a second, held contents wait about five seconds for their raft.
     */
    private static final int PENDING_TIMEOUT_TICKS = 100;

    /** How close the player's feet must be to a boat's top to count as standing on it. */
    private static final double BOAT_STAND_TOLERANCE = 0.1;

    /** Movement trace: ticks of held movement input in the current window, for the stuck detector. */
    private static int traceWalkTicks;

    /** Total commanded movement over those ticks (|f|+|l| summed). */
    private static double traceWalkInput;

    /** Position when those ticks began. */
    @Nullable private static Vec3 traceWalkStart;

    private RaftClient() {}

    /** Carries the player along with the horizontal movement of a boat they stand on. */
    private static void carryOnBoat(Minecraft mc) {
        LocalPlayer player = mc.player;
        // Passengers and spectators are not carried.
        if (player == null || mc.level == null || player.isPassenger() || player.isSpectator()) {
            return;
        }
        AABB box = player.getBoundingBox();
        // A half-block margin finds boats just under the feet. Only the first boat the player
        // stands on is used.
        for (AbstractBoat boat : mc.level.getEntitiesOfClass(AbstractBoat.class, box.inflate(0.5))) {
            AABB top = boat.getBoundingBox();
            // The player's feet must be at about the boat's top, over its footprint.
            boolean standing = box.minY >= top.maxY - BOAT_STAND_TOLERANCE
                    && box.minY <= top.maxY + BOAT_STAND_TOLERANCE
                    && box.maxX > top.minX && box.minX < top.maxX
                    && box.maxZ > top.minZ && box.minZ < top.maxZ;
            if (!standing) {
                continue;
            }
            // Only the boat's horizontal motion is carried over.
            double dx = boat.getX() - boat.xo;
            double dz = boat.getZ() - boat.zo;
            // A boat moving under 1.0e-5 blocks a tick carries nothing, and the other boats are
            // not tried.
            if (dx * dx + dz * dz < 1.0e-10) {
                return;
            }
            // Y is left to the player's own movement, so only the horizontal boat motion is added.
            player.setPos(player.getX() + dx, player.getY(), player.getZ() + dz);
            return;
        }
    }

    /** Emits one player-state line and runs the stuck detector; see {@link RaftMoveTrace}. */
    private static void moveTrace(Minecraft mc, @Nullable RaftCollider.Contact contact) {
        // Clearing armed keeps the trace quiet while tracing is off or no world is loaded.
        if (!RaftMoveTrace.ENABLED || mc.player == null || mc.level == null) {
            RaftMoveTrace.armed = false;
            return;
        }
        RaftMoveTrace.tick();
        // Armed while on a deck, in a boat, or within four blocks of a raft or boat.
        boolean near = contact != null
                || mc.player.getVehicle() instanceof AbstractBoat
                || !mc.level.getEntitiesOfClass(RaftEntity.class,
                        mc.player.getBoundingBox().inflate(4.0)).isEmpty()
                || !mc.level.getEntitiesOfClass(AbstractBoat.class,
                        mc.player.getBoundingBox().inflate(4.0)).isEmpty();
        RaftMoveTrace.armed = near;
        if (!near) {
            // Not near anything: reset the stuck detector.
            traceWalkTicks = 0;
            traceWalkStart = null;
            traceWalkInput = 0.0;
            return;
        }
        Vec2 move = mc.player.input.getMoveVector();
        // Full forward plus full strafe gives 2.0, so one full key held for a 20-tick window gives
        // 20.
        double input = Math.abs(move.y) + Math.abs(move.x);
        RaftMoveTrace.record(String.format(
                "tick end: pos %s vel %s onGround=%s riding=%s pose=%s sneak=%s "
                        + "input(f=%.1f l=%.1f jump=%s) onDeck=%s",
                RaftMoveTrace.fmt(mc.player.position()),
                RaftMoveTrace.fmt(mc.player.getDeltaMovement()),
                mc.player.onGround(),
                mc.player.isPassenger(),
                mc.player.getPose(),
                mc.player.isShiftKeyDown(),
                move.y,
                move.x,
                mc.player.input.keyPresses.jump(),
                contact != null));

        // Stuck detector: over 20-tick windows of held movement input, report when the player barely
        // moved. No input, or riding anything but a boat, resets the window.
        if (input == 0.0 || (mc.player.isPassenger()
                && !(mc.player.getVehicle() instanceof AbstractBoat))) {
            traceWalkTicks = 0;
            traceWalkStart = null;
            traceWalkInput = 0.0;
            return;
        }
        if (traceWalkStart == null) {
            traceWalkStart = mc.player.position();
        }
        traceWalkInput += input;
        if (++traceWalkTicks < 20) {
            return;
        }
        double moved = mc.player.position().subtract(traceWalkStart).horizontalDistance();
        // Needs at least 10 input over the window, about half a key held throughout. This keeps
        // light taps from reporting as stuck.
        if (moved < 0.25 && traceWalkInput >= 10.0) {
            RaftMoveTrace.dump(String.format(
                    "stuck: a held movement key moved the player %.2f blocks in 20 ticks (input %.1f)",
                    moved, traceWalkInput));
        }
        // Start a fresh window after each judged one.
        traceWalkTicks = 0;
        traceWalkStart = null;
        traceWalkInput = 0.0;
    }

    /**
     * Registers the packet receivers and the tick hook. Call once.
     */
    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(RaftNetworking.BlocksPayload.TYPE, (payload, ctx) -> {
            var raft = raft(ctx.client(), payload.raftId());
            if (raft != null) {
                raft.applyBlocks(payload.blocks());
            } else {
                // The raft may not exist on this client yet; hold its contents until it does.
                PENDING.put(payload.raftId(), new Pending(payload.blocks(), tick));
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(RaftNetworking.BlockPayload.TYPE, (payload, ctx) -> {
            var raft = raft(ctx.client(), payload.raftId());
            if (raft != null) {
                // Single-block updates for a raft not yet present are dropped, not held. Only full
                // contents wait.
                raft.applyBlock(payload.pos(), payload.state(), payload.nbt());
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(RaftNetworking.BlockEventPayload.TYPE, (payload, ctx) -> {
            var raft = raft(ctx.client(), payload.raftId());
            if (raft != null) {
                raft.raftLevel().blockEvent(payload.pos(),
                        raft.raftLevel().getBlockState(payload.pos()).getBlock(),
                        payload.eventType(), payload.data());
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(RaftNetworking.BreakProgressPayload.TYPE, (payload, ctx) -> {
            var raft = raft(ctx.client(), payload.raftId());
            if (raft != null) {
                raft.setBreakStage(payload.pos(), payload.stage());
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(RaftNetworking.RidersPayload.TYPE, (payload, ctx) -> {
            int[] ids = payload.playerIds();
            double[] local = payload.locals();
            for (int i = 0; i < ids.length; i++) {
                // Positions are flat x, y, z triples, so player i reads local[3i] to local[3i+2].
                // A newer update for a player replaces the older one.
                RIDERS.put(ids[i], new Rider(payload.raftId(), new Vec3(local[i * 3], local[i * 3 + 1], local[i * 3 + 2]), tick));
            }
        });

        // The cast picks the EndTick overload for the method reference.
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) RaftClient::tick);
    }

    /** The raft with this entity id on the client level, or null. */
    @Nullable
    private static RaftEntity raft(Minecraft mc, int id) {
        ClientLevel level = mc.level;
        if (level == null) {
            return null;
        }
        return level.getEntity(id) instanceof RaftEntity raft ? raft : null;
    }

    private static void tick(Minecraft mc) {
        if (mc.level == null || mc.player == null) {
            // Leaving the world drops all riders and held contents, so none leak into the next
            // level.
            RIDERS.clear();
            PENDING.clear();
            wasWalking = false;
            return;
        }
        // Nothing is tracked while the game is paused.
        if (mc.isPaused()) {
            // The counter is frozen while paused, so riders and held contents do not age.
            return;
        }
        tick++;

        // Blocks that arrived before their raft, now that it exists, or never will.
        if (!PENDING.isEmpty()) {
            Iterator<Map.Entry<Integer, Pending>> it = PENDING.entrySet().iterator();
            while (it.hasNext()) {
                var entry = it.next();
                var raft = raft(mc, entry.getKey());
                if (raft != null) {
                    raft.applyBlocks(entry.getValue().blocks());
                    it.remove();
                } else if (tick - entry.getValue().tick() > PENDING_TIMEOUT_TICKS) {
                    it.remove();
                }
            }
        }

        // Tell the server which raft deck we are walking on.
        var walking = RaftCollider.clientContact;
        if (walking == null) {
            // Boat carrying only applies when the player is not on a raft deck.
            carryOnBoat(mc);
        }
        moveTrace(mc, walking);
        if (walking != null) {
            ClientPlayNetworking.send(new RaftNetworking.WalkerPayload(walking.raft().getId(), walking.local()));
            wasWalking = true;
        } else if (wasWalking) {
            // One closing report once the player leaves the deck.
            ClientPlayNetworking.send(new RaftNetworking.WalkerPayload(-1, Vec3.ZERO));
            wasWalking = false;
        }

        if (RIDERS.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<Integer, Rider>> it = RIDERS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            var rider = entry.getValue();
            // A rider updated at tick t is snapped through t+3 and removed at t+4.
            if (tick - rider.tick > RIDER_FRESH_TICKS) {
                it.remove();
                continue;
            }
            Entity player = mc.level.getEntity(entry.getKey());
            // The local player moves itself and is never snapped.
            if (player == null || player == mc.player) {
                continue; // the local player is not snapped
            }
            if (player.isPassenger()) {
                // Players riding something are placed by their vehicle.
                continue;
            }
            // If the raft is missing, the rider is left in place but still ages out.
            if (mc.level.getEntity(rider.raftId) instanceof RaftEntity raft) {
                var world = raft.toWorld(rider.local);
                player.setPos(world.x, world.y, world.z);
            }
        }
    }

    private record Rider(int raftId, Vec3 local, int tick) {}

    private record Pending(CompoundTag blocks, int tick) {}
}
