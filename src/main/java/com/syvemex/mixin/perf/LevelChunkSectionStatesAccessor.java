/*
 * Gives direct read access to the paletted block-state container held by a chunk section, through
 * a getter that Mixin generates on LevelChunkSection.
 */
package com.syvemex.mixin.perf;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the block-state container {@code LevelChunkSection.states}.
 */
@Mixin(LevelChunkSection.class)
public interface LevelChunkSectionStatesAccessor {

    @Accessor("states")
    PalettedContainer<BlockState> oceania$states();
}
