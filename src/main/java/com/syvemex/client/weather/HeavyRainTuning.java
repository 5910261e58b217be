package com.syvemex.client.weather;

/**
 * Tunable constants for the heavy-rain phase, kept here so there is one place to change how the
 * feature looks.
 */
public final class HeavyRainTuning {
	// The phase signal: three sines at detuned periods (in ticks), so no two heavy spells look alike.
	public static final double PERIOD_1 = 9643.0;
	/**
	 * The periods share no simple ratio, so the summed wave takes a very long time to repeat.
	 * PERIOD_1 is about 8 minutes at 20 ticks per second.
	 */
	public static final double PERIOD_2 = 14879.0;
	public static final double PERIOD_3 = 24533.0;
	/**
	 * Together with the implicit weight 1 on the first sine, the weights sum to 2, which bounds
	 * the raw signal to ±2.
	 */
	public static final double WEIGHT_2 = 0.62;
	public static final double WEIGHT_3 = 0.38;
	public static final double PHASE_2 = 1.7;
	public static final double PHASE_3 = 4.1;

	// The raw signal level at which the phase counts as heavy.
	public static final double THRESHOLD = 0.426916;

	// Half-width of the ramp around the threshold.
	public static final double SOFTNESS = 0.22;

	// Ceilings reached at the height of a heavy phase.
	public static final double STREAK_BOOST = 1.8;
	/**
	 * Values below 1 would weaken the effect at the height of a spell instead of boosting it.
	 */
	public static final double SPLASH_BOOST = 1.45;

	/** Density factor of the heavy rain texture. */
	public static final double TEXTURE_DENSITY = 2.0;

	/** Extra fall speed for heavy rain. */
	public static final double FALL_SPEED_ADD = 1.4;

	/** Volume boost for the heavy rain sound. */
	public static final double SOUND_VOLUME_BOOST = 2.1;

	/** Pitch drop for the heavy rain sound. */
	public static final double SOUND_PITCH_DROP = 0.18;

	private HeavyRainTuning() {
	}
}
