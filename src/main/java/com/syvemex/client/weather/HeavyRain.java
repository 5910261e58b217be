package com.syvemex.client.weather;

import com.syvemex.Oceania;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * The phase signal for heavy rain - the single source the heavy-rain effects read, so they change
 * together.
 *
 * The signal is a sum of three sines at non-harmonic periods, so heavy spells do not repeat on a
 * fixed rhythm.
 */
@Environment(EnvType.CLIENT)
public final class HeavyRain {
	/** Vanilla's rain texture. */
	public static final Identifier VANILLA_RAIN = Identifier.withDefaultNamespace("textures/environment/rain.png");

	/** The rain texture used during heavy rain. */
	public static final Identifier HEAVY_RAIN = Oceania.id("textures/environment/rain_heavy.png");

	private HeavyRain() {
	}

	/**
	 * Sum of three sines with weights 1, WEIGHT_2 and WEIGHT_3, so the result always lies within
	 * about -2 to +2. Periods are in ticks of day time.
	 */
	private static double raw(long dayTime) {
		double t = dayTime;
		return Math.sin(t / HeavyRainTuning.PERIOD_1 * Math.PI * 2)
				+ HeavyRainTuning.WEIGHT_2 * Math.sin(t / HeavyRainTuning.PERIOD_2 * Math.PI * 2 + HeavyRainTuning.PHASE_2)
				+ HeavyRainTuning.WEIGHT_3 * Math.sin(t / HeavyRainTuning.PERIOD_3 * Math.PI * 2 + HeavyRainTuning.PHASE_3);
	}

	/**
	 * 0 outside a heavy spell, ramping to 1 through its start and back down as it ends. Says nothing
	 * about whether it is raining at all.
	 */
	public static float strength(ClientLevel level) {
		return strengthAt(dayTime(level));
	}

	/** The time axis the signal runs on: the overworld clock as tracked by the client. */
	public static long dayTime(ClientLevel level) {
		return level.getOverworldClockTime();
	}

	/**
	 * The signal at an arbitrary day time - {@code strength} is this at the current time, and
	 * {@code /rain} reads it at future times to say when the wave next changes. See {@link
	 * HeavyRainTuning} for the shape.
	 */
	public static float strengthAt(long dayTime) {
		double r = raw(dayTime);
		double lo = HeavyRainTuning.THRESHOLD - HeavyRainTuning.SOFTNESS;
		double hi = HeavyRainTuning.THRESHOLD + HeavyRainTuning.SOFTNESS;
		// Maps the ramp band onto 0..1, and the clamp pins everything outside it. With lo ≈ 0.207
		// and hi ≈ 0.647, a raw value equal to THRESHOLD gives t = 0.5.
		double t = Mth.clamp((r - lo) / (hi - lo), 0.0, 1.0);
		// Smoothstep has zero slope at both ends, so effects ease in and out. t = 0.5 gives 0.5,
		// and t = 0.25 gives about 0.156.
		return (float) (t * t * (3.0 - 2.0 * t)); // smoothstep
	}

	/** The signal before any of the above, for {@code /rain}. */
	public static double rawFor(ClientLevel level) {
		return raw(dayTime(level));
	}

	/** 1 normally, {@link HeavyRainTuning#STREAK_BOOST} at the height of a heavy spell. */
	public static float streakMultiplier(ClientLevel level) {
		// Linear from 1 to STREAK_BOOST. At strength 0.5 this is 1 + 0.5 × 0.8 = 1.4.
		return 1.0F + strength(level) * (float) (HeavyRainTuning.STREAK_BOOST - 1.0);
	}

	/** 1 normally, {@link HeavyRainTuning#SPLASH_BOOST} at the height of a heavy spell. */
	public static float splashMultiplier(ClientLevel level) {
		return 1.0F + strength(level) * (float) (HeavyRainTuning.SPLASH_BOOST - 1.0);
	}

}
