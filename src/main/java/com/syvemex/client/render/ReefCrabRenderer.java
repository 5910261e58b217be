package com.syvemex.client.render;

import com.syvemex.mob.ReefCrabEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/**
 * The reef crab's renderer for the baked {@link ReefCrabModel}. The shared
 * behaviour lives in {@link CrabRenderer}.
 */
public class ReefCrabRenderer extends CrabRenderer<ReefCrabEntity> {

	/**
	 * Registered in register(), which must run before the constructor bakes this layer.
	 */
	public static final ModelLayerLocation LAYER =
			new ModelLayerLocation(Identifier.fromNamespaceAndPath("oceania", "reef_crab"), "main");

	private static final Identifier TEXTURE =
			Identifier.fromNamespaceAndPath("oceania", "textures/entity/crab/reef_crab.png");

	/**
	 * Registers the layer and renderer.
	 */
	public static void register() {
		// The layer is registered before the renderer, since the renderer's constructor bakes it.
		ModelLayerRegistry.registerModelLayer(LAYER, ReefCrabModel::createBodyLayer);
		EntityRendererRegistry.register(OceaniaEntities.REEF_CRAB, ReefCrabRenderer::new);
	}

	public ReefCrabRenderer(EntityRendererProvider.Context context) {
		// 0.3 blocks of shadow matches the crab's small footprint.
		super(context, new ReefCrabModel(context.bakeLayer(LAYER)), 0.3f);
	}

	/**
	 * Every reef crab uses the same texture, whatever its state.
	 */
	@Override
	public Identifier getTextureLocation(CrabRenderState state) {
		return TEXTURE;
	}
}
