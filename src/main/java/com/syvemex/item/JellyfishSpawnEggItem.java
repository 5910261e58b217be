package com.syvemex.item;

import com.syvemex.mob.AbstractJellyfish;
import com.syvemex.registry.OceaniaEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * One egg for the three jellyfish. Moon jelly is the type stored on the item, so the dispenser
 * spawns moon jellies; a player's use picks one of the three species uniformly, as
 * JellyfishSpawner does.
 */
public class JellyfishSpawnEggItem extends PickingSpawnEggItem {

    private static final List<EntityType<? extends AbstractJellyfish>> SPECIES = List.of(
            OceaniaEntities.MOON_JELLY, OceaniaEntities.NETTLE_JELLY, OceaniaEntities.CROWN_JELLY);

    public JellyfishSpawnEggItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    EntityType<? extends AbstractJellyfish> pick(ServerLevel level, BlockPos pos) {
        return SPECIES.get(level.getRandom().nextInt(SPECIES.size()));
    }
}
