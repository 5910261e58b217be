/*
 * Registers one model layer per shark variant and the shark entity renderer, and bakes a model for
 * every variant. Each frame it copies the variant, interpolated bank, jaw opening and charge flag
 * into SharkRenderState. It then swaps in that variant's model before the superclass draws. Layer
 * locations come from the variant's serialized name, so registration and baking resolve to the
 * same layer.
 */
package com.syvemex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.syvemex.mob.SharkEntity;
import com.syvemex.mob.SharkVariant;
import com.syvemex.registry.OceaniaEntities;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class SharkRenderer extends MobRenderer<SharkEntity, SharkRenderState, SharkModel> {
    /**
     * Registration and baking both call this, so each variant maps to one location under "shark/".
     */
    public static ModelLayerLocation layer(SharkVariant v) {
        return new ModelLayerLocation(
                Identifier.fromNamespaceAndPath("oceania", "shark/" + v.getSerializedName()),
                "main");
    }

    public static void register() {
        for (SharkVariant v : SharkVariant.values()) {
            // The lambda captures the loop variable, so each layer definition is built from its
            // own variant's shape.
            ModelLayerRegistry.registerModelLayer(layer(v), () -> SharkModel.createBodyLayer(v));
        }
        EntityRendererRegistry.register(OceaniaEntities.SHARK, SharkRenderer::new);
    }

    private final Map<SharkVariant, SharkModel> models = new EnumMap<>(SharkVariant.class);

    public SharkRenderer(EntityRendererProvider.Context ctx) {
        // The superclass needs a model now, so the REEF one is baked for it and then replaced per
        // frame in submit. The 0.8 shadow radius here is superseded by getShadowRadius.
        super(ctx, new SharkModel(ctx.bakeLayer(layer(SharkVariant.REEF))), 0.8f);
        for (SharkVariant v : SharkVariant.values()) {
            models.put(v, new SharkModel(ctx.bakeLayer(layer(v))));
        }
    }

    @Override
    public SharkRenderState createRenderState() {
        return new SharkRenderState();
    }

    @Override
    public void extractRenderState(SharkEntity shark, SharkRenderState state, float partialTicks) {
        super.extractRenderState(shark, state, partialTicks);
        state.variant = shark.getVariant();
        // Interpolates between the previous and current tick's bank so roll is smooth between
        // ticks.
        state.bankAmount = Mth.lerp(partialTicks, shark.bankAmountO, shark.bankAmount);
        state.jawOpen = shark.jawOpen;
        // Only the charge phase sets this flag, which boosts the tail sweep in SharkModel.
        state.charging = shark.getPhase() == SharkEntity.PHASE_CHARGE;
    }

    @Override
    public Identifier getTextureLocation(SharkRenderState state) {
        return state.variant.texture();
    }

    @Override
    public void submit(SharkRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // The model must be swapped before super.submit draws. The map holds an entry for every
        // variant value.
        this.model = models.get(state.variant);
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    protected float getShadowRadius(SharkRenderState state) {
        // The shadow grows with the variant's scale; for example scale 1.5 gives 1.2.
        return 0.8f * state.variant.scale();
    }
}
