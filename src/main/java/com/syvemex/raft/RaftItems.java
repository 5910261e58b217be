/*
 * Registers one stack-of-one raft item per plank type and adds them all to the tools and utilities
 * creative tab. The static fields depend on their declaration order: RAFT is created first, so
 * that houseboats() can reuse it as the jungle entry. HOUSEBOATS is built once in insertion order
 * and cannot be modified, so lookups through houseboat() and the tab listing in init() both read
 * the same fixed set.
 */
package com.syvemex.raft;

import com.syvemex.Oceania;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** One houseboat item per plank type. */
public final class RaftItems {
    /**
     * This must stay declared above HOUSEBOATS, because static fields initialise top to bottom. If
     * it were moved below, houseboats() would read null here and store it as the jungle entry.
     */
    public static final Item RAFT = register("raft", Blocks.JUNGLE_PLANKS);
    /** Plank block → its houseboat item; one placeable raft variant per wood type. */
    public static final Map<Block, Item> HOUSEBOATS = houseboats();

    private RaftItems() {}

    private static Map<Block, Item> houseboats() {
        Map<Block, Item> map = new LinkedHashMap<>();
        map.put(Blocks.OAK_PLANKS, register("raft_oak", Blocks.OAK_PLANKS));
        map.put(Blocks.SPRUCE_PLANKS, register("raft_spruce", Blocks.SPRUCE_PLANKS));
        map.put(Blocks.BIRCH_PLANKS, register("raft_birch", Blocks.BIRCH_PLANKS));
        // Jungle reuses the already registered RAFT item instead of registering a second one, so
        // its id stays "raft" rather than "raft_jungle".
        map.put(Blocks.JUNGLE_PLANKS, RAFT); // the original item keeps its id
        map.put(Blocks.ACACIA_PLANKS, register("raft_acacia", Blocks.ACACIA_PLANKS));
        map.put(Blocks.DARK_OAK_PLANKS, register("raft_dark_oak", Blocks.DARK_OAK_PLANKS));
        map.put(Blocks.MANGROVE_PLANKS, register("raft_mangrove", Blocks.MANGROVE_PLANKS));
        map.put(Blocks.CHERRY_PLANKS, register("raft_cherry", Blocks.CHERRY_PLANKS));
        map.put(Blocks.PALE_OAK_PLANKS, register("raft_pale_oak", Blocks.PALE_OAK_PLANKS));
        map.put(Blocks.POPLAR_PLANKS, register("raft_poplar", Blocks.POPLAR_PLANKS));
        map.put(Blocks.BAMBOO_PLANKS, register("raft_bamboo", Blocks.BAMBOO_PLANKS));
        return Collections.unmodifiableMap(map);
    }

    /** The houseboat item for a plank type, or the jungle one for any unknown block. */
    public static Item houseboat(Block planks) {
        // A plank block that is not in the map, such as a modded wood, falls back to the jungle
        // raft rather than returning null.
        return HOUSEBOATS.getOrDefault(planks, RAFT);
    }

    private static Item register(String name, Block planks) {
        // The same key goes both to the registry and to Properties.setId, so the item's own id
        // matches its registry entry.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Oceania.id(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new RaftItem(planks,
                new Item.Properties().setId(key).stacksTo(1)));
    }

    /** Adds these to the tools and utilities tab. */
    public static void init() {
        // The tab lists values() in LinkedHashMap insertion order, which runs oak, spruce, birch,
        // jungle and on to bamboo.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).register(output ->
                HOUSEBOATS.values().forEach(output::accept));
    }
}
