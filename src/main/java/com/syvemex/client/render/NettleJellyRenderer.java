/*
 * Connects the sea nettle entity type to its model layer on the client. register() files LAYER
 * with NettleJellyModel's mesh builder and files the renderer factory with the entity type. The
 * constructor bakes LAYER, so registration has to come first.
 */
package com.syvemex.client.render;

import com.syvemex.mob.NettleJellyEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/**
 * Binds {@link NettleJellyModel} to {@link NettleJellyEntity}; everything generic lives in
 * {@link JellyfishRenderer}.
 */
public class NettleJellyRenderer extends JellyfishRenderer<NettleJellyEntity> {
	public static final ModelLayerLocation LAYER = new ModelLayerLocation(
		Identifier.fromNamespaceAndPath("oceania", "nettle_jelly"), "main");

	public static void register() {
		ModelLayerRegistry.registerModelLayer(LAYER, NettleJellyModel::createBodyLayer);
		EntityRendererRegistry.register(OceaniaEntities.NETTLE_JELLY, NettleJellyRenderer::new);
	}

	public NettleJellyRenderer(EntityRendererProvider.Context context) {
		// The same NettleJellyGeometry tint table goes to both the renderer and the model, along
		// with the sheet chosen by the name "nettle".
		super(context, new NettleJellyModel(context.bakeLayer(LAYER)), sheet("nettle"),
			NettleJellyGeometry.TINTS);
	}
}
