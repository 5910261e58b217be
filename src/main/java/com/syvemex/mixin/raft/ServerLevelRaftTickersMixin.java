package com.syvemex.mixin.raft;

import com.syvemex.raft.RaftLevel;
import com.syvemex.raft.RaftTickers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The server level's half of {@link LevelRaftTickersMixin}: block updates, level and game events
 * and dropped items from a vanilla ticker run by {@link RaftTickers} go to the raft, which turns
 * them into world positions itself.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelRaftTickersMixin {

    /** A campfire's changed items are synced with the raft. */
    @Inject(method = "sendBlockUpdated", at = @At("HEAD"), cancellable = true)
    private void oceania$raftBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags,
                                          CallbackInfo ci) {
        RaftLevel raft = oceania$tickingRaft(pos);
        if (raft != null) {
            raft.sendBlockUpdated(pos, oldState, newState, flags);
            ci.cancel();
        }
    }

    /** A brewing stand's finishing sound plays where the stand sails. */
    @Inject(method = "levelEvent(Lnet/minecraft/world/entity/Entity;ILnet/minecraft/core/BlockPos;I)V",
            at = @At("HEAD"), cancellable = true)
    private void oceania$raftLevelEvent(@Nullable Entity except, int type, BlockPos pos, int data, CallbackInfo ci) {
        RaftLevel raft = oceania$tickingRaft(pos);
        if (raft != null) {
            raft.levelEvent(except, type, pos, data);
            ci.cancel();
        }
    }

    @Inject(method = "gameEvent(Lnet/minecraft/core/Holder;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/level/gameevent/GameEvent$Context;)V",
            at = @At("HEAD"), cancellable = true)
    private void oceania$raftGameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context,
                                       CallbackInfo ci) {
        RaftLevel raft = oceania$tickingRaft(BlockPos.containing(pos));
        if (raft != null) {
            raft.gameEvent(event, pos, context);
            ci.cancel();
        }
    }

    /** A campfire's cooked food and a brewing stand's leftovers drop at the raft. */
    @Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true)
    private void oceania$raftDrop(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        RaftLevel raft = oceania$tickingRaft(BlockPos.containing(entity.position()));
        if (raft != null) {
            cir.setReturnValue(raft.addFreshEntity(entity));
        }
    }

    /**
     * The raft being ticked, when this is its real level and {@code pos} one of its cells; the
     * world positions the raft itself hands on to this level pass through untouched.
     */
    @Unique
    @Nullable
    private RaftLevel oceania$tickingRaft(BlockPos pos) {
        RaftLevel raft = RaftTickers.active();
        return raft != null && raft.real() == (Object) this && raft.hasBlock(pos) ? raft : null;
    }
}
