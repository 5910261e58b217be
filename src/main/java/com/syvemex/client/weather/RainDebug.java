package com.syvemex.client.weather;

import com.syvemex.debug.DebugCommands;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/**
 * The {@code /rain} client command: reports the heavy-rain phase, the multipliers it applies, the
 * vanilla weather, and when the phase next changes.
 *
 * <p>Gated on {@link DebugCommands#inDevelopment()}.
 */
@Environment(EnvType.CLIENT)
public final class RainDebug {
	/** How far ahead to look for the wave to cross into (or out of) heavy rain, in ticks (50,000 =
	 * 2500 s). */
	private static final int LOOKAHEAD = 50_000;

	private RainDebug() {
	}

	public static void init() {
		// Outside development the command is never registered, so /rain does not exist at all.
		if (!DebugCommands.inDevelopment()) {
			return;
		}
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> dispatcher.register(
				ClientCommands.literal("rain")
						.executes(ctx -> {
							report(ctx.getSource()::sendFeedback);
							return 1;
						})
		));
	}

	private static void report(Consumer<Component> out) {
		ClientLevel level = Minecraft.getInstance().level;
		out.accept(Component.literal("[rain] the heavy-rain phase - says nothing about whether it is raining at all"));
		if (level == null) {
			out.accept(Component.literal("  no level"));
			return;
		}
		float s = HeavyRain.strength(level);
		// The 0.5 cut is reached exactly when raw equals THRESHOLD. ticksToFlip uses the same cut,
		// so both must change together.
		boolean heavy = s >= 0.5F;
		out.accept(Component.literal(String.format(
				"  signal   raw %+.3f against threshold %+.3f (+/- %.2f ramp)  ->  strength %.2f  =  %s",
				HeavyRain.rawFor(level), HeavyRainTuning.THRESHOLD, HeavyRainTuning.SOFTNESS, s, heavy ? "HEAVY" : "ordinary")));
		out.accept(Component.literal(String.format(
				"  applied  streak alpha x%.2f, splash count x%.2f  (splashes go as the SQUARE of the multiplier)",
				HeavyRain.streakMultiplier(level), HeavyRain.splashMultiplier(level) * HeavyRain.splashMultiplier(level))));
		out.accept(Component.literal(String.format(
				"  weather  rainLevel %.2f, thundering=%s  (unaffected by any of the above, by design)",
				level.getRainLevel(1F), level.isThundering())));

		// The flip search starts from the side decided by the cut above, so it finds the next
		// crossing away from the current state.
		int when = ticksToFlip(level, heavy);
		if (when < 0) {
			// LOOKAHEAD / 20 is 2500 s.
			out.accept(Component.literal("  next     no change within " + LOOKAHEAD / 20 + " s"));
		} else {
			out.accept(Component.literal(String.format("  next     %s in about %d s (%d ticks)",
					heavy ? "eases off" : "turns HEAVY", when / 20, when)));
		}
		out.accept(Component.literal(
				"  target   a third of raining time is heavy, in about 2.7 phases per spell of about 2.8 min"));
	}

	/** The first whole-second tick at which the wave reaches the other side, or -1 if none within the lookahead. */
	private static int ticksToFlip(ClientLevel level, boolean heavyNow) {
		long base = HeavyRain.dayTime(level);
		// Samples once per second from 20 to 49,980 ticks, at most 2499 evaluations. A crossing
		// that goes and returns between two samples is not seen.
		for (int d = 20; d < LOOKAHEAD; d += 20) {
			if ((HeavyRain.strengthAt(base + d) >= 0.5F) != heavyNow) {
				return d;
			}
		}
		return -1;
	}
}
