package com.syvemex.mixin.raft;

import com.syvemex.raft.RaftLevel;
import com.syvemex.raft.RaftTickers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While {@link RaftTickers} runs a vanilla ticker against the real level, the block writes that
 * ticker makes at the raft-local position of its block entity go to the raft instead.
 * {@link ServerLevelRaftTickersMixin} does the same for the calls the server level answers itself.
 */
@Mixin(Level.class)
public abstract class LevelRaftTickersMixin {

    /** A furnace or brewing stand showing its new state on the raft, not in the world. */
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("HEAD"), cancellable = true)
    private void oceania$setRaftBlock(BlockPos pos, BlockState state, int flags, int recursionLeft,
                                      CallbackInfoReturnable<Boolean> cir) {
        RaftLevel raft = oceania$tickingRaft(pos);
        if (raft != null) {
            cir.setReturnValue(raft.setBlock(pos, state, flags, recursionLeft));
        }
    }

    @Inject(method = "blockEntityChanged", at = @At("HEAD"), cancellable = true)
    private void oceania$raftBlockEntityChanged(BlockPos pos, CallbackInfo ci) {
        RaftLevel raft = oceania$tickingRaft(pos);
        if (raft != null) {
            raft.blockEntityChanged(pos);
            ci.cancel();
        }
    }

    /** Comparators reading a ticking block entity are the raft's own. */
    @Inject(method = "updateNeighbourForOutputSignal", at = @At("HEAD"), cancellable = true)
    private void oceania$updateRaftOutputSignal(BlockPos pos, Block block, CallbackInfo ci) {
        RaftLevel raft = oceania$tickingRaft(pos);
        if (raft != null) {
            raft.updateNeighbourForOutputSignal(pos, block);
            ci.cancel();
        }
    }

    /**
     * The raft being ticked, when this is its real level and {@code pos} one of its cells; the
     * world positions the raft itself hands on to the real level pass through untouched.
     */
    @Unique
    @Nullable
    private RaftLevel oceania$tickingRaft(BlockPos pos) {
        RaftLevel raft = RaftTickers.active();
        return raft != null && raft.real() == (Object) this && raft.hasBlock(pos) ? raft : null;
    }
}
