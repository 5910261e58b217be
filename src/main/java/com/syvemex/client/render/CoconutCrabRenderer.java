/*
 * Draws coconut crabs. register() ties the model layer and this renderer's factory to the entity
 * type, and each renderer bakes that layer into its model. Every frame, the entity's morph is
 * copied into the render state, and the state then picks one of two textures.
 */
package com.syvemex.client.render;

import com.syvemex.mob.CoconutCrabEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

public class CoconutCrabRenderer extends CrabRenderer<CoconutCrabEntity> {
    /**
     * The same key is registered with the layer builder and baked in the constructor, so both must
     * use this one instance.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("oceania", "coconut_crab"), "main");

    private static final Identifier BLUE =
            Identifier.fromNamespaceAndPath("oceania", "textures/entity/crab/coconut_blue.png");
    private static final Identifier ORANGE =
            Identifier.fromNamespaceAndPath("oceania", "textures/entity/crab/coconut_orange.png");

    /**
     * Must run before any renderer is built, because the constructor bakes LAYER and needs its
     * registered definition.
     */
    public static void register() {
        ModelLayerRegistry.registerModelLayer(LAYER, CoconutCrabModel::createBodyLayer);
        EntityRendererRegistry.register(OceaniaEntities.COCONUT_CRAB, CoconutCrabRenderer::new);
    }

    public CoconutCrabRenderer(EntityRendererProvider.Context context) {
        super(context, new CoconutCrabModel(context.bakeLayer(LAYER)), 0.45F);
    }

    @Override
    public void extractRenderState(CoconutCrabEntity entity, CrabRenderState state, float tickProgress) {
        super.extractRenderState(entity, state, tickProgress);
        // getTextureLocation sees only the state, so the morph has to be copied here on every
        // extraction.
        state.orangeMorph = entity.getMorph() == CoconutCrabEntity.CrabMorph.ORANGE;
    }

    @Override
    public Identifier getTextureLocation(CrabRenderState state) {
        // Any morph other than ORANGE falls back to BLUE.
        return state.orangeMorph ? ORANGE : BLUE;
    }
}
