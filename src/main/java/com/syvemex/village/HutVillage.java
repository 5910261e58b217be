package com.syvemex.village;

import com.syvemex.Oceania;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.level.biome.Biome;

/**
 * Entry point for the hut village: its structure type, villager type and trade
 * loot types.
 */
public final class HutVillage {
    /** The island jungle biome; villagers there use the jungle villager type. */
    public static final ResourceKey<Biome> ISLAND_JUNGLE =
            ResourceKey.create(Registries.BIOME, Oceania.id("island_jungle"));

    private HutVillage() {
    }

    /** Registers the structure type, maps the island jungle biome to the jungle
     * villager type, and registers the trade loot types. */
    public static void init() {
        // Registers the structure type first, then maps the island jungle to the jungle villager
        // type, then the trade loot types.
        OceaniaStructures.init();
        // Without this entry, villagers in the island jungle would not get the jungle villager
        // type.
        VillagerType.BY_BIOME.put(ISLAND_JUNGLE, VillagerType.JUNGLE);
        OceaniaTrades.init();
    }
}
