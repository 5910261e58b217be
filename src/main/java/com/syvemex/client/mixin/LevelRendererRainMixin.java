package com.syvemex.client.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.syvemex.client.weather.HeavyRain;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Intensifies vanilla rain during a heavy event: denser streaks, more ground splashes, faster
 * streaks, and a louder, lower rain sound — all scaled by event strength.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class LevelRendererRainMixin {

    /** More streaks — scales the rain level used for streaks. */
    @Redirect(method = "method_22714", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_8430(F)F"))
    private float oceania$heavierStreaks(class_638 level, float partialTick) {
        // Only the method_8430 call inside method_22714 is scaled. Other callers of method_8430
        // still read the unscaled rain level.
        return level.method_8430(partialTick) * HeavyRain.streakMultiplier(level);
    }

    /** More ground splashes — scales the rain level used for splashes. */
    @Redirect(method = "method_22713", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_8430(F)F"))
    private float oceania$moreSplashes(class_638 level, float partialTick) {
        // Same scaling for the method_22713 call, with its own multiplier, so splashes and streaks
        // scale independently.
        return level.method_8430(partialTick) * HeavyRain.splashMultiplier(level);
    }

    /** A denser streak texture once the event strength reaches one half. */
    @Redirect(method = "method_22714", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/class_2960;)V"))
    private void oceania$denserRainTexture(int unit, class_2960 texture) {
        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;
        // Only a texture equal to HeavyRain.VANILLA_RAIN is swapped, and only from strength 0.5
        // upward. Any other texture, or a null level, is bound unchanged.
        if (level != null && HeavyRain.VANILLA_RAIN.equals(texture) && HeavyRain.strength(level) >= 0.5F) {
            RenderSystem.setShaderTexture(unit, HeavyRain.HEAVY_RAIN);
        } else {
            RenderSystem.setShaderTexture(unit, texture);
        }
    }

    /** Faster streaks — nudge the rain fall-speed roll upward. */
    @Redirect(method = "method_22714", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_5819;method_43057()F"))
    private float oceania$fasterFall(class_5819 random) {
        class_638 level = class_310.method_1551().field_1687;
        // Strength 0.5 adds 0.7 to every roll and strength 1 adds 1.4. Without a level the roll is
        // unchanged.
        float extra = level == null ? 0.0F : HeavyRain.strength(level) * 1.4F;
        return random.method_43057() + extra;
    }

    /** A louder, lower rain sound — heavier volume and a pitch drop scaled by strength. */
    @Redirect(method = "method_22713", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_45446(Lnet/minecraft/class_2338;Lnet/minecraft/class_3414;"
                    + "Lnet/minecraft/class_3419;FFZ)V"))
    private void oceania$heavierRainSound(class_638 level, class_2338 pos, class_3414 sound,
                                          class_3419 source, float volume, float pitch, boolean distanceDelay) {
        float s = HeavyRain.strength(level);
        // Strength 0 leaves the volume as is. Strength 1 multiplies it by 2.1.
        float v = volume * (1.0F + s * 1.1F);
        // Pitch is floored at 0.5. Pitch 1.0 at strength 1 gives 0.82, while 0.6 would drop to
        // 0.42 and clamp to 0.5.
        float p = Math.max(0.5F, pitch - s * 0.18F);
        level.method_45446(pos, sound, source, v, p, distanceDelay);
    }
}
