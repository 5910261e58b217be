package com.syvemex.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A spawn egg whose player use spawns the type {@link #pick} chooses for the spot, rather than
 * the one stored on the item.
 */
abstract class PickingSpawnEggItem extends SpawnEggItem {

    PickingSpawnEggItem(Item.Properties properties) {
        super(properties);
    }

    /** The type to spawn at pos, or null to spawn nothing. */
    abstract @Nullable EntityType<? extends Mob> pick(ServerLevel level, BlockPos pos);

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client only reports success; the server picks the type and spawns it.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        BlockPos clicked = context.getClickedPos();
        Direction face = context.getClickedFace();
        // As with any spawn egg: into the clicked block when nothing in it collides, otherwise
        // into the block against the clicked face.
        BlockPos pos = level.getBlockState(clicked).getCollisionShape(level, clicked).isEmpty()
                ? clicked : clicked.relative(face);
        return spawn(level, context.getPlayer(), context.getItemInHand(), pos, true,
                !pos.equals(clicked) && face == Direction.UP);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Aimed at water, the ray stops at a source block, as with any spawn egg.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        BlockPos pos = hit.getBlockPos();
        if (!(level.getBlockState(pos).getBlock() instanceof LiquidBlock)) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        if (!level.mayInteract(player, pos) || !player.mayUseItemAt(pos, hit.getDirection(), stack)) {
            return InteractionResult.FAIL;
        }
        return spawn(serverLevel, player, stack, pos, false, false);
    }

    /** Spawns the picked type at pos; the egg is used only when a mob was spawned. */
    private InteractionResult spawn(ServerLevel level, @Nullable Player player, ItemStack stack, BlockPos pos,
                                    boolean offsetY, boolean alignBottom) {
        EntityType<? extends Mob> type = pick(level, pos);
        if (type == null) return InteractionResult.FAIL;
        Mob mob = type.spawn(level, stack, player, pos, EntitySpawnReason.SPAWN_ITEM_USE, offsetY, alignBottom);
        if (mob == null) return InteractionResult.FAIL;
        if (player == null || !player.hasInfiniteMaterials()) stack.shrink(1);
        level.gameEvent(player, GameEvent.ENTITY_PLACE, pos);
        return InteractionResult.SUCCESS;
    }
}
