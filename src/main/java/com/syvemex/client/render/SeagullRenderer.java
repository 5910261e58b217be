/*
 * Registers and draws the seagull. The constructor bakes the model from the registered layer. Each
 * frame, extraction copies the wing phase and flap amplitude into a SeagullRenderState for the
 * model's animation. setupRotations then adds a pitch on top of the stock body rotation, and every
 * state uses the same fixed texture.
 */
package com.syvemex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.syvemex.mob.SeagullEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

/**
 * The seagull's renderer.
 */
public class SeagullRenderer extends MobRenderer<SeagullEntity, SeagullRenderState, SeagullModel> {

	public static final ModelLayerLocation LAYER =
			new ModelLayerLocation(Identifier.fromNamespaceAndPath("oceania", "seagull"), "main");

	private static final Identifier TEXTURE =
			Identifier.fromNamespaceAndPath("oceania", "textures/entity/seagull/seagull.png");

	/**
	 * Must run before any SeagullRenderer is built, because the constructor bakes LAYER.
	 */
	public static void register() {
		ModelLayerRegistry.registerModelLayer(LAYER, SeagullModel::createBodyLayer);
		EntityRendererRegistry.register(OceaniaEntities.SEAGULL, SeagullRenderer::new);
	}

	public SeagullRenderer(EntityRendererProvider.Context context) {
		// No shadow.
		super(context, new SeagullModel(context.bakeLayer(LAYER)), 0.0f);
	}

	@Override
	public SeagullRenderState createRenderState() {
		return new SeagullRenderState();
	}

	@Override
	public void extractRenderState(SeagullEntity gull, SeagullRenderState state, float partialTicks) {
		// Runs first so that state.ageInTicks is filled before the wing phase is sampled from it.
		super.extractRenderState(gull, state, partialTicks);
		// ageInTicks already includes the partial tick, so the phase moves smoothly between game
		// ticks.
		state.wingPhase = gull.getWingPhase(state.ageInTicks);
		state.flapAmplitude = gull.getFlapAmplitude();
	}

	@Override
	public Identifier getTextureLocation(SeagullRenderState state) {
		return TEXTURE;
	}

	/**
	 * Adds a pitch about the model's lateral axis, so the body tilts with the
	 * bird's view pitch when climbing or diving.
	 */
	@Override
	protected void setupRotations(SeagullRenderState state, PoseStack poseStack, float bodyRot, float scale) {
		super.setupRotations(state, poseStack, bodyRot, scale);
		// Applied after the stock rotations, so the pitch in degrees tilts the body within its
		// yawed frame.
		poseStack.rotateDegrees(Axis.XP, state.xRot);
	}
}
