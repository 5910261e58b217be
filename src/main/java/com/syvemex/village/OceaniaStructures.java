package com.syvemex.village;

import com.syvemex.Oceania;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The hut village structure type and the key of the village structure.
 */
public final class OceaniaStructures {
    /** The structure type, serialised through {@link HutVillageStructure#CODEC}. */
    public static final StructureType<HutVillageStructure> HUT_VILLAGE =
            () -> HutVillageStructure.CODEC;

    /** The registry id and resource key of the village structure. */
    public static final Identifier HUT_VILLAGE_ID = Oceania.id("village_huts");
    /**
     * VillageClearing and VillageGuard look the structure up by this key. If no structure has this
     * id, they treat every position as outside the village.
     */
    public static final ResourceKey<Structure> HUT_VILLAGE_KEY =
            ResourceKey.create(Registries.STRUCTURE, HUT_VILLAGE_ID);

    private OceaniaStructures() {
    }

    public static void init() {
        // The type is registered as "hut_village", while the structure itself is keyed
        // "village_huts". The two ids differ and are not interchangeable.
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                Oceania.id("hut_village"), HUT_VILLAGE);
    }
}
