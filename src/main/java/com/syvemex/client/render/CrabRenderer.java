package com.syvemex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.syvemex.mob.AbstractCrab;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;

/**
 * Crab renderer skeleton over the shared crab model. Subclasses register the model layer,
 * supply the model, and pick the texture.
 */
public abstract class CrabRenderer<T extends AbstractCrab> extends MobRenderer<T, CrabRenderState, CrabModel> {

    /**
     * Whether each crab's mesh is yawed a further 90° about the vertical axis, so it is drawn
     * side-on to its heading. On by default; set {@code -Doceania.crab.sideways=false} to render
     * the unrotated mesh.
     */
    private static final boolean SIDEWAYS =
            !"false".equalsIgnoreCase(System.getProperty("oceania.crab.sideways", "true"));
    /**
     * The property is read once, when the class loads. Any value except "false" (in any case)
     * keeps the turn on.
     */
    private static final float SIDEWAYS_YAW = 90F;

    protected CrabRenderer(EntityRendererProvider.Context context, CrabModel model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    @Override
    public CrabRenderState createRenderState() {
        return new CrabRenderState();
    }

    @Override
    protected void setupRotations(CrabRenderState state, PoseStack poseStack, float bodyRot,
            float entityScale) {
        super.setupRotations(state, poseStack, bodyRot, entityScale);
        if (SIDEWAYS) {
            // Applied after the base rotations, so the quarter turn sits on top of the body yaw.
            poseStack.rotateDegrees(Axis.YP, SIDEWAYS_YAW);
        }
    }
}
