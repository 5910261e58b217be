package com.syvemex.item;

import com.syvemex.mob.AbstractCrab;
import com.syvemex.registry.OceaniaEntities;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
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
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * One egg for the three crabs. The type stored on the item is only a default: the dispenser and
 * a player's use both spawn the crab that {@link #crabFor} picks for the spot.
 */
public class CrabSpawnEggItem extends SpawnEggItem {

    /** The king crab's floor biomes, the same paths as its kind in CrabSpawner. */
    private static final Set<String> KING_BIOMES = Set.of("abyssal_plain", "ridge", "trench");

    public CrabSpawnEggItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * The crab for a spot, by CrabSpawner's kinds: the king crab in water over its floor biomes,
     * the reef crab in any other water, the coconut crab on dry land. Null in any other fluid.
     */
    public static @Nullable EntityType<? extends AbstractCrab> crabFor(Level level, BlockPos pos) {
        FluidState fluid = level.getFluidState(pos);
        if (fluid.isEmpty()) return OceaniaEntities.COCONUT_CRAB;
        if (!fluid.is(FluidTags.WATER)) return null;
        // Only the path is compared, as CrabSpawner does; a biome without a key yields "".
        String biome = level.getBiome(pos).unwrapKey()
                .map(key -> key.identifier().getPath()).orElse("");
        return KING_BIOMES.contains(biome) ? OceaniaEntities.KING_CRAB : OceaniaEntities.REEF_CRAB;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client only reports success; the server picks the crab and spawns it.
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

    /** Spawns the crab for pos; the egg is used only when a crab was spawned. */
    private static InteractionResult spawn(ServerLevel level, @Nullable Player player, ItemStack stack, BlockPos pos,
                                           boolean offsetY, boolean alignBottom) {
        EntityType<? extends AbstractCrab> type = crabFor(level, pos);
        if (type == null) return InteractionResult.FAIL;
        AbstractCrab crab = type.spawn(level, stack, player, pos, EntitySpawnReason.SPAWN_ITEM_USE, offsetY, alignBottom);
        if (crab == null) return InteractionResult.FAIL;
        if (player == null || !player.hasInfiniteMaterials()) stack.shrink(1);
        level.gameEvent(player, GameEvent.ENTITY_PLACE, pos);
        return InteractionResult.SUCCESS;
    }
}
