// Stand-in for Minecraft's BlockPlaceContext (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack,
            BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced();
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced();
    }

    public Direction getNearestLookingDirection() {
        return getNearestLookingDirections()[0];
    }

    /**
     * Ignores the player's look: the clicked face's opposite comes first, then enum order;
     * Minecraft sorts by look, leading with that opposite only when the clicked block isn't
     * replaced.
     */
    public Direction[] getNearestLookingDirections() {
        Direction first = getClickedFace().getOpposite();
        Direction[] out = new Direction[6];
        out[0] = first;
        int i = 1;
        for (Direction direction : Direction.values()) {
            if (direction != first) {
                out[i++] = direction;
            }
        }
        return out;
    }
}
