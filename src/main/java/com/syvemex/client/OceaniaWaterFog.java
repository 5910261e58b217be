package com.syvemex.client;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.environment.FogEnvironment;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FogType;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Underwater fog whose distance and colour follow the depth below the water surface.
 *
 * - **Colour:** the biome's {@code WATER_FOG_COLOR} hue, scaled by sky light and a
 *   depth brightness, eased over time.
 * - **Distance:** {@link UnderwaterView#fogEnd}, from the measured depth.
 * - Night vision lifts both.
 */
public final class OceaniaWaterFog extends FogEnvironment {

    /** Eased colour handed to the fog; negative until the first frame. */
    private float smoothR = -1.0F;
    /**
     * Read only once smoothR is non-negative; until then they hold no colour.
     */
    private float smoothG;
    private float smoothB;
    /**
     * Time of the previous colour frame; used both for the easing step and to detect a pause.
     */
    private long lastMillis;

    @Override
    public boolean isApplicable(FogType fogType, Entity cameraEntity) {
        return fogType == FogType.WATER;
    }

    @Override
    public void setupFog(FogData fogData, Camera camera, ClientLevel level, float renderDistance,
                         DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        // A camera entity that is not living gets no night-vision lift.
        float nightVision = camera.entity() instanceof LivingEntity living
                ? nightVisionScale(living, partialTick) : 0.0F;
        double depth = UnderwaterView.depth(camera.position(), level);
        // Example: render distance 256 at depth 100 gives 256·e⁻¹ ≈ 94 blocks.
        float end = (float) UnderwaterView.fogEnd(depth, renderDistance);
        // Night vision pushes the fog out to up to half the render distance.
        end = Math.max(end, renderDistance * 0.5F * nightVision);
        // The fog starts at 15% of its end, e.g. about 14 blocks for an end of 94.
        fogData.environmentalStart = end * 0.15F;
        fogData.environmentalEnd = end;
        fogData.skyEnd = end;
        fogData.cloudEnd = end;
    }

    @Override
    public boolean providesColor() {
        return true;
    }

    @Override
    public Vector3fc getBaseColor(ClientLevel level, Camera camera, int renderDistance,
                                  float partialTick) {
        Vector3fc biome = camera.attributeProbe().getValue(
                EnvironmentAttributes.WATER_FOG_COLOR, partialTick);
        // Divide by the largest channel: the biome's hue stays, its lightness goes.
        float r = biome.x(), g = biome.y(), b = biome.z();
        float hueMax = Math.max(r, Math.max(g, b));
        // An all-black biome colour is left black rather than divided by zero.
        if (hueMax > 0.0F) {
            r /= hueMax;
            g /= hueMax;
            b /= hueMax;
        }
        double depth = UnderwaterView.depth(camera.position(), level);
        float sky = camera.attributeProbe().getValue(
                EnvironmentAttributes.SKY_LIGHT_FACTOR, partialTick);
        float brightness = UnderwaterView.brightness(depth) * sky;
        if (camera.entity() instanceof LivingEntity living) {
            // Night vision keeps the colour at 60% brightness or more, even deep down or without
            // sky light.
            brightness = Math.max(brightness, 0.6F * nightVisionScale(living, partialTick));
        }
        r *= brightness;
        g *= brightness;
        b *= brightness;
        // Ease exponentially toward the target colour; snap on the first frame or
        // after a pause longer than two seconds.
        long now = Util.getMillis();
        if (smoothR < 0.0F || now - lastMillis > 2000L) {
            smoothR = r;
            smoothG = g;
            smoothB = b;
        } else {
            // Time constant of 1.5 s: after 1500 ms the colour has moved about 63% of the way. A
            // 16 ms frame moves it about 1%, so the easing does not depend on frame rate.
            float blend = 1.0F - (float) Math.exp(-(now - lastMillis) / 1500.0);
            smoothR += (r - smoothR) * blend;
            smoothG += (g - smoothG) * blend;
            smoothB += (b - smoothB) * blend;
        }
        lastMillis = now;
        // Returns a new vector each call. The eased state lives in this instance's fields, so it
        // carries over between frames only on the same instance.
        return new Vector3f(smoothR, smoothG, smoothB);
    }

    /**
     * Night vision strength: 0 without the effect, full when infinite or with more
     * than 200 ticks left, flickering as it runs out.
     */
    static float nightVisionScale(LivingEntity livingEntity, float partialTick) {
        MobEffectInstance effect = livingEntity.getEffect(MobEffects.NIGHT_VISION);
        // No effect, no lift.
        if (effect == null) {
            return 0.0F;
        }
        if (effect.isInfiniteDuration()) {
            return 1.0F;
        }
        int duration = effect.getDuration();
        // The last 200 ticks flicker between 0.4 and 1.0, with a period of 10 ticks.
        return duration > 200 ? 1.0F : 0.7F + Mth.sin(((float) duration - partialTick) * Mth.PI * 0.2F) * 0.3F;
    }
}
