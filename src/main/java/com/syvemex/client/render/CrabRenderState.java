package com.syvemex.client.render;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/** Per-frame crab state: which morph to texture this frame. */
public class CrabRenderState extends LivingEntityRenderState {
    /**
     * Filled by CoconutCrabRenderer each frame; false selects the blue sheet.
     */
    public boolean orangeMorph;
}
