package com.syvemex.client.mixin;

import com.syvemex.client.UnderwaterView;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the sky at depth by cancelling the sky pass when the camera is in water and more than
 * 24 blocks deep. Above water the sky renders as usual.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRendererMixin {

    @Inject(method = "method_3257", at = @At("HEAD"), cancellable = true)
    private void oceania$hideSkyWhenDeep(Matrix4f modelView, Matrix4f projection, float partialTick,
                                         class_4184 camera, boolean isFoggy, Runnable fogSetup, CallbackInfo ci) {
        // Unless the camera's method_19334() is class_5636.field_27886, the sky pass runs
        // untouched and no depth is computed.
        if (camera.method_19334() != class_5636.field_27886) {
            return;
        }
        // The level comes from the client, not the camera. With a null level nothing is cancelled.
        class_638 level = class_310.method_1551().field_1687;
        // The test is strictly greater, so at exactly 24.0 blocks deep the sky still renders.
        if (level != null && UnderwaterView.depth(camera, level) > 24.0D) {
            ci.cancel();
        }
    }
}
