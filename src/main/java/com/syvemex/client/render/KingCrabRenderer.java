/*
 * Connects the king crab entity type to its model layer and texture on the client. register()
 * files LAYER with KingCrabModel's mesh builder and files this renderer's constructor with the
 * entity type. The constructor bakes that same LAYER, so register must run before any renderer is
 * made.
 */
package com.syvemex.client.render;

import com.syvemex.mob.KingCrabEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/**
 * Binds {@link KingCrabModel} to {@link KingCrabEntity}; everything generic lives in
 * {@link CrabRenderer}.
 */
public class KingCrabRenderer extends CrabRenderer<KingCrabEntity> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
		Identifier.fromNamespaceAndPath("oceania", "king_crab"), "main");

	private static final Identifier TEXTURE =
		Identifier.fromNamespaceAndPath("oceania", "textures/entity/crab/king_crab.png");

	public static void register() {
		ModelLayerRegistry.registerModelLayer(LAYER, KingCrabModel::createBodyLayer);
		EntityRendererRegistry.register(OceaniaEntities.KING_CRAB, KingCrabRenderer::new);
	}

	public KingCrabRenderer(EntityRendererProvider.Context context) {
		// Shadow radius 0.9.
		super(context, new KingCrabModel(context.bakeLayer(LAYER)), 0.9F);
	}

	@Override
	public Identifier getTextureLocation(CrabRenderState state) {
		// Every render state gets the one king crab texture; nothing in the state picks a variant.
		return TEXTURE;
	}
}
