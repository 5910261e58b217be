/*
 * Per-frame snapshot that SharkRenderer fills and SharkModel reads; the variant starts as REEF.
 */
package com.syvemex.client.render;

import com.syvemex.mob.SharkVariant;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class SharkRenderState extends LivingEntityRenderState {
    public SharkVariant variant = SharkVariant.REEF;
    public float bankAmount;
    public float jawOpen;
    public boolean charging;
}
