package com.syvemex.client.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.syvemex.client.render.SquidVariantState;
import com.syvemex.client.render.SquidVariants;

import net.minecraft.client.renderer.entity.SquidRenderer;
import net.minecraft.client.renderer.entity.state.SquidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.squid.Squid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Draws each squid with the texture `SquidVariants` picks from its UUID
/// instead of vanilla's single squid texture.
@Mixin(SquidRenderer.class)
public abstract class SquidRendererVariantMixin {

    /**
     * The texture lookup only gets the render state, so the texture is picked here, where the
     * squid is at hand, and kept on the state (see SquidRenderStateMixin).
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/animal/squid/Squid;"
            + "Lnet/minecraft/client/renderer/entity/state/SquidRenderState;F)V", at = @At("TAIL"))
    private void oceania$pickVariant(Squid squid, SquidRenderState state, float partialTick, CallbackInfo ci) {
        ((SquidVariantState) state).oceania$setVariantTexture(SquidVariants.textureFor(squid));
    }

    /**
     * Only SquidRenderer's own lookup is changed: the glow squid's renderer overrides it and keeps
     * its texture. A state that was never extracted keeps vanilla's.
     */
    @ModifyReturnValue(method = "getTextureLocation(Lnet/minecraft/client/renderer/entity/state/SquidRenderState;)"
            + "Lnet/minecraft/resources/Identifier;", at = @At("RETURN"))
    private Identifier oceania$variantTexture(Identifier texture, SquidRenderState state) {
        Identifier variant = ((SquidVariantState) state).oceania$variantTexture();
        return variant != null ? variant : texture;
    }
}
