// Stand-in for Minecraft's MobEffectInstance (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Keeps only effect, duration and amplifier; the ambient, visible and showIcon flags are dropped,
 * unlike Minecraft.
 */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }
}
