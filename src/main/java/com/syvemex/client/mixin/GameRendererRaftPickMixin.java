/*
 * Runs RaftTargeting.pick at the end of a class_757 method, passing the shadowed client field and
 * that call's partial tick. Because the hook sits at TAIL, the raft target is computed after the
 * method body, on every normal return.
 */
package com.syvemex.client.mixin;

import com.syvemex.client.raft.RaftTargeting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Updates the raft placement target (see {@code RaftTargeting}) after the renderer's own pick.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererRaftPickMixin {

    @Shadow @Final private class_310 field_4015;

    /**
     * TAIL adds a call just before the method returns, so the vanilla body still runs in full
     * first.
     */
    @Inject(method = "method_3190(F)V", at = @At("TAIL"))
    private void oceania$pickRaftBlocks(float partialTick, CallbackInfo ci) {
        RaftTargeting.pick(this.field_4015, partialTick);
    }
}
