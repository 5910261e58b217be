package com.syvemex.client.biolum;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * A bioluminescent speck. It fades in quickly and then goes out slowly,
 * shifting colour from core to tail and swelling, then shrinking, over its
 * life. It is drawn translucent and at full block light.
 */
@Environment(EnvType.CLIENT)
public class BiolumParticle extends SingleQuadParticle {
    private final float baseSize;

    BiolumParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                   SpriteSet sprites) {
        // Velocity is passed to super as zero and assigned just below, so the fleck starts with
        // exactly the caller's velocity.
        super(level, x, y, z, 0.0, 0.0, 0.0, sprites.first());
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.friction = (float) SurfaceGlowTuning.FRICTION;
        // nextInt's bound is 51, giving a lifetime of 40 to 90 ticks inclusive.
        this.lifetime = SurfaceGlowTuning.LIFE_MIN
                + this.random.nextInt(SurfaceGlowTuning.LIFE_MAX - SurfaceGlowTuning.LIFE_MIN + 1);
        this.baseSize = (float) (SurfaceGlowTuning.SIZE_MIN
                + this.random.nextDouble() * (SurfaceGlowTuning.SIZE_MAX - SurfaceGlowTuning.SIZE_MIN));
        this.quadSize = this.baseSize;
        this.setSpriteFromAge(sprites);
        // Apply the t=0 look now so the first frame, before any tick, shows core colour at zero
        // alpha and 0.75 of baseSize.
        this.applyAge(0.0F);
    }

    @Override
    protected SingleQuadParticle.Layer getLayer() {
        return SingleQuadParticle.Layer.TRANSLUCENT;
    }

    /** A bioluminescent fleck glows from within; it does not receive light. */
    @Override
    protected int getLightCoords(float partialTick) {
        // Packed light 240 is block light 15 and sky light 0.
        return 240;
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick removes the particle once age reaches lifetime; applyAge is skipped then.
        if (!this.removed) {
            this.applyAge((float) this.age / this.lifetime);
        }
    }

    /**
     * Age-linked fade, colour ramp and size arc, single pass. {@code normalizedAge}
     * runs 0..1 over the particle's life.
     */
    private void applyAge(float normalizedAge) {
        float t = Mth.clamp(normalizedAge, 0.0F, 1.0F);
        //   0.00 .. 0.25 : COLOR_CORE -> COLOR_BODY
        //   0.25 .. 1.00 : COLOR_BODY -> COLOR_TAIL
        int from;
        int to;
        float k;
        if (t < 0.25F) {
            from = SurfaceGlowTuning.COLOR_CORE;
            to = SurfaceGlowTuning.COLOR_BODY;
            // For example, t=0.125 is halfway from core to body.
            k = t / 0.25F;
        } else {
            from = SurfaceGlowTuning.COLOR_BODY;
            to = SurfaceGlowTuning.COLOR_TAIL;
            k = (t - 0.25F) / 0.75F;
        }
        // Shifts 16, 8 and 0 pick the red, green and blue bytes of 0xRRGGBB.
        this.setColor(lerpChannel(from, to, k, 16), lerpChannel(from, to, k, 8), lerpChannel(from, to, k, 0));
        // alpha: fade in over the first FADE_IN of life, then fade out toward
        // ALPHA_DISCARD by the end.
        float alpha;
        // Alpha climbs to 0.95 by t=0.12, is about 0.38 halfway through the fade-out, and ends at
        // 0.10. It never reaches 0 before removal.
        if (t < SurfaceGlowTuning.FADE_IN) {
            alpha = (float) (t / SurfaceGlowTuning.FADE_IN * SurfaceGlowTuning.ALPHA_PEAK);
        } else {
            float f = (float) ((t - SurfaceGlowTuning.FADE_IN) / (1.0 - SurfaceGlowTuning.FADE_IN));
            alpha = (float) (SurfaceGlowTuning.ALPHA_DISCARD
                    + (SurfaceGlowTuning.ALPHA_PEAK - SurfaceGlowTuning.ALPHA_DISCARD) * Math.pow(1.0F - f, 1.6));
        }
        this.setAlpha(alpha);
        // size: swells to a peak at mid-life, baseSize * (0.75..1.20).
        this.quadSize = this.baseSize * (0.75F + 0.45F * Mth.sin(t * Mth.PI));
    }

    private static float lerpChannel(int from, int to, float k, int shift) {
        float a = ((from >> shift) & 0xFF) / 255.0F;
        float b = ((to >> shift) & 0xFF) / 255.0F;
        return a + (b - a) * k;
    }

    @Environment(EnvType.CLIENT)
    public record Provider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double vx, double vy, double vz,
                                       RandomSource random) {
            return new BiolumParticle(level, x, y, z, vx, vy, vz, this.sprites);
        }
    }
}
