/*
 * Rewrites render's second boolean parameter, the sky flag, at method entry. A sky that is already
 * off, or a camera whose fog is not water, passes through unchanged. Otherwise the sky stays on
 * only when there is no client level or UnderwaterView.depth at the camera is at most
 * SKY_HIDE_DEPTH.
 */
package com.syvemex.client.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.syvemex.client.UnderwaterView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.material.FogType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/// Desliga o céu quando a câmera está na água a mais de 24 blocos de
/// profundidade (medida pelo `UnderwaterView`).
@Mixin(LevelRenderer.class)
public abstract class LevelRendererSkyMixin {

    @ModifyVariable(
            method = "render",
            at = @At("HEAD"),
            ordinal = 1,
            argsOnly = true)
    private boolean oceania$hideSkyWhenDeep(boolean shouldRenderSky, @Local(argsOnly = true) CameraRenderState camera) {
        if (!shouldRenderSky || camera.fogType != FogType.WATER) {
            return shouldRenderSky;
        }
        ClientLevel level = Minecraft.getInstance().level;
        // A missing level keeps the sky on rather than hiding it.
        return level == null
                || UnderwaterView.depth(camera.pos, level) <= UnderwaterView.SKY_HIDE_DEPTH;
    }
}
