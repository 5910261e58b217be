package com.syvemex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.syvemex.mob.AbstractJellyfish;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Base renderer for the jellyfish: a plain {@link MobRenderer} with a per-species texture
 * and tint table, and the lean layered on top of the base rotations.
 */
public abstract class JellyfishRenderer<T extends AbstractJellyfish>
        extends MobRenderer<T, JellyfishRenderState, JellyfishModel>
{
    private final Identifier texture;
    private final int[] tints;

    protected JellyfishRenderer(EntityRendererProvider.Context context,
                                JellyfishModel model, Identifier texture, int[] tints)
    {
        // A shadow radius of 0 means no shadow is drawn.
        super(context, model, 0.0F);
        this.texture = texture;
        this.tints = tints;
    }

    @Override
    public JellyfishRenderState createRenderState()
    {
        return new JellyfishRenderState();
    }

    @Override
    public void extractRenderState(T jelly, JellyfishRenderState state, float partialTick)
    {
        super.extractRenderState(jelly, state, partialTick);
        // The entity does its own interpolation of the bell clock for this partial tick.
        state.bellTurns = jelly.bellTurns(partialTick);
        state.tint = jelly.getTint();
        // Lean is blended between the previous and current tick for smooth motion.
        state.leanX = Mth.lerp(partialTick, jelly.leanXO, jelly.leanX);
        state.leanZ = Mth.lerp(partialTick, jelly.leanZO, jelly.leanZ);
    }

    @Override
    public Identifier getTextureLocation(JellyfishRenderState state)
    {
        return texture;
    }

    /** The whole-mesh tint, including the pulsing alpha. */
    @Override
    protected int getModelTint(JellyfishRenderState state)
    {
        // Applied to the whole mesh, so the alpha pulses in step with the bell.
        return JellyfishModel.tintFor(state, tints);
    }

    /**
     * Base rotations first, then the lean about local X and local Z, converted from radians
     * to degrees.
     */
    @Override
    protected void setupRotations(JellyfishRenderState state, PoseStack poseStack, float bodyRot, float scale)
    {
        super.setupRotations(state, poseStack, bodyRot, scale);
        // X is applied before Z, so the Z lean acts about the already pitched axis.
        poseStack.rotateDegrees(Axis.XP, state.leanX * Mth.RAD_TO_DEG);
        poseStack.rotateDegrees(Axis.ZP, state.leanZ * Mth.RAD_TO_DEG);
    }

    protected static Identifier sheet(String species)
    {
        // For example, sheet("x") gives oceania:textures/entity/jellyfish/x.png.
        return Identifier.fromNamespaceAndPath("oceania", "textures/entity/jellyfish/" + species + ".png");
    }
}
