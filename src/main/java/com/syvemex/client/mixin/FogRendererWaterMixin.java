package com.syvemex.client.mixin;

import java.util.List;

import com.syvemex.client.OceaniaWaterFog;

import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.fog.environment.FogEnvironment;
import net.minecraft.client.renderer.fog.environment.WaterFogEnvironment;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Puts `OceaniaWaterFog` into the fog renderer's list of environments, just
/// ahead of vanilla's water fog.
@Mixin(FogRenderer.class)
public abstract class FogRendererWaterMixin {

    @Shadow
    @Final
    private static List<FogEnvironment> FOG_ENVIRONMENTS;

    /**
     * The fog renderer uses the first environment in the list that is applicable, so the depth fog
     * placed right before WaterFogEnvironment wins under water, while the environments ahead of it
     * (blindness, darkness) keep their priority. The one instance lives for the whole game, so its
     * eased colour carries over between frames.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void oceania$addDepthFog(CallbackInfo ci) {
        for (int i = 0; i < FOG_ENVIRONMENTS.size(); i++) {
            if (FOG_ENVIRONMENTS.get(i) instanceof WaterFogEnvironment) {
                FOG_ENVIRONMENTS.add(i, new OceaniaWaterFog());
                return;
            }
        }
    }
}
