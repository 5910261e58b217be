package com.syvemex.raft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Collides every raft with the entities around it once per level per tick,
 * and relays the players standing on each raft to those tracking it.
 */
public final class RaftTicker {
    /** How many ticks a recorded walker position stays fresh enough to relay. */
    static final long WALKER_FRESH_TICKS = 2L;

    private RaftTicker() {
    }

    /** Register the server tick that collides and relays every loaded raft. */
    public static void initServer() {
        // This runs after each level's own tick, so every level handles its rafts once per tick.
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            // Collect the rafts before colliding any of them.
            List<RaftEntity> rafts = new ArrayList<>();
            // The list is a snapshot. A raft removed while an earlier raft collides is still
            // visited this tick.
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof RaftEntity raft && !raft.isRemoved()) {
                    rafts.add(raft);
                }
            }
            // This runs once per level tick, before any raft collides.
            RaftCollider.beginServerTick(level);
            for (RaftEntity raft : rafts) {
                RaftCollider.collideEntities(raft);
                relayRiders(level, raft);
            }
        });
    }

    /** Collide every raft among {@code entities} on the client. */
    public static void collideAll(Level level, Iterable<Entity> entities) {
        // This is the client counterpart, begun once per call, before any raft collides.
        RaftCollider.beginClientTick(level);
        // Collect the rafts before colliding any of them.
        List<RaftEntity> rafts = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof RaftEntity raft && !raft.isRemoved()) {
                rafts.add(raft);
            }
        }
        for (RaftEntity raft : rafts) {
            RaftCollider.collideEntities(raft);
        }
    }

    /**
     * Send this raft's riders, with their deck-local positions, to the players
     * tracking it. Only riders recorded within {@link #WALKER_FRESH_TICKS} are sent.
     */
    private static void relayRiders(ServerLevel level, RaftEntity raft) {
        long now = level.getGameTime();
        // The list is created lazily, so a raft with no fresh walkers allocates nothing and sends
        // no packet.
        List<ServerPlayer> walkers = null;
        for (ServerPlayer player : level.players()) {
            // Every ServerPlayer must implement RaftRider, or this cast throws.
            RaftRider rider = (RaftRider) player;
            if (rider.oceania$walkerRaft() != raft.getId()) {
                continue;
            }
            // With WALKER_FRESH_TICKS at 2, a position recorded at tick 100 is relayed at ticks
            // 100 to 102 and dropped from tick 103.
            if (now - rider.oceania$walkerTime() > WALKER_FRESH_TICKS) {
                continue;
            }
            if (walkers == null) {
                walkers = new ArrayList<>();
            }
            walkers.add(player);
        }
        if (walkers == null) {
            return;
        }
        int[] ids = new int[walkers.size()];
        // The positions are flat triples: walker i uses indices 3i to 3i+2, so the second walker
        // uses 3, 4 and 5.
        double[] locals = new double[walkers.size() * 3];
        for (int i = 0; i < walkers.size(); i++) {
            ids[i] = walkers.get(i).getId();
            Vec3 local = ((RaftRider) walkers.get(i)).oceania$walkerLocal();
            locals[i * 3] = local.x;
            locals[i * 3 + 1] = local.y;
            locals[i * 3 + 2] = local.z;
        }
        RaftNetworking.sendToTracking(raft, new RaftNetworking.RidersPayload(raft.getId(), ids, locals));
    }
}
