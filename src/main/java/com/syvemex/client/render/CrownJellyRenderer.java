/*
 * Draws crown jellies. register() binds the layer to CrownJellyModel's builder and binds the
 * entity type to this renderer. The constructor bakes that layer and passes the crown sheet and
 * the crown tints up to JellyfishRenderer.
 */
package com.syvemex.client.render;

import com.syvemex.mob.CrownJellyEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Crown jelly renderer, using the crown sheet and the crown jelly tints. */
public class CrownJellyRenderer extends JellyfishRenderer<CrownJellyEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("oceania", "crown_jelly"), "main");

    /**
     * Must run before any renderer is constructed, since the constructor bakes LAYER.
     */
    public static void register() {
        ModelLayerRegistry.registerModelLayer(LAYER, CrownJellyModel::createBodyLayer);
        EntityRendererRegistry.register(OceaniaEntities.CROWN_JELLY, CrownJellyRenderer::new);
    }

    public CrownJellyRenderer(EntityRendererProvider.Context context) {
        // Passes the same TINTS array that the model receives.
        super(context, new CrownJellyModel(context.bakeLayer(LAYER)),
                sheet("crown"), CrownJellyGeometry.TINTS);
    }
}
