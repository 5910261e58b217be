package com.syvemex.client.render;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Snapshot of everything {@link GiantSquidModel} and {@link GiantSquidRenderer} animate,
 * extracted per partial tick.
 */
public class GiantSquidRenderState extends LivingEntityRenderState
{
    /** Arm and tentacle wave clock. */
    public float wavePhase;
    /** Turn lag the arms and tentacles trail by. */
    public float turnLag;
    /** Jet weight: 0 relaxed, 1 fully contracted. */
    public float jet;
    /** Strike weight: 0 relaxed, 1 fully open. */
    public float strike;
    /** Bank roll in radians. */
    public float roll;
}
