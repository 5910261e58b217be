package com.syvemex.mixin.raft;

import com.syvemex.raft.RaftBeds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets server players sleep on raft beds.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntitySleepMixin {

    /** A player sleeping on a raft counts as having a bed. */
    @Inject(method = "checkBedExists", at = @At("HEAD"), cancellable = true)
    private void oceania$raftBedExists(CallbackInfoReturnable<Boolean> cir) {
        // Answering true at HEAD skips vanilla's block check. Every other entity still gets the
        // vanilla answer.
        if ((Object) this instanceof ServerPlayer player && RaftBeds.isSleepingOnRaft(player)) {
            cir.setReturnValue(true);
        }
    }

    /** Tells {@code RaftBeds} when a server player stops sleeping. */
    @Inject(method = "stopSleeping", at = @At("TAIL"))
    private void oceania$leaveRaftBed(CallbackInfo ci) {
        // Runs for every server player after vanilla has finished, so onStopSleeping sees players
        // who never slept on a raft too.
        if ((Object) this instanceof ServerPlayer player) {
            RaftBeds.onStopSleeping(player);
        }
    }
}
