package com.syvemex.client.mixin;

import com.syvemex.client.raft.RaftTargeting;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands use and attack input on a raft block to {@link RaftTargeting}; whatever it handles never
 * reaches vanilla, so the world behind the raft is neither used nor mined.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftRaftInputMixin {

    @Inject(method = "startUseItem()V", at = @At("HEAD"), cancellable = true)
    private void oceania$useRaftBlock(CallbackInfo ci) {
        if (RaftTargeting.handleUse((Minecraft) (Object) this)) {
            ci.cancel();
        }
    }

    /**
     * A press on a raft block starts breaking it. Vanilla's false is answered, so the held key
     * still reaches continueAttack this tick; true would hand it false and stop the new break.
     * Any other press starts vanilla's own attack, which ends a raft break.
     */
    @Inject(method = "startAttack()Z", at = @At("HEAD"), cancellable = true)
    private void oceania$attackRaftBlock(CallbackInfoReturnable<Boolean> cir) {
        if (RaftTargeting.handleAttackStart((Minecraft) (Object) this)) {
            cir.setReturnValue(false);
        } else {
            RaftTargeting.stopBreaking();
        }
    }

    @Inject(method = "continueAttack(Z)V", at = @At("HEAD"), cancellable = true)
    private void oceania$continueBreakingRaftBlock(boolean leftClick, CallbackInfo ci) {
        if (RaftTargeting.handleContinueAttack((Minecraft) (Object) this, leftClick)) {
            ci.cancel();
        }
    }
}
