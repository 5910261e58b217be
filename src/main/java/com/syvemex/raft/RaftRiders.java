package com.syvemex.raft;

import net.minecraft.world.entity.Entity;

/** Shared predicates over {@link RaftRider} players. */
public final class RaftRiders {
    private RaftRiders() {
    }

    /** Whether the entity is a rider that counts as aboard a raft at {@code gameTime}. */
    public static boolean isOnRaft(Entity entity, long gameTime) {
        // Any entity that does not implement RaftRider, non-players included, gives false.
        return entity instanceof RaftRider rider && rider.oceania$isOnRaft(gameTime);
    }
}
