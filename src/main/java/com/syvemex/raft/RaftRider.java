package com.syvemex.raft;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player raft state: whether and where the player stands on a raft, the
 * raft whose menu is open, beds, and block breaking.
 */
public interface RaftRider {
    /** Record that this player was seen aboard a raft at {@code gameTime}. */
    void oceania$markOnRaft(long gameTime);

    /** Whether this player counts as aboard a raft at {@code gameTime}. */
    boolean oceania$isOnRaft(long gameTime);

    /**
     * Remember where this player stands on {@code raft}, in the deck's frame,
     * and when, so the server can relay it to everyone tracking the raft.
     */
    void oceania$setWalker(int raft, Vec3 local, long gameTime);

    /** The id of the raft this player was last recorded standing on. */
    int oceania$walkerRaft();

    /** Its place in that deck's frame, as of the moment it was recorded. */
    Vec3 oceania$walkerLocal();

    /** When the position above was recorded. */
    long oceania$walkerTime();

    /** The raft whose container menu this player has open, or {@code null}. */
    @Nullable RaftEntity oceania$menuRaft();
    /**
     * Null clears it.
     */
    void oceania$setMenuRaft(@Nullable RaftEntity raft);

    /** The raft bed assigned to this player, or {@code null}. */
    @Nullable RaftBeds.RaftBed oceania$bed();
    void oceania$setBed(@Nullable RaftBeds.RaftBed bed);

    /**
     * The raft bed this player is currently sleeping in, kept apart from the assigned bed; null
     * when not sleeping in one.
     */
    @Nullable RaftBeds.RaftBed oceania$sleepingIn();
    void oceania$setSleepingIn(@Nullable RaftBeds.RaftBed bed);

    /**
     * Block-breaking state on a raft, or null when none is in progress.
     */
    @Nullable RaftInteraction.Breaking oceania$breaking();
    void oceania$setBreaking(@Nullable RaftInteraction.Breaking breaking);

    /**
     * A game time, as set by oceania$setBreakCooldownUntil.
     */
    long oceania$breakCooldownUntil();
    void oceania$setBreakCooldownUntil(long tick);
}
