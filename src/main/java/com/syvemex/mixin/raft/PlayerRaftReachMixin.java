package com.syvemex.mixin.raft;

import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftRider;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a menu opened from a raft block is open, reach to that raft's blocks
 * is decided by the raft. The claim is dropped once the raft is removed or the
 * menu is closed.
 */
@Mixin(Player.class)
public abstract class PlayerRaftReachMixin {

    @Inject(method = "isWithinBlockInteractionRange", at = @At("HEAD"), cancellable = true)
    private void oceania$raftMenuReach(BlockPos pos, double padding,
                                       CallbackInfoReturnable<Boolean> cir) {
        // Players without the RaftRider state keep vanilla reach.
        if (!(this instanceof RaftRider rider)) {
            return;
        }
        RaftEntity raft = rider.oceania$menuRaft();
        if (raft == null) {
            return;
        }
        Player self = (Player) (Object) this;
        // The claim is cleared lazily, on the first reach check after the raft is gone or only the
        // inventory menu is open.
        if (raft.isRemoved() || self.containerMenu == self.inventoryMenu) {
            rider.oceania$setMenuRaft(null);
            return;
        }
        // Positions not in the raft's block set fall through to vanilla, so the claim extends
        // reach to nothing else.
        if (raft.raftLevel().hasBlock(pos)) {
            cir.setReturnValue(raft.withinReach(self, pos, padding));
        }
    }
}
