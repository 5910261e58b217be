package com.syvemex.client.render;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Snapshot of everything the jellyfish models animate, extracted per partial tick.
 */
public class JellyfishRenderState extends LivingEntityRenderState
{
    /** The bell clock in turns rather than radians. */
    public float bellTurns;
    /**
     * Index into the species tint table, read by JellyfishModel.tintFor.
     */
    public int tint;
    /** Interpolated lean in radians. */
    public float leanX;
    /**
     * Interpolated lean about Z in radians.
     */
    public float leanZ;
}
