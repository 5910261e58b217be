package com.syvemex.raft;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A {@link BlockPlaceContext} for placement aboard a raft.
 *
 * <p>Everything a block derives from the player's heading (rotation,
 * horizontal direction, nearest looking directions) is answered relative to
 * the raft's yaw, so placed blocks are oriented in the deck's frame.</p>
 */
public class RaftPlaceContext extends BlockPlaceContext {
    private final RaftEntity raft;

    public RaftPlaceContext(RaftEntity raft, RaftLevel level, Player player,
                            InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.raft = raft;
    }

    /**
     * The player's yaw minus the raft's yaw, wrapped to [-180, 180). For example, a player at 170
     * on a raft at -170 gives 340, which wraps to -20. With no player the result is 0.
     */
    private float localYaw() {
        Player player = getPlayer();
        return player == null ? 0f : Mth.wrapDegrees(player.getYRot() - raft.getYRot());
    }

    public float getRotation() {
        return localYaw();
    }

    public Direction getHorizontalDirection() {
        // With no player this returns NORTH, not the direction for yaw 0 that localYaw() would
        // give.
        return getPlayer() == null ? Direction.NORTH : Direction.fromYRot(localYaw());
    }

    /**
     * Taken from the relative ordering, so it always agrees with getNearestLookingDirections().
     */
    public Direction getNearestLookingDirection() {
        return getNearestLookingDirections()[0];
    }

    @Override
    public Direction[] getNearestLookingDirections() {
        Player player = getPlayer();
        if (player == null) {
            // With no player there is no heading to make relative, so vanilla's ordering is used.
            return super.getNearestLookingDirections();
        }
        return orderedByNearest(player.getXRot(), localYaw());
    }

    /**
     * Vanilla's axis-dominance ordering of the look ray, run on the yaw
     * relative to the deck instead of the world yaw.
     */
    static Direction[] orderedByNearest(float xRot, float yRot) {
        float rx = xRot * Mth.DEG_TO_RAD;
        // Yaw is negated so that yaw -90 gives sin 1 (east) and yaw 0 gives cos 1 (south),
        // matching the world axes.
        float ry = -yRot * Mth.DEG_TO_RAD;
        float sinPitch = Mth.sin(rx);
        float cosPitch = Mth.cos(rx);
        float sinYaw = Mth.sin(ry);
        float cosYaw = Mth.cos(ry);
        boolean east = sinYaw > 0.0F;
        // Negative pitch means looking up.
        boolean up = sinPitch < 0.0F;
        boolean south = cosYaw > 0.0F;
        float xAbs = east ? sinYaw : -sinYaw;
        float yAbs = up ? -sinPitch : sinPitch;
        float zAbs = south ? cosYaw : -cosYaw;
        // Horizontal parts are scaled by cos(pitch), so a steep look lets the vertical axis win.
        float xScaled = xAbs * cosPitch;
        float zScaled = zAbs * cosPitch;
        Direction xDir = east ? Direction.EAST : Direction.WEST;
        Direction yDir = up ? Direction.UP : Direction.DOWN;
        Direction zDir = south ? Direction.SOUTH : Direction.NORTH;
        if (xAbs > zAbs) {
            if (yAbs > xScaled) return order(yDir, xDir, zDir);
            return zScaled > yAbs ? order(xDir, zDir, yDir) : order(xDir, yDir, zDir);
        }
        if (yAbs > zScaled) return order(yDir, zDir, xDir);
        return xScaled > yAbs ? order(zDir, xDir, yDir) : order(zDir, yDir, xDir);
    }

    private static Direction[] order(Direction a, Direction b, Direction c) {
        // The three nearest directions come first, then their opposites in reverse order, so the
        // last entry is always the opposite of the first.
        return new Direction[]{a, b, c, c.getOpposite(), b.getOpposite(), a.getOpposite()};
    }
}
