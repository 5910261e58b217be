/*
 * Provides static accessor pairs for the four weather-timing IntProviders of ServerLevel, one
 * getter and one setter per field. Mixin supplies the bodies at runtime, so the AssertionError
 * fires only if a body runs unprocessed. @Mutable lets the setters write fields declared final.
 */
package com.syvemex.mixin.weather;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.valueproviders.IntProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the static weather-timing providers of {@link ServerLevel} so they can be
 * read and replaced.
 */
@Mixin(ServerLevel.class)
public interface ServerLevelWeatherAccessor {

    /**
     * Returns the provider currently stored in the field.
     */
    @Accessor("RAIN_DELAY")
    static IntProvider oceania$rainDelay() { throw new AssertionError(); }

    /**
     * Anything that reads the field after this call sees the new provider.
     */
    @Mutable @Accessor("RAIN_DELAY")
    static void oceania$setRainDelay(IntProvider provider) { throw new AssertionError(); }

    @Accessor("RAIN_DURATION")
    static IntProvider oceania$rainDuration() { throw new AssertionError(); }

    @Mutable @Accessor("RAIN_DURATION")
    static void oceania$setRainDuration(IntProvider provider) { throw new AssertionError(); }

    @Accessor("THUNDER_DELAY")
    static IntProvider oceania$thunderDelay() { throw new AssertionError(); }

    @Mutable @Accessor("THUNDER_DELAY")
    static void oceania$setThunderDelay(IntProvider provider) { throw new AssertionError(); }

    @Accessor("THUNDER_DURATION")
    static IntProvider oceania$thunderDuration() { throw new AssertionError(); }

    /**
     * The setters take the new provider as their only argument, so a caller can read the old one
     * first and keep it.
     */
    @Mutable @Accessor("THUNDER_DURATION")
    static void oceania$setThunderDuration(IntProvider provider) { throw new AssertionError(); }
}
