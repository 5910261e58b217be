/*
 * Makes five structure types whose only job is to hand back each structure class's CODEC, and
 * registers them in the built-in structure-type registry under ids in the Oceania namespace. init
 * has to run before anything looks these types up by id.
 */
package com.syvemex.worldgen.structure;

import com.syvemex.Oceania;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class OceaniaWorldgenStructures {

    private OceaniaWorldgenStructures() {
    }

    /**
     * Each lambda implements StructureType's single method, returning the codec that decodes that
     * structure's settings from data.
     */
    public static final StructureType<FloorJigsawStructure> FLOOR_JIGSAW = () -> FloorJigsawStructure.CODEC;
    public static final StructureType<FloorStrongholdStructure> FLOOR_STRONGHOLD = () -> FloorStrongholdStructure.CODEC;
    public static final StructureType<FloorMineshaftStructure> FLOOR_MINESHAFT = () -> FloorMineshaftStructure.CODEC;
    public static final StructureType<IslandJigsawStructure> ISLAND_JIGSAW = () -> IslandJigsawStructure.CODEC;

    public static final StructureType<IslandTempleStructure> ISLAND_TEMPLE = () -> IslandTempleStructure.CODEC;

    /**
     * The id strings given here are the names data files use to pick these structure types.
     */
    public static void init() {
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE, Oceania.id("floor_jigsaw"), FLOOR_JIGSAW);
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE, Oceania.id("floor_stronghold"), FLOOR_STRONGHOLD);
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE, Oceania.id("floor_mineshaft"), FLOOR_MINESHAFT);
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE, Oceania.id("island_jigsaw"), ISLAND_JIGSAW);
        Registry.register(BuiltInRegistries.STRUCTURE_TYPE, Oceania.id("island_temple"), ISLAND_TEMPLE);
    }
}
