/*
 * Stores per-player raft state on each ServerPlayer and exposes it through RaftRider, so other
 * code casts a player to RaftRider to read or write it. Being on a raft is a timestamp checked
 * against a grace window, so it lapses without an explicit clear. Only the raft bed and the bed
 * slept in are saved with the player data. restoreFrom copies only the raft bed to the new player
 * object, and setting a land respawn point drops it.
 */
package com.syvemex.mixin.raft;

import com.syvemex.raft.RaftBeds;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftInteraction;
import com.syvemex.raft.RaftRider;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Per-player raft state: the last time on a raft, the walker position on it,
 * the raft whose menu is open, the raft beds and the block being broken.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerRaftMixin implements RaftRider {

    /** How many ticks after the last raft contact the player still counts as on a raft. */
    @Unique
    private static final long OCEANIA_GRACE_TICKS = 20;

    /**
     * Starts at Long.MIN_VALUE / 2 so the subtraction in isOnRaft cannot overflow and a new player
     * is not on a raft: at game time 0 the difference is about 4.6e18, far above 20.
     */
    @Unique
    private long oceania$lastOnRaft = Long.MIN_VALUE / 2;

    /**
     * Starts at -1 before any setWalker call; setWalker writes all three walker fields together,
     * so they describe a single update.
     */
    @Unique
    private int oceania$walkerRaft = -1;
    @Unique
    private Vec3 oceania$walkerLocal = Vec3.ZERO;
    /**
     * Uses the same far-past start value as oceania$lastOnRaft.
     */
    @Unique
    private long oceania$walkerTime = Long.MIN_VALUE / 2;

    /**
     * PlayerRaftReachMixin reads this and sets it back to null once the raft is removed or the
     * player's menu is back to the inventory menu.
     */
    @Unique
    @Nullable
    private RaftEntity oceania$menuRaft;
    /**
     * Saved under OceaniaRaftBed and copied to the new player object by restoreFrom.
     */
    @Unique
    @Nullable
    private RaftBeds.RaftBed oceania$bed;
    /**
     * Saved under OceaniaRaftSleeping; unlike the raft bed, restoreFrom does not copy it.
     */
    @Unique
    @Nullable
    private RaftBeds.RaftBed oceania$sleepingIn;
    @Unique
    @Nullable
    private RaftInteraction.Breaking oceania$breaking;
    /**
     * Zero until setBreakCooldownUntil stores a game time.
     */
    @Unique
    private long oceania$breakCooldownUntil;

    @Override
    public void oceania$markOnRaft(long gameTime) {
        this.oceania$lastOnRaft = gameTime;
    }

    @Override
    public boolean oceania$isOnRaft(long gameTime) {
        // The grace window includes its end: marked at tick 100, this is true through tick 120 and
        // false from tick 121.
        return gameTime - this.oceania$lastOnRaft <= OCEANIA_GRACE_TICKS;
    }

    @Override
    public void oceania$setWalker(int raftId, Vec3 local, long gameTime) {
        this.oceania$walkerRaft = raftId;
        this.oceania$walkerLocal = local;
        this.oceania$walkerTime = gameTime;
    }

    @Override
    public int oceania$walkerRaft() {
        return this.oceania$walkerRaft;
    }

    @Override
    public Vec3 oceania$walkerLocal() {
        return this.oceania$walkerLocal;
    }

    @Override
    public long oceania$walkerTime() {
        return this.oceania$walkerTime;
    }

    @Override
    public void oceania$setMenuRaft(@Nullable RaftEntity raft) {
        this.oceania$menuRaft = raft;
    }

    @Override
    @Nullable
    public RaftEntity oceania$menuRaft() {
        return this.oceania$menuRaft;
    }

    @Override
    @Nullable
    public RaftBeds.RaftBed oceania$bed() {
        return this.oceania$bed;
    }

    @Override
    public void oceania$setBed(@Nullable RaftBeds.RaftBed bed) {
        this.oceania$bed = bed;
    }

    @Override
    @Nullable
    public RaftBeds.RaftBed oceania$sleepingIn() {
        return this.oceania$sleepingIn;
    }

    @Override
    public void oceania$setSleepingIn(@Nullable RaftBeds.RaftBed bed) {
        this.oceania$sleepingIn = bed;
    }

    @Override
    @Nullable
    public RaftInteraction.Breaking oceania$breaking() {
        return this.oceania$breaking;
    }

    @Override
    public void oceania$setBreaking(@Nullable RaftInteraction.Breaking breaking) {
        this.oceania$breaking = breaking;
    }

    @Override
    public long oceania$breakCooldownUntil() {
        return this.oceania$breakCooldownUntil;
    }

    @Override
    public void oceania$setBreakCooldownUntil(long gameTime) {
        this.oceania$breakCooldownUntil = gameTime;
    }

    // --- Persistence: the raft bed and the raft bed currently slept in. ------

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void oceania$saveRaftBed(ValueOutput output, CallbackInfo ci) {
        // A null bed writes no key, and on load the missing key reads back as null.
        if (this.oceania$bed != null) {
            output.store("OceaniaRaftBed", RaftBeds.RaftBed.CODEC, this.oceania$bed);
        }
        if (this.oceania$sleepingIn != null) {
            output.store("OceaniaRaftSleeping", RaftBeds.RaftBed.CODEC, this.oceania$sleepingIn);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void oceania$loadRaftBed(ValueInput input, CallbackInfo ci) {
        // Both fields are overwritten on load, so a save without a key clears any value the player
        // object already held.
        this.oceania$bed = input.read("OceaniaRaftBed", RaftBeds.RaftBed.CODEC).orElse(null);
        this.oceania$sleepingIn = input.read("OceaniaRaftSleeping", RaftBeds.RaftBed.CODEC).orElse(null);
    }

    /** Carries the raft bed over to the new player object. */
    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void oceania$restoreRaftBed(ServerPlayer old, boolean alive, CallbackInfo ci) {
        // Copied for both values of alive; the bed being slept in and the other raft fields are
        // not carried over.
        this.oceania$bed = ((RaftRider) old).oceania$bed();
    }

    /** Setting any land respawn point clears the raft bed. */
    @Inject(method = "setRespawnPosition", at = @At("TAIL"))
    private void oceania$landBedWins(ServerPlayer.@Nullable RespawnConfig config, boolean showMessage,
                                     CallbackInfo ci) {
        // A null config clears the respawn point and leaves the raft bed in place; only a non-null
        // config drops it.
        if (config != null) {
            this.oceania$bed = null;
        }
    }
}
