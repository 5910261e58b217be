package com.syvemex.weather;

import com.syvemex.Oceania;
import com.syvemex.mixin.weather.ServerLevelWeatherAccessor;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;

/**
 * Weather timings for the ocean: rain spells long enough for the client's heavy-rain phase
 * ({@code client/weather/HeavyRain}) to come and go about 2.7 times in one, as {@code /rain} expects.
 */
public final class OceaniaWeather {

    /**
     * Rain spell length in ticks: 15 to 30 minutes, 22.5 on average. The heavy phases last about
     * 3 minutes and start about every 9, so a spell meets about 2.7 of them.
     */
    private static final IntProvider RAIN_DURATION = UniformInt.of(18_000, 36_000);

    private OceaniaWeather() {
    }

    public static void init() {
        // The providers are static fields of ServerLevel, sampled each time a spell starts or
        // ends; setting them once the server has started covers every level before its first tick.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            IntProvider vanilla = ServerLevelWeatherAccessor.oceania$rainDuration();
            ServerLevelWeatherAccessor.oceania$setRainDuration(RAIN_DURATION);
            Oceania.LOGGER.info("[weather] rain spells last {} to {} ticks (was {} to {})",
                    RAIN_DURATION.minInclusive(), RAIN_DURATION.maxInclusive(),
                    vanilla.minInclusive(), vanilla.maxInclusive());
        });
    }
}
