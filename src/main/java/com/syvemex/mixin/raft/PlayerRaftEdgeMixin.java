package com.syvemex.mixin.raft;

import com.syvemex.raft.RaftCollider;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a player stands on a raft deck, the edge back-off is computed by
 * {@code RaftCollider} instead of vanilla.
 */
@Mixin(Player.class)
public class PlayerRaftEdgeMixin {

    /**
     * While on a deck, the raft's result replaces vanilla entirely. Off a deck, vanilla runs
     * untouched.
     */
    @Inject(method = "maybeBackOffFromEdge", at = @At("HEAD"), cancellable = true)
    private void oceania$keepStepOnDeck(Vec3 motion, MoverType type,
                                        CallbackInfoReturnable<Vec3> cir) {
        Player self = (Player) (Object) this;
        // Checked on every call, so stepping off the deck switches back to vanilla at once.
        if (RaftCollider.standsOnDeck(self)) {
            cir.setReturnValue(RaftCollider.backOffFromDeckEdge(self, motion, type));
        }
    }
}
