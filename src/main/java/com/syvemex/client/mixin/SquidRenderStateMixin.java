package com.syvemex.client.mixin;

import com.syvemex.client.render.SquidVariantState;

import net.minecraft.client.renderer.entity.state.SquidRenderState;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/// Gives every squid render state a slot for its `SquidVariants` texture.
@Mixin(SquidRenderState.class)
public abstract class SquidRenderStateMixin implements SquidVariantState {

    @Unique
    @Nullable
    private Identifier oceania$variantTexture;

    @Override
    public Identifier oceania$variantTexture() {
        return this.oceania$variantTexture;
    }

    @Override
    public void oceania$setVariantTexture(Identifier texture) {
        this.oceania$variantTexture = texture;
    }
}
