/*
 * While RaftMoveTrace is armed, logs each non-zero position change of the client's own player,
 * with the delta, the target and six calling frames.
 */
package com.syvemex.mixin.raft;

import com.syvemex.raft.RaftMoveTrace;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While {@code RaftMoveTrace} is armed, records every position change of the
 * local player on the client together with the calling frames.
 */
@Mixin(Entity.class)
public class EntityPosTraceMixin {

    @Inject(method = "setPosRaw", at = @At("HEAD"))
    private void oceania$tracePosition(double x, double y, double z, CallbackInfo ci) {
        // Checked first, so unarmed calls return before touching the entity.
        if (!RaftMoveTrace.armed) {
            return;
        }
        Entity self = (Entity) (Object) this;
        // Server-side copies and other players are skipped; only the client's local player is
        // traced.
        if (!self.level().isClientSide() || !(self instanceof Player player) || !player.isLocalPlayer()) {
            return;
        }
        // The hook runs at HEAD, so position() still holds the old position and the difference is
        // the move about to be applied.
        Vec3 old = self.position();
            double dx = x - old.x;
            double dy = y - old.y;
            double dz = z - old.z;
            // Calls that leave the position unchanged are not logged.
            if (dx == 0.0 && dy == 0.0 && dz == 0.0) {
                return;
            }
            RaftMoveTrace.record(String.format(
                    "setPos by (%.4f, %.4f, %.4f) to (%.3f, %.3f, %.3f) via %s",
                    dx, dy, dz, x, y, z, RaftMoveTrace.frames(6)));
    }
}
