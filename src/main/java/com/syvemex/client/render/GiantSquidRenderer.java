package com.syvemex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.syvemex.mob.GiantSquidEntity;
import com.syvemex.registry.OceaniaEntities;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Renderer for {@link GiantSquidEntity}: a single texture, culling disabled, and pitch and
 * bank roll layered on top of the base rotations.
 */
public class GiantSquidRenderer extends MobRenderer<GiantSquidEntity, GiantSquidRenderState, GiantSquidModel>
{
    /**
     * This key is shared by registration and by bakeLayer in the constructor, so both must use the
     * same location.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
        Identifier.fromNamespaceAndPath("oceania", "giant_squid"), "main");

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("oceania",
        "textures/entity/squid/giant_squid.png");

    public static void register()
    {
        // The constructor bakes LAYER, so a layer definition must be registered under this
        // location for the renderer to build.
        ModelLayerRegistry.registerModelLayer(LAYER, GiantSquidModel::createBodyLayer);
        EntityRendererRegistry.register(OceaniaEntities.GIANT_SQUID, GiantSquidRenderer::new);
    }

    public GiantSquidRenderer(EntityRendererProvider.Context context)
    {
        // A shadow radius of 0 means no shadow is drawn.
        super(context, new GiantSquidModel(context.bakeLayer(LAYER)), 0.0F);
    }

    @Override
    public GiantSquidRenderState createRenderState()
    {
        return new GiantSquidRenderState();
    }

    @Override
    public void extractRenderState(GiantSquidEntity squid, GiantSquidRenderState state, float partialTick)
    {
        super.extractRenderState(squid, state, partialTick);
        // Tick values are blended between the previous and current tick for smooth motion. Jet and
        // strike are read as they are, without interpolation.
        state.wavePhase = Mth.lerp(partialTick, squid.wavePhaseO, squid.wavePhase);
        state.turnLag = Mth.lerp(partialTick, squid.turnLagO, squid.turnLag);
        state.jet = squid.getJet();
        state.strike = squid.getStrike();
        state.roll = Mth.lerp(partialTick, squid.rollO, squid.roll);
    }

    @Override
    public Identifier getTextureLocation(GiantSquidRenderState state)
    {
        return TEXTURE;
    }

    // Never culled, so the large body does not vanish while parts of it are still on screen.
    @Override
    protected boolean affectedByCulling(GiantSquidEntity squid)
    {
        return false;
    }

    @Override
    protected void setupRotations(GiantSquidRenderState state, PoseStack poseStack, float bodyRot, float scale)
    {
        // The base rotations come first, so pitch and roll act about the body's already turned
        // axes.
        super.setupRotations(state, poseStack, bodyRot, scale);
        // Pitch in degrees, then the bank roll converted from radians.
        poseStack.rotateDegrees(Axis.XP, state.xRot);
        // A roll of 0.5 rad becomes about 28.6 degrees.
        poseStack.rotateDegrees(Axis.ZP, state.roll * Mth.RAD_TO_DEG);
    }
}
