package com.syvemex.client.render;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * The seagull's animation state, on top of the stock living-entity pose.
 */
public class SeagullRenderState extends LivingEntityRenderState {

	/** Where in the beat the wings are, sampled per frame. */
	public float wingPhase;

	/** How hard the bird is beating its wings. */
	public float flapAmplitude;
}
