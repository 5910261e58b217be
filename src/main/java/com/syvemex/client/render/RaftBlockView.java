package com.syvemex.client.render;

import com.syvemex.raft.RaftLevel;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

/**
 * What the block renderer sees of a raft, at raft-local positions: the raft's own blocks, fluids,
 * block entities and light, with tints taken from the world where each block sits.
 */
public class RaftBlockView implements BlockAndTintGetter {
	private final RaftLevel raft;
	private final ClientLevel world;

	public RaftBlockView(RaftLevel raft, ClientLevel world) {
		this.raft = raft;
		this.world = world;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return raft.getBlockState(pos);
	}

	@Override
	public FluidState getFluidState(BlockPos pos) {
		return raft.getFluidState(pos);
	}

	@Override
	@Nullable
	public BlockEntity getBlockEntity(BlockPos pos) {
		return raft.getBlockEntity(pos);
	}

	/** The raft's own light, so covered parts of the deck render dark wherever it sails. */
	@Override
	public int getBrightness(LightLayer layer, BlockPos pos) {
		return raft.getBrightness(layer, pos);
	}

	/** Grass, leaves and water take the colour of the biome the block is in. */
	@Override
	public int getBlockTint(BlockPos pos, ColorResolver resolver) {
		return world.getBlockTint(raft.worldBlockPos(pos), resolver);
	}

	@Override
	public CardinalLighting cardinalLighting() {
		return world.cardinalLighting();
	}

	@Override
	public LevelLightEngine getLightEngine() {
		return world.getLightEngine();
	}

	@Override
	public int getHeight() {
		return raft.getHeight();
	}

	@Override
	public int getMinY() {
		return raft.getMinY();
	}
}
