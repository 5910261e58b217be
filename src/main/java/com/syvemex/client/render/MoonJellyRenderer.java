/*
 * Connects the moon jelly entity type to its model layer on the client. register() files LAYER
 * with MoonJellyModel's mesh builder and files the renderer factory with the entity type. Each
 * renderer bakes LAYER when it is constructed, so registration must come first.
 */
package com.syvemex.client.render;

import com.syvemex.mob.MoonJellyEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/**
 * Binds {@link MoonJellyModel} to {@link MoonJellyEntity}; everything generic lives in
 * {@link JellyfishRenderer}.
 */
public class MoonJellyRenderer extends JellyfishRenderer<MoonJellyEntity> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
		Identifier.fromNamespaceAndPath("oceania", "moon_jelly"), "main");

	public static void register() {
		ModelLayerRegistry.registerModelLayer(LAYER, MoonJellyModel::createBodyLayer);
		EntityRendererRegistry.register(OceaniaEntities.MOON_JELLY, MoonJellyRenderer::new);
	}

	public MoonJellyRenderer(EntityRendererProvider.Context context) {
		// The renderer gets the same tint table as the model, together with the sheet chosen by
		// the name "moon".
		super(context, new MoonJellyModel(context.bakeLayer(LAYER)), sheet("moon"),
			MoonJellyGeometry.TINTS);
	}
}
