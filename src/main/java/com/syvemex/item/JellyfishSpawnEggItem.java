package com.syvemex.item;

import com.syvemex.mob.AbstractJellyfish;
import com.syvemex.registry.OceaniaEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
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
 * One egg for the three jellyfish. Moon jelly is the type stored on the item, so the dispenser
 * spawns moon jellies; a player's use picks one of the three species uniformly, as
 * JellyfishSpawner does.
 */
public class JellyfishSpawnEggItem extends SpawnEggItem {

    private static final List<EntityType<? extends AbstractJellyfish>> SPECIES = List.of(
            OceaniaEntities.MOON_JELLY, OceaniaEntities.NETTLE_JELLY, OceaniaEntities.CROWN_JELLY);

    public JellyfishSpawnEggItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client only reports success; the server picks the species and spawns it.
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

    /** Spawns a jellyfish of a random species; the egg is used only when one was spawned. */
    private static InteractionResult spawn(ServerLevel level, @Nullable Player player, ItemStack stack, BlockPos pos,
                                           boolean offsetY, boolean alignBottom) {
        EntityType<? extends AbstractJellyfish> type = SPECIES.get(level.getRandom().nextInt(SPECIES.size()));
        AbstractJellyfish jelly = type.spawn(level, stack, player, pos, EntitySpawnReason.SPAWN_ITEM_USE, offsetY, alignBottom);
        if (jelly == null) return InteractionResult.FAIL;
        if (player == null || !player.hasInfiniteMaterials()) stack.shrink(1);
        level.gameEvent(player, GameEvent.ENTITY_PLACE, pos);
        return InteractionResult.SUCCESS;
    }
}
