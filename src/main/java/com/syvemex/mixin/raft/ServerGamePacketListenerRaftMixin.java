package com.syvemex.mixin.raft;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.syvemex.Oceania;
import com.syvemex.raft.RaftMoveTrace;
import com.syvemex.raft.RaftRider;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server-side movement handling for players on rafts: no flying kick while on
 * a raft, floor contact forgiven in the collision check, and optional tracing
 * of corrections.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public class ServerGamePacketListenerRaftMixin {

    /**
     * The player this connection serves.
     */
    @Shadow
    public ServerPlayer player;

    /**
     * The vanilla flying check sees "no blocks around" as false while the player counts as on a
     * raft, grace ticks included.
     */
    @ModifyExpressionValue(
            method = "handlePlayerPositionChange",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;noBlocksAround(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean oceania$notFloatingOnRaft(boolean noBlocksAround) {
        // The cast requires every ServerPlayer to carry the RaftRider state.
        return noBlocksAround
                && !((RaftRider) player).oceania$isOnRaft(player.level().getGameTime());
    }

    /** Game time of the last logged teleport. */
    @Unique
    private long oceania$lastTraceLog = Long.MIN_VALUE / 2;

    /** How far above the feet a shape may reach and still count as floor. */
    @Unique
    private static final double OCEANIA_FOOT_TOLERANCE = 0.1;

    /**
     * At HEAD, player.position() still holds the pre-correction position that is logged.
     */
    @Inject(method = "teleport(Lnet/minecraft/world/entity/PositionMoveRotation;Ljava/util/Set;)V",
            at = @At("HEAD"))
    private void oceania$traceTeleport(PositionMoveRotation target, Set<Relative> relative, CallbackInfo ci) {
        if (!RaftMoveTrace.ENABLED || !RaftMoveTrace.watchesServerSide(player)) {
            return;
        }
        long now = player.level().getGameTime();
        // The field starts at Long.MIN_VALUE / 2, so this subtraction cannot overflow and the
        // first correction always logs. After that, at most one logs every 10 ticks.
        if (now - oceania$lastTraceLog < 10) {
            return;
        }
        oceania$lastTraceLog = now;
        Oceania.LOGGER.warn("[movetrace:server] correction for {}: from {} to {} relative={} via {}",
                player.getName().getString(), RaftMoveTrace.fmt(player.position()),
                RaftMoveTrace.fmt(target.position()), relative, RaftMoveTrace.frames(7));
    }

    /** Game time of the last logged collision check. */
    @Unique
    private long oceania$lastFootLog = Long.MIN_VALUE / 2;

    /**
     * Lets a move through when every shape it newly meets lies at or just
     * below the feet of the new box.
     */
    @Inject(method = "isEntityCollidingWithAnythingNew",
            at = @At("RETURN"), cancellable = true)
    private void oceania$forgiveTheFloor(LevelReader level, Entity entity, AABB oldBox,
                                         double x, double y, double z,
                                         CallbackInfoReturnable<Boolean> cir) {
        // Only a move vanilla rejected is looked at. This hook can turn a rejection into a pass,
        // never the reverse.
        if (!cir.getReturnValue()) {
            return;
        }
        // The current box shifted to the target position.
        AABB newBox = entity.getBoundingBox().move(x - entity.getX(), y - entity.getY(), z - entity.getZ());
        // Shrunk by 1.0E-5 so a shape merely touching the old box on a face is not treated as
        // overlapping it.
        VoxelShape oldShape = Shapes.create(oldBox.deflate(1.0E-5F));
        // Shapes already touching the old box are skipped; of the rest, only
        // those no higher than the feet count as floor.
        StringBuilder shapes = new StringBuilder();
        // If every shape met already overlapped the old box, this stays true and the move is let
        // through.
        boolean onlyFloor = true;
        for (VoxelShape shape : level.getPreMoveCollisions(
                entity, newBox.deflate(1.0E-5F), oldBox.getBottomCenter())) {
            // Shapes overlapping the old box were already in contact before the move.
            if (Shapes.joinIsNotEmpty(shape, oldShape, BooleanOp.AND)) {
                continue;
            }
            AABB bounds = shape.bounds();
            // With a new box bottom of 64.0, a shape topping out at 64.1 or lower is floor, while
            // a half block up to 64.5 is new.
            boolean floor = bounds.maxY <= newBox.minY + OCEANIA_FOOT_TOLERANCE;
            if (!floor) {
                onlyFloor = false;
            }
            // The text is built on every pass, even when tracing is off.
            shapes.append(floor ? " floor " : " NEW ").append(RaftMoveTrace.fmt(bounds));
        }
        // Applies only while this connection's player counts as on a raft.
        if (onlyFloor && ((RaftRider) player).oceania$isOnRaft(player.level().getGameTime())) {
            cir.setReturnValue(false);
        }
        if (!RaftMoveTrace.ENABLED || !RaftMoveTrace.watchesServerSide(player)) {
            return;
        }
        long now = player.level().getGameTime();
        // At most one collision log every 20 ticks, using the same overflow-safe start value as
        // the teleport log.
        if (now - oceania$lastFootLog < 20) {
            return;
        }
        oceania$lastFootLog = now;
        Oceania.LOGGER.warn(
                "[movetrace:server] move of {} met something new: old box {} new box {} shapes:{} -> {}",
                player.getName().getString(), RaftMoveTrace.fmt(oldBox), RaftMoveTrace.fmt(newBox),
                shapes, onlyFloor ? "forgiven as the floor" : "rejected");
    }
}
