/*
 * Registers the mod's blocks when the class loads. register builds a namespaced key, sets it on
 * the properties and only then calls the factory. The raft helm is the one block, and the empty
 * init exists only to force class loading.
 */
package com.syvemex.registry;

import com.syvemex.Oceania;
import com.syvemex.raft.RaftHelmBlock;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class OceaniaBlocks {
    public static final Block RAFT_HELM =
            register("raft_helm", RaftHelmBlock::new,
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.WOOD)
                            .strength(4.0f, 3.0f)
                            .sound(SoundType.WOOD)
                            .noOcclusion());

    private OceaniaBlocks() {}

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties settings) {
        // The key is set on the properties before the factory runs, so the block is constructed
        // with properties that already carry the id it is registered under.
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Oceania.id(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(settings.setId(key)));
    }

    /** Force class-load so registrations run. */
    public static void init() {}
}
