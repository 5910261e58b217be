package com.syvemex.client.render;

import com.syvemex.raft.RaftEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Render state extracted from a {@link RaftEntity}, together with the render states of the block
 * entities on it.
 */
public class RaftRenderState extends EntityRenderState {
	/** The raft entity this state was extracted from, if any. */
	@Nullable
	public RaftEntity raft;
	public float yaw;

	/**
	 * Final, so it is refilled in place rather than replaced. Each entry pairs a block position
	 * with that block entity's render state.
	 */
	public final List<Extracted> blockEntities = new ArrayList<>();

	/** One extracted block entity: where it sits and its render state. */
	public record Extracted(BlockPos pos, BlockEntityRenderState state) {}
}
