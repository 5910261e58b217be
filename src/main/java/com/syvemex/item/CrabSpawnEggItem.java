package com.syvemex.item;

import com.syvemex.mob.AbstractCrab;
import com.syvemex.registry.OceaniaEntities;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * One egg for the three crabs. The type stored on the item is only a default: the dispenser and
 * a player's use both spawn the crab that {@link #crabFor} picks for the spot.
 */
public class CrabSpawnEggItem extends PickingSpawnEggItem {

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
    @Nullable EntityType<? extends AbstractCrab> pick(ServerLevel level, BlockPos pos) {
        return crabFor(level, pos);
    }
}
