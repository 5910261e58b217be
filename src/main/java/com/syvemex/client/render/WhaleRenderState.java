package com.syvemex.client.render;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * gape is filled per frame by WhaleRenderer.extractRenderState.
 */
public class WhaleRenderState extends LivingEntityRenderState {
    /** interpolated gape from WhaleEntity#getGape, carried in the render state because
     *  setupAnim gets no partial tick */
    public float gape;
}
