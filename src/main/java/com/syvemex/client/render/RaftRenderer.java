package com.syvemex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.SheetedDecalTextureGenerator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.syvemex.client.raft.RaftLight;
import com.syvemex.client.raft.RaftTargeting;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftLevel;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a {@link RaftEntity}: its block model plus any block entities (chests,
 * furnaces, anvils, …) placed on the deck.
 *
 * <p>State is collected during
 * {@link #extractRenderState(RaftEntity, RaftRenderState, float) extraction}
 * and drawn in {@link #submit}.
 */
public class RaftRenderer extends EntityRenderer<RaftEntity, RaftRenderState> {

	/** Client dispatcher used to extract/submit deck block entities. */
	private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
	/** Lazily-built block tessellator, rebuilt when the ambient-occlusion option changes. */
	@Nullable
	private ModelBlockRenderer modelRenderer;
	/**
	 * The ambient-occlusion setting the cached modelRenderer was built with; a change in the
	 * option forces a rebuild.
	 */
	private boolean modelRendererAo;

	public RaftRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.blockEntityRenderDispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
		// No blob shadow under a raft riding the water surface.
		this.shadowRadius = 0.0f;
	}

	@Override
	public RaftRenderState createRenderState() {
		return new RaftRenderState();
	}

	@Override
	public void extractRenderState(RaftEntity entity, RaftRenderState state, float partialTicks) {
		// Fill the base entity fields first; the fields below are added on top of them.
		super.extractRenderState(entity, state, partialTicks);
		state.raft = entity;
		state.yaw = entity.getViewYRot(partialTicks);
		// Cleared before the early return below, so a raft whose deck has just emptied draws no
		// leftover block entities.
		state.blockEntities.clear();

		// An empty deck has nothing to extract, and no lighting is attached to its level yet.
		if (entity.blocks().isEmpty()) {
			return;
		}

		// Attach lighting to the raft level the first time it is needed.
		RaftLevel raftLevel = entity.raftLevel();
		// Lighting is attached once per raft level and kept afterwards.
		if (!raftLevel.hasLighting()) {
			raftLevel.setLighting(new RaftLight(entity));
		}

		Vec3 cameraPos = Minecraft.getInstance().gameRenderer.mainCamera().position();
		for (BlockEntity blockEntity : raftLevel.blockEntities().values()) {
			// Entries come back null when no renderer applies, and those are dropped.
			BlockEntityRenderState deckState = extract(blockEntity, partialTicks, cameraPos);
			if (deckState != null) {
				state.blockEntities.add(new RaftRenderState.Extracted(blockEntity.getBlockPos(), deckState));
			}
		}
	}

	/** Extracts one deck block entity's render state, if it has a renderer and is still valid. */
	@Nullable
	private <E extends BlockEntity, S extends BlockEntityRenderState> S extract(E entity, float partialTicks, Vec3 cameraPos) {
		BlockEntityRenderer<E, S> renderer = blockEntityRenderDispatcher.getRenderer(entity);
		// Skip block entities without a renderer or whose type no longer matches the block.
		if (renderer == null || !entity.getType().isValid(entity.getBlockState())) {
			return null;
		}
		S state = renderer.createRenderState();
		renderer.extractRenderState(entity, state, partialTicks, cameraPos, null);
		return state;
	}

	@Override
	public void submit(RaftRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera)
	{
		RaftEntity entity = state.raft;
		// With no raft, an empty deck or no client level, only the base entity rendering runs.
		if (entity == null || entity.blocks().isEmpty() || Minecraft.getInstance().level == null) {
			super.submit(state, poseStack, collector, camera);
			return;
		}
		RaftLevel level = entity.raftLevel();

		// Rotate the deck by its yaw about the pivot. Blocks, block entities,
		// cracks and the outline all share this transform so they stay together.
		Vec3 pivot = entity.blocks().pivot();
		// Rotate about the vertical axis through the pivot: move the pivot to the origin, rotate,
		// then move back. Swapping the translations would swing the deck around the entity origin
		// instead. Y is left at 0 because a yaw rotation does not mix in height.
		poseStack.pushPose();
		poseStack.translate(pivot.x, 0.0, pivot.z);
		poseStack.rotateDegrees(Axis.YP, -state.yaw);
		poseStack.translate(-pivot.x, 0.0, -pivot.z);

		submitBlocks(entity, level, poseStack, collector);
		submitBlockEntities(state, poseStack, collector, camera);
		submitCracks(entity, level, poseStack, collector);
		submitOutline(entity, level, poseStack, collector);

		// Popped before super.submit, so the base rendering is not rotated with the deck.
		poseStack.popPose();

		super.submit(state, poseStack, collector, camera);
	}

	/** The shared block tessellator, rebuilt only when the ambient-occlusion option flips. */
	private ModelBlockRenderer modelRenderer() {
		Minecraft minecraft = Minecraft.getInstance();
		boolean ao = minecraft.options.ambientOcclusion().get();
		// Built on first use and again whenever the option differs from the cached value.
		if (modelRenderer == null || modelRendererAo != ao) {
			modelRenderer = new ModelBlockRenderer(ao, false, minecraft.getBlockColors());
			modelRendererAo = ao;
		}
		return modelRenderer;
	}

	/** Maps a chunk-section layer to the {@link RenderType} that draws it as a moving block. */
	private static RenderType renderType(ChunkSectionLayer layer) {
		// Must cover every ChunkSectionLayer value, because submitBlocks asks for a render type
		// for each one.
		return switch (layer) {
			case SOLID -> RenderTypes.solidMovingBlock();
			case CUTOUT -> RenderTypes.cutoutMovingBlock();
			case TRANSLUCENT -> RenderTypes.translucentMovingBlock();
		};
	}

	/**
	 * Tessellates the deck as ordinary block models, one layer at a time.
	 *
	 * <p>Neighbours are read through a {@link RaftBlockView} over the
	 * {@link RaftLevel} and the client level, so faces cull and shade like terrain.
	 */
	private void submitBlocks(RaftEntity entity, RaftLevel level, PoseStack poseStack, SubmitNodeCollector collector) {
		Minecraft minecraft = Minecraft.getInstance();
		RaftBlockView blockGetter = new RaftBlockView(level, minecraft.level);
		BlockStateModelSet stateModels = minecraft.getModelManager().getBlockStateModelSet();
		ModelBlockRenderer modelRenderer = modelRenderer();
		boolean cutoutLeaves = minecraft.options.cutoutLeaves().get();

		// One submission per layer. Each submission walks every deck block and keeps only the
		// quads of its own layer, so the deck is tessellated once per layer.
		for (ChunkSectionLayer chunkLayer : ChunkSectionLayer.values()) {
			collector.submitCustomGeometry(poseStack, renderType(chunkLayer), (pose, vertexConsumer) -> {
				// A local stack seeded from the pose passed to the callback. Per-block and
				// per-quad translations are pushed here, not on the outer stack.
				PoseStack face = new PoseStack();
				face.last().set(pose);
				for (Map.Entry<BlockPos, BlockState> entry : entity.blocks().all().entrySet()) {
					BlockState blockState = entry.getValue();
					// Only blocks with a MODEL render shape have quads to draw; other shapes are
					// skipped.
					if (blockState.getRenderShape() != RenderShape.MODEL) {
						continue;
					}
					BlockPos blockPos = entry.getKey();
					// Blocks forced opaque (e.g. leaves without cutout) draw all
					// their quads in the solid layer; the rest keep each quad's layer.
					final ChunkSectionLayer forcedLayer = ModelBlockRenderer.forceOpaque(cutoutLeaves, blockState)
							? ChunkSectionLayer.SOLID : null;
					face.pushPose();
					face.translate(blockPos.getX(), blockPos.getY(), blockPos.getZ());
					BlockQuadOutput quadOutput = (qx, qy, qz, quad, instance) -> {
						ChunkSectionLayer quadLayer = forcedLayer != null ? forcedLayer : quad.materialInfo().layer();
						// Quads of other layers are dropped here and drawn in their own layer's
						// pass.
						if (quadLayer != chunkLayer) {
							return;
						}
						face.pushPose();
						face.translate(qx, qy, qz);
						vertexConsumer.putBakedQuad(face.last(), quad, instance);
						face.popPose();
					};
					// The origin is zero because the block translation is already on face. The
					// position-based seed picks the same random model variant as the block would
					// get in the world.
					modelRenderer.tesselateBlock(quadOutput, 0.0f, 0.0f, 0.0f, blockGetter, blockPos, blockState,
							stateModels.get(blockState), blockState.getSeed(blockPos));
					face.popPose();
				}
			});
		}
	}

	/** Submits every deck block entity (chests, furnaces, anvils, …) extracted this frame. */
	private void submitBlockEntities(RaftRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
			CameraRenderState camera) {
		for (RaftRenderState.Extracted extracted : state.blockEntities) {
			// The renderer is found from the stored state, and raw types are used because the
			// Extracted entry does not keep the generic types. Entries without a renderer are
			// skipped.
			BlockEntityRenderer renderer = blockEntityRenderDispatcher.getRenderer(extracted.state());
			if (renderer == null) {
				continue;
			}
			BlockPos pos = extracted.pos();
			poseStack.pushPose();
			// Block entity renderers draw in block-local space, so translate to the deck position
			// inside the rotated frame.
			poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
			renderer.submit(extracted.state(), poseStack, collector, camera);
			poseStack.popPose();
		}
	}

	/**
	 * Overlays break-crack progress on the deck blocks.
	 *
	 * <p>Each block being mined is re-tessellated through a
	 * {@link SheetedDecalTextureGenerator} with the destroy-stage render type.
	 * Neighbours are looked up in the {@link RaftLevel}, so the crack culls
	 * consistently with the deck. Skipped while no one is mining a deck block.
	 */
	private void submitCracks(RaftEntity entity, RaftLevel level, PoseStack poseStack, SubmitNodeCollector collector) {
		// Nothing to draw unless some deck block has a break stage.
		if (entity.breakStages().isEmpty()) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		RaftBlockView blockGetter = new RaftBlockView(level, minecraft.level);
		BlockStateModelSet stateModels = minecraft.getModelManager().getBlockStateModelSet();
		ModelBlockRenderer modelRenderer = modelRenderer();

		for (Map.Entry<BlockPos, Integer> stage : entity.breakStages().entrySet()) {
			BlockPos blockPos = stage.getKey();
			BlockState blockState = level.getBlockState(blockPos);
			// Air and non-MODEL blocks have no quads to crack.
			if (blockState.isAir() || blockState.getRenderShape() != RenderShape.MODEL) {
				continue;
			}
			// Out-of-range stages are clamped to a valid index. For example, with 10 destroy types
			// a value of 12 draws type 9 and a value of −1 draws type 0.
			int destroyStage = Mth.clamp(stage.getValue(), 0, ModelBakery.DESTROY_TYPES.size() - 1);
			collector.submitCustomGeometry(poseStack, ModelBakery.DESTROY_TYPES.get(destroyStage), (pose, crumbling) -> {
				PoseStack face = new PoseStack();
				face.last().set(pose);
				face.translate(blockPos.getX(), blockPos.getY(), blockPos.getZ());
				final VertexConsumer decal = new SheetedDecalTextureGenerator(crumbling, face.last(), 1.0f);
				BlockQuadOutput quadOutput = (qx, qy, qz, quad, instance) -> {
					face.pushPose();
					face.translate(qx, qy, qz);
					decal.putBakedQuad(face.last(), quad, instance);
					face.popPose();
				};
				// No layer filter here, so every quad of the block gets the crack overlay.
				modelRenderer.tesselateBlock(quadOutput, 0.0f, 0.0f, 0.0f, blockGetter, blockPos, blockState,
						stateModels.get(blockState), blockState.getSeed(blockPos));
			});
		}
	}

	/**
	 * Draws the block-selection box around the deck block the local player is
	 * aiming at, taken from {@link RaftTargeting}.
	 *
	 * <p>Uses the block's {@link BlockState#getShape} in the deck-local frame
	 * with a {@link CollisionContext} built from the player. Hidden when the HUD
	 * is hidden.
	 */
	private void submitOutline(RaftEntity entity, RaftLevel level, PoseStack poseStack, SubmitNodeCollector collector) {
		RaftTargeting.RaftHit hit = RaftTargeting.current();
		// Only the raft that the current hit points at draws an outline.
		if (hit == null || hit.raft() != entity) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		if (player == null || minecraft.gui.hud.isHidden()) {
			return;
		}
		BlockPos blockPos = hit.pos();
		BlockState blockState = level.getBlockState(blockPos);
		if (blockState.isAir()) {
			return;
		}
		// The shape is taken in deck-local coordinates with the player's context. The outline
		// therefore follows the same frame as the rotated deck.
		VoxelShape shape = blockState.getShape(level, blockPos, CollisionContext.of(player));
		// With improved transparency the no-depth-write line type is used.
		RenderType outline = minecraft.gameRenderer.useImprovedTransparency()
				? RenderTypes.linesTranslucentNoDepthWrite()
				: RenderTypes.linesTranslucent();
		float width = minecraft.gameRenderer.gameRenderState().windowRenderState.appropriateLineWidth;
		poseStack.pushPose();
		poseStack.translate(blockPos.getX(), blockPos.getY(), blockPos.getZ());
		// Black at alpha 102/255, about 40% opacity.
		collector.submitShapeOutline(poseStack, shape, outline, ARGB.black(102), width, false);
		poseStack.popPose();
	}
}
