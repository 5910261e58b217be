/*
 * Adds a development-only client command, /biolum, that explains why the surface glow from
 * SurfaceGlow is or is not appearing. Plain /biolum reruns SurfaceGlow's own package-private gate
 * helpers on the current level, then prints one verdict per trigger entity. /biolum test skips
 * every gate and spawns a ring of BIOLUM particles straight through the particle engine, counting
 * how many come back non-null. Both paths write their lines to a Component consumer, which is
 * bound to the caller's feedback.
 */
package com.syvemex.client.biolum;

import com.syvemex.debug.DebugCommands;
import com.syvemex.registry.OceaniaParticles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * {@code /biolum} reports, term by term, why surface bioluminescence is or is
 * not appearing. Only registered in development.
 *
 * <p>{@code /biolum test} fires the particle around the player with every
 * environmental gate ignored. If that creates 0, the registration is broken;
 * if it creates particles, {@link SurfaceGlow} is simply gated off right now.
 */
@Environment(EnvType.CLIENT)
public final class BiolumDebug {

    /** Particles fired by {@code /biolum test}. */
    private static final int TEST_BURST = 80;

    private BiolumDebug() {}

    public static void init() {
        // Outside development, this returns before any registration, so the command does not exist
        // at all. Both branches return 1 as the command's success count.
        if (!DebugCommands.inDevelopment()) return;
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) ->
                dispatcher.register(ClientCommands.literal("biolum")
                        .executes(ctx -> {
                            // The bound sendFeedback sends every report line to the chat of the
                            // client that typed the command.
                            report(ctx.getSource()::sendFeedback);
                            return 1;
                        })
                        .then(ClientCommands.literal("test")
                                .executes(ctx -> {
                                    forceBurst(ctx.getSource()::sendFeedback);
                                    return 1;
                                }))));
    }

    /** Fires the particle with every environmental gate ignored. */
    private static void forceBurst(Consumer<Component> out) {
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        // Without a level or player there is no position to spawn around, so the command prints
        // one line and stops.
        if (level == null || client.player == null) {
            out.accept(Component.literal("[biolum] no level"));
            return;
        }
        Vec3 at = client.player.position();
        RandomSource random = level.getRandom();
        int created = 0;
        for (int i = 0; i < TEST_BURST; i++) {
            // Scattered in a ring around the player.
            double angle = i / (double) TEST_BURST * Math.PI * 2;
            // The radius is random between 0.6 and 2.2 blocks, and the height is 0.4 to 1.2 blocks
            // above the feet.
            double radius = 0.6 + random.nextDouble() * 1.6;
            double x = at.x + Math.cos(angle) * radius;
            double z = at.z + Math.sin(angle) * radius;
            double y = at.y + 0.4 + random.nextDouble() * 0.8;
            // Velocity is up to 0.01 per tick sideways and 0.005 upward. Only a non-null return
            // counts as created.
            Particle p = client.particleEngine.createParticle(
                    OceaniaParticles.BIOLUM, x, y, z,
                    (random.nextDouble() - 0.5) * 0.02,
                    0.005,
                    (random.nextDouble() - 0.5) * 0.02);
            if (p != null) created++;
        }
        int madeCount = created;
        out.accept(Component.literal(String.format(
                "[biolum] forced %d particles around you, every gate ignored  ->  %d created",
                TEST_BURST, madeCount)));
        // A count of zero means the particle type itself produced nothing, whatever the gates say.
        if (madeCount == 0) {
            out.accept(Component.literal(
                    "  created 0 - no provider is registered for oceania:biolum. This is a REAL BUG and the gate is irrelevant."));
        } else {
            out.accept(Component.literal(
                    "  the particle works. If the ocean looked empty earlier, the gate was closed - run /biolum to see which term."));
            out.accept(Component.literal(String.format(
                    "  for reference, right now: %s", gateSummary(level))));
        }
    }

    /** One line saying how close the world is to the emitter turning on. */
    private static String gateSummary(ClientLevel level) {
        // The brightness is refreshed first, so skyDarken reflects this moment rather than the
        // last tick. As a worked example, skyDarken 8 gives darkness (8-6)/(10-6) = 0.50.
        level.updateSkyBrightness();
        int darken = level.getSkyDarken();
        return String.format("skyDarken %d -> darkness %.2f (needs > %d), rainLevel %.2f",
                darken, SurfaceGlow.darkStrengthFor(darken), SurfaceGlowTuning.SKY_DARKEN_MIN,
                level.getRainLevel(1.0F));
    }

    private static void report(Consumer<Component> out) {
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        out.accept(Component.literal(
                "[biolum] the gate, term by term - says nothing about whether you can SEE them"));
        if (level == null || client.player == null) {
            out.accept(Component.literal("  no level"));
            return;
        }

        // ---- environment -------------------------------------------------
        level.updateSkyBrightness();
        // The engine's value and SurfaceGlow's independent recomputation are read side by side. A
        // mismatch flags that the recomputation no longer matches the game's formula.
        int darken = level.getSkyDarken();
        int transcribed = SurfaceGlow.skyDarkenTranscribed(level);
        float dark = SurfaceGlow.darkStrengthFor(darken);
        out.accept(Component.literal(String.format(
                "  darkness   skyDarken %d  -> strength %.2f   (0 below %d, full at %d; 0 is clear noon, 11 midnight, 5 a daytime storm)",
                darken, dark, SurfaceGlowTuning.SKY_DARKEN_MIN, SurfaceGlowTuning.SKY_DARKEN_FULL)));
        out.accept(Component.literal(String.format(
                "             independent transcription reads %d%s",
                transcribed,
                transcribed == darken ? " (agrees)"
                        : " <- DISAGREES: vanilla's updateSkyBrightness formula has changed, this needs re-deriving")));

        // ---- particles option -------------------------------------------
        ParticleStatus status = client.options.particles().get();
        // This is the same multiplier the emitter uses. For example, DECREASED with rate 1.0 gives
        // x0.50.
        double thinning = SurfaceGlow.thinningFor(client);
        out.accept(Component.literal(String.format(
                "  particles  video setting %s -> rate x%.2f   (never zero: MINIMAL would otherwise delete the effect)",
                status, thinning)));

        // ---- every trigger in the level, and why it does or does not contribute
        List<String> rows = new ArrayList<>();
        int considered = 0;
        // considered counts every trigger in the level, while rows keeps only those within 64
        // blocks. This 64 is the report's own radius, separate from SurfaceGlow's reach.
        for (Entity entity : level.entitiesForRendering()) {
            if (!SurfaceGlow.triggersFor(entity)) continue;
            considered++;
            // Only triggers within 64 blocks are listed.
            if (entity.distanceToSqr(client.player.position()) > 64.0 * 64.0) continue;
            // Speed is the distance moved since the previous tick's position, the same measure the
            // emitter tests against MIN_SPEED.
            double dx = entity.getX() - entity.xOld;
            double dy = entity.getY() - entity.yOld;
            double dz = entity.getZ() - entity.zOld;
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double surface = SurfaceGlow.waterSurfaceY(level, entity);
            double depth = surface - entity.getY();
            // A missing surface yields strength 0 rather than feeding a NaN depth into
            // depthStrengthFor.
            float near = Double.isNaN(surface) ? 0f : SurfaceGlow.depthStrengthFor(depth);

            String why;
            // The checks run in gate order and report only the first one that fails. Daylight
            // comes first because it shuts off every entity at once.
            if (dark <= 0f) {
                why = "BLOCKED BY DAYLIGHT - global, nothing emits however the terms below read";
            } else if (!entity.isInWater()) {
                why = "NOT IN WATER";
            } else if (speed < SurfaceGlowTuning.MIN_SPEED) {
                why = String.format("TOO SLOW (needs %.3f blocks/tick)", SurfaceGlowTuning.MIN_SPEED);
            } else if (Double.isNaN(surface)) {
                why = String.format("NO WATER SURFACE within %.0f blocks above it", 12.0);
            } else if (near <= 0f) {
                why = String.format("TOO DEEP (nothing past %.1f)", SurfaceGlowTuning.DEPTH_FADE);
            } else {
                // The strength shown is darkness times depth strength, for example 0.50 * 1.00 =
                // 0.50. The particle-setting multiplier is not included.
                why = String.format("EMITTING at strength %.2f", dark * near);
            }
            // Fixed-width fields keep the columns aligned. When no surface was found, surfaceY and
            // depth print as NaN.
            rows.add(String.format(
                    "  %-14s %-58s  speed %.3f, surfaceY %.2f, depth %.1f, water=%s",
                    entity.getType().getDescription().getString(), why, speed, surface, depth, entity.isInWater()));
        }
        out.accept(Component.literal(String.format(
                "  triggers   %d in the level, %d within 64 blocks:", considered, rows.size())));
        // With no rows, the line names the trigger kinds, so an empty list is not mistaken for a
        // failure.
        if (rows.isEmpty()) {
            out.accept(Component.literal(
                    "    none - the trigger is players, boats and rafts, sharks and whales (not fish)"));
        } else {
            for (String row : rows) out.accept(Component.literal(row));
        }
    }
}
