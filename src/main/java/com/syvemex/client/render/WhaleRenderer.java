/*
 * Registers the whale's model layer and renderers with Fabric, then draws each whale with
 * WhaleModel and one fixed texture. Each frame, extractRenderState copies the interpolated gape
 * into a WhaleRenderState, which WhaleModel.setupAnim then reads to pose the jaw, gullet and
 * throat. The constructor bakes LAYER, so the registration in register is what supplies the
 * model's geometry.
 */
package com.syvemex.client.render;

import com.syvemex.mob.WhaleEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.Identifier;

public class WhaleRenderer extends MobRenderer<WhaleEntity, WhaleRenderState, WhaleModel> {

    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("oceania", "whale"), "main");

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("oceania", "textures/entity/whale/whale.png");

    public static void register() {
        ModelLayerRegistry.registerModelLayer(LAYER, WhaleModel::createBodyLayer);
        EntityRendererRegistry.register(OceaniaEntities.WHALE, WhaleRenderer::new);
        // the whale's hitbox parts are invisible but still need a registered renderer
        EntityRendererRegistry.register(OceaniaEntities.WHALE_PART, NoopRenderer::new);
    }

    public WhaleRenderer(EntityRendererProvider.Context context) {
        // 4.0F is the shadow radius handed to MobRenderer; getShadowRadius below returns 6.0
        // instead.
        super(context, new WhaleModel(context.bakeLayer(LAYER)), 4.0F);
    }

    @Override
    public WhaleRenderState createRenderState() {
        return new WhaleRenderState();
    }

    @Override
    public void extractRenderState(WhaleEntity entity, WhaleRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Passing partialTick interpolates the gape between ticks, since setupAnim receives no
        // partial tick of its own.
        state.gape = entity.getGape(partialTick);
    }

    @Override
    public Identifier getTextureLocation(WhaleRenderState state) {
        return TEXTURE;
    }

    @Override
    protected boolean affectedByCulling(WhaleEntity whale) {
        // Returning false turns culling off, so the whale is drawn even when its bounding box is
        // out of view.
        return false;
    }

    @Override
    protected float getShadowRadius(WhaleRenderState state) {
        return 6.0F;
    }
}
