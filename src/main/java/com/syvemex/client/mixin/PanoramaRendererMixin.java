/*
 * Replaces the vanilla panorama draw with MenuBackground.draw, which gets the same GUI graphics
 * and fade value the vanilla method was given. The handler runs at HEAD and then cancels, so only
 * the ocean background is drawn.
 */
package com.syvemex.client.mixin;

import com.syvemex.client.MenuBackground;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_766;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps the title-screen panorama for the ocean background: draws {@link MenuBackground} and
 * cancels the vanilla panorama render.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_766.class)
public abstract class PanoramaRendererMixin {

    @Inject(method = "method_3317", at = @At("HEAD"), cancellable = true)
    private void oceania$drawOceanBackground(class_332 guiGraphics, int width, int height,
                                             float fade, float partialTick, CallbackInfo ci) {
        // The background has to be drawn here, before the cancel, because the target method
        // returns as soon as this handler finishes.
        MenuBackground.draw(guiGraphics, fade);
        // Cancelling at HEAD skips the whole vanilla body, so no panorama is drawn underneath the
        // ocean background.
        ci.cancel();
    }
}
