/*
 * Samples a square of columns around the overworld spawn and counts which cave biomes appear at
 * each step of a ladder of depths. It does this once for the running world and once per listed
 * seed for a vanilla overworld rebuilt from a noise settings JSON file. init registers a
 * server-start hook that acts only when the radius property is positive. The hook calls run, then
 * halts the server whether run returns or throws an Exception. run fills one Tally per world
 * through sampleOurs or sampleVanilla, adds each Tally's percentage rows and its Axes climate
 * summary to a list of lines, appends island landmarks from OceanFields, then logs the text and
 * writes it to a file.
 */
package com.syvemex.debug;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.syvemex.Oceania;
import com.syvemex.worldgen.field.OceanFields;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/**
 * What share of sampled columns each cave biome takes at each depth, in our
 * overworld and in vanilla's, plus the climate axes at the cave layer and a few
 * landmarks near spawn. The report is logged and written to a text file.
 *
 * Runs at server start with -Doceania.cave.shares=<radius>, then stops the
 * server.
 */
public final class CaveShares {
    /**
     * Sample radius in blocks around spawn. The default of -1 makes the start hook return at once,
     * so the server runs normally.
     */
    private static final int AUTO_RADIUS =
        Integer.getInteger("oceania.cave.shares", -1);
    /**
     * Spacing in blocks between sampled columns along both x and z; 16 samples one column per
     * chunk width.
     */
    private static final int STEP =
        Integer.getInteger("oceania.cave.shares.step", 16);
    /**
     * Comma-separated seeds, each parsed with Long.parseLong in run and given its own vanilla
     * report.
     */
    private static final String SEEDS =
        System.getProperty("oceania.cave.shares.seeds", "42");
    /**
     * Blank means vanillaSettings searches upward from the working directory for the data file.
     */
    private static final String DATA_OVERRIDE =
        System.getProperty("oceania.vanilla.data", "");

    /// Absolute heights for vanilla.
    private static final int[] VANILLA_Y = {40, 32, 24, 16, 8, 0, -8, -16, -24,
        -32, -40, -48, -56};

    /// Index in VANILLA_Y from which the deep layer starts.
    private static final int VANILLA_DEEP_FROM = 10;

    /// Blocks below our own local floor.
    private static final int[] OURS_DEPTH =
        {32, 48, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240, 256,
            272, 288};
    /**
     * Index in OURS_DEPTH from which the deep layer starts: indices 0 to 5 (32 to 112 below the
     * floor) form the cave layer, and 6 to 16 (128 to 288) form the deep layer.
     */
    private static final int OURS_DEEP_FROM = 6;

    /**
     * Only these four get their own report rows, in this order; every other biome is folded into
     * the plain row.
     */
    private static final String[] CAVE_BIOMES =
            {"dripstone_caves", "lush_caves", "sulfur_caves", "deep_dark"};
    /**
     * Indexed by the island type 1 to 4 that run passes to findNearestGroup.
     */
    private static final String[] ISLAND_NAMES =
        {"", "barren cone", "large island", "atoll", "guyot"};

    private CaveShares() {
    }

    /**
     * The hook is registered unconditionally, and the radius check runs inside it at each server
     * start.
     */
    public static void init() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            if (AUTO_RADIUS <= 0) return;
            ServerLevel level = server.overworld();
            try {
                run(level, AUTO_RADIUS, STEP);
            } catch (Exception e) {
                Oceania.LOGGER.error("[shares] failed", e);
            }
            // Reached after run finishes or after its Exception is logged, so a diagnostic run
            // does not leave the server up.
            server.halt(false);
        });
    }

    private static void run(ServerLevel level, int radius, int step)
        throws IOException {
        // Only the x and z of the respawn position are used; each column's heights come from the
        // samplers.
        int cx = level.getRespawnData().pos().getX();
        int cz = level.getRespawnData().pos().getZ();
        List<String> out = new ArrayList<>();
        // The column count comes from integer division: radius 512 and step 16 give 1024 / 16 = 64
        // per side, so 4096 columns.
        out.add(String.format("cave-biome shares: %dx%d blocks at %d,%d, step %d (%d columns)",
                radius * 2, radius * 2, cx, cz, step,
            (2 * radius / step) * (2 * radius / step)));
        long t0 = System.nanoTime();

        // The same OceanFields serves floor heights in sampleOurs and the landmark lookups further
        // down.
        OceanFields fields = MapDump.fields(level);
        // Uncached resolver over this level's own biome source and random state, so every sample
        // is computed fresh.
        BiomeResolver mine = level.getChunkSource().getGenerator()
                .getBiomeSource()
            .createUncachedResolver(
            level.getChunkSource().randomState());
        Tally ours =
            sampleOurs(level, fields, mine, level.getChunkSource()
                    .randomState()
                .createClimateSampler(
                    SamplerContext.EMPTY_UNCACHED),
                cx, cz, radius, step);
        // The timing includes building the resolver and sampling, because t0 was taken before
        // both.
        out.add(String.format("%nOURS, seed %d, %.1fs - depth below the local floor",
                level.getSeed(), (System.nanoTime() - t0) / 1e9));
        out.addAll(ours.report(OURS_DEPTH, "below floor", OURS_DEEP_FROM));

        Path settingsPath = vanillaSettings();
        out.add(String.format("%nVANILLA 26.3, from %s - absolute y",
                settingsPath));
        net.minecraft.core.RegistryAccess ra = level.registryAccess();
        // RegistryOps let the codec resolve registry references in the JSON against this server's
        // registries.
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, ra);
        NoiseGeneratorSettings vanilla;
        // The reader is closed by try-with-resources. A codec error becomes an
        // IllegalStateException that escapes run and is logged by the start hook, so no report is
        // written.
        try (Reader r = Files.newBufferedReader(settingsPath)) {
            vanilla = NoiseGeneratorSettings.DIRECT_CODEC
                    .parse(ops, JsonParser.parseReader(r))
                    .getOrThrow(m -> new IllegalStateException(
                            "vanilla noise_settings/overworld.json: " + m));
        }
        // Built once from the registered overworld parameter-list preset and shared by every seed;
        // only the RandomState changes per seed.
        MultiNoiseBiomeSource vanillaSource =
            MultiNoiseBiomeSource.createFromPreset(ra
                .lookupOrThrow(
                    Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST)
                .getOrThrow(MultiNoiseBiomeSourceParameterLists.OVERWORLD));
        // A malformed seed throws NumberFormatException here, which ends run before anything is
        // logged or written.
        for (String s : SEEDS.split(",")) {
            long seed = Long.parseLong(s.trim());
            // t0 is reset so each seed's time covers only its own noise setup and sampling.
            t0 = System.nanoTime();
            RandomState rs =
                RandomState.create(ra.lookupOrThrow(Registries.NOISE), seed,
                    vanilla);
            Tally t = sampleVanilla(vanillaSource.createUncachedResolver(rs),
                rs.createClimateSampler(SamplerContext.EMPTY_UNCACHED), cx, cz,
                    radius,
                step);
            out.add(String.format("  seed %d, %.1fs:", seed,
                (System.nanoTime() - t0) / 1e9));
            out.addAll(t.report(VANILLA_Y, "y", VANILLA_DEEP_FROM));
        }

        out.add(String.format(
            "%nLANDMARKS on seed %d, for aiming sections:", level.getSeed()));
        for (int type = 1; type <= 4; type++) {
            // g holds x, z and radius, as read below; null means no group of this type lies within
            // 40 group cells.
            double[] g = fields.findNearestGroup(cx, cz, type, 40);
            out.add(g == null ? String.format("  nearest %s: none within 40 group cells",
                    ISLAND_NAMES[type])
                : String.format("  nearest %s: %d,%d radius %d "
                        + "(%d blocks away, floor %.0f at its centre)",
                    ISLAND_NAMES[type], (int) g[0], (int) g[1], (int) g[2],
                    (int) Math.hypot(g[0] - cx, g[1] - cz),
                    fields.sample(g[0], g[1]).floorY));
        }
        // Comes from our tally only; the vanilla tallies do not track floors.
        out.add(String.format("  deepest floor in the square: %.0f at %d,%d",
            ours.deepestFloor, ours.deepX, ours.deepZ));

        // The same joined text is both logged and written, with the platform line separator.
        String text = String.join(System.lineSeparator(), out);
        Oceania.LOGGER.info("[shares] {}", text);
        Path dir = level.getServer().getServerDirectory().resolve(
            "oceania-maps");
        Files.createDirectories(dir);
        // The name includes seed, centre and radius, so runs differing in any of these keep
        // separate files; Files.writeString truncates a file left by an identical run.
        Path file = dir.resolve("cave-shares-" + level.getSeed() + "-" + cx
                + "_" + cz + "-r" + radius + ".txt");
        Files.writeString(file, text + System.lineSeparator());
        Oceania.LOGGER.info("[shares] written to {}", file);
    }

    /**
     * Depths here are measured down from each column's own floor, not at absolute heights. A
     * column counts as land when its floor lies above sea level. The loops cover the half-open
     * range [cx - radius, cx + radius) on each axis.
     */
    private static Tally sampleOurs(ServerLevel level, OceanFields fields,
                                    BiomeResolver biomes,
                                    Climate.Sampler climate,
                                    int cx, int cz, int radius, int step) {
        Tally t = new Tally(OURS_DEPTH.length);
        int sea = level.getSeaLevel();
        Set<String> seen = new java.util.HashSet<>();
        for (int x = cx - radius; x < cx + radius; x += step) {
            for (int z = cz - radius; z < cz + radius; z += step) {
                OceanFields.Sample s = fields.sample(x, z);
                // Truncated once and reused for the land test and every sample height; the
                // deepest-floor check below compares the unrounded value.
                int floor = (int) s.floorY;
                boolean land = floor > sea;
                t.count(land);
                if (s.floorY < t.deepestFloor) {
                    t.deepestFloor = s.floorY;
                    t.deepX = x;
                    t.deepZ = z;
                }
                // Climate is read 80 blocks below the floor. The >> 2 turns block coordinates into
                // the 4-block quart coordinates that samplers and resolvers take, rounding down
                // for negatives: floor -41 gives y -121, which becomes quart -31.
                t.axes.add(climate.sample(x >> 2, (floor - 80) >> 2, z >> 2));
                // Cleared per column so that addAnyDepth counts a biome at most once per column,
                // however many depths it fills.
                seen.clear();
                for (int i = 0; i < OURS_DEPTH.length; i++) {
                    String n =
                        name(biomes.getNoiseBiome(x >> 2,
                            (floor - OURS_DEPTH[i]) >> 2, z >> 2));
                    t.add(i, n, land);
                    seen.add(n);
                    t.nearest(n, x, z, cx, cz);
                }
                // Called once per column, after all depths, so anyDepth counts columns rather than
                // samples.
                t.addAnyDepth(seen);
            }
        }
        return t;
    }

    /**
     * Vanilla has no floor field, so land is decided by the surface biome at quart y 16 (block
     * 64): any name containing "ocean" or "river" counts as water. Climate is read at block y 0,
     * and cave samples are taken at the fixed heights in VANILLA_Y.
     */
    private static Tally sampleVanilla(BiomeResolver biomes,
                                       Climate.Sampler climate,
                                       int cx, int cz, int radius, int step) {
        Tally t = new Tally(VANILLA_Y.length);
        Set<String> seen = new java.util.HashSet<>();
        for (int x = cx - radius; x < cx + radius; x += step) {
            for (int z = cz - radius; z < cz + radius; z += step) {
                String surface = name(biomes.getNoiseBiome(x >> 2, 16, z >> 2));
                boolean land =
                    !surface.contains("ocean") && !surface.contains("river");
                t.count(land);
                t.axes.add(climate.sample(x >> 2, 0, z >> 2));
                seen.clear();
                for (int i = 0; i < VANILLA_Y.length; i++) {
                    String n = name(
                        biomes.getNoiseBiome(x >> 2, VANILLA_Y[i] >> 2,
                            z >> 2));
                    t.add(i, n, land);
                    seen.add(n);
                    t.nearest(n, x, z, cx, cz);
                }
                t.addAnyDepth(seen);
            }
        }
        return t;
    }

    /**
     * Keeps only the path of the registry key, so minecraft:lush_caves becomes "lush_caves". A
     * holder without a key gives "?".
     */
    private static String name(Holder<Biome> b) {
        return b.unwrapKey().map(k -> k.identifier().getPath()).orElse("?");
    }

    /// Per-sample counts for one world: share of columns at each depth level,
    /// share anywhere in a column, and one column nearest the centre per kind.
    private static final class Tally {
        /**
         * Length of the depth ladder; every per-biome array has this many slots.
         */
        private final int levels;
        private int columns;
        private int landColumns;
        /**
         * Biome path to count per ladder index, over all columns; insertion order follows first
         * appearance.
         */
        private final Map<String, int[]> byLevel = new LinkedHashMap<>();
        /**
         * Same as byLevel, but only for columns counted as land.
         */
        private final Map<String, int[]> landByLevel = new LinkedHashMap<>();
        private final Map<String, Integer> anyDepth = new LinkedHashMap<>();
        /**
         * Biome to the {x, z} of the sampled column closest to the centre.
         */
        private final Map<String, int[]> nearestAt = new LinkedHashMap<>();
        private final Axes axes = new Axes();
        /**
         * MAX_VALUE so the first sampled floor always replaces it.
         */
        private double deepestFloor = Double.MAX_VALUE;
        private int deepX;
        private int deepZ;

        Tally(int levels) {this.levels = levels;}

        void count(boolean land) {
            columns++;
            if (land) landColumns++;
        }

        void add(int level, String biome, boolean land) {
            byLevel.computeIfAbsent(biome, k -> new int[levels])[level]++;
            if (land) landByLevel.computeIfAbsent(biome, k -> new
                int[levels])[level]++;
        }

        /**
         * Ties keep the earlier column, because only a strictly smaller distance replaces the
         * stored one.
         */
        void nearest(String biome, int x, int z, int cx, int cz) {
            double d = Math.hypot(x - cx, z - cz);
            int[] best = nearestAt.get(biome);
            if (best == null
                || d < Math.hypot(best[0] - cx, best[1] - cz))
                nearestAt.put(biome, new int[]{x, z});
        }

        void addAnyDepth(Set<String> seen) {
            for (String n : seen) anyDepth.merge(n, 1, Integer::sum);
        }

        /**
         * Each column adds one biome per level, so at any level the shares of all biomes together
         * make 100% of columns. With no columns the list stays empty, so nothing divides by zero.
         */
        List<String> report(int[] ladder, String ladderName, int deepFrom) {
            List<String> lines = new ArrayList<>();
            if (columns == 0) return lines;
            StringBuilder head = new StringBuilder(String.format(
                    "    %-16s", ladderName));
            for (int v : ladder) head.append(String.format("%7d", v));
            lines.add(head
                + "   | cave layer | deep layer");
            for (String biome : CAVE_BIOMES) {
                int[] c = byLevel.get(biome);
                if (c == null) continue;
                StringBuilder row =
                    new StringBuilder(String.format("    %-16s", biome));
                for (int i = 0; i < levels; i++)
                    row.append(String.format("%6.2f%%",
                        100.0 * c[i] / columns));
                // The layer figures average the per-level shares: counts of 10 and 20 over two
                // levels with 100 columns give 30 / (100 * 2) = 15%.
                lines.add(row + String.format("   | %9.2f%% | %9.2f%%",
                        layer(c, 0, deepFrom),
                        layer(c, deepFrom, levels)));
            }
            StringBuilder plain =
                new StringBuilder(String.format("    %-16s", "plain (none)"));
            double[] plainLayer = new double[2];
            for (int i = 0; i < levels; i++) {
                int cave = 0;
                for (String biome : CAVE_BIOMES) {
                    int[] c = byLevel.get(biome);
                    if (c != null) cave += c[i];
                }
                plain.append(String.format("%6.2f%%",
                    100.0 * (columns - cave) / columns));
                // Summing per-level percentages and dividing by the level count below gives the
                // same mean that layer computes for the biome rows.
                plainLayer[i < deepFrom ? 0 : 1] +=
                    100.0 * (columns - cave) / columns;
            }
            lines.add(plain + String.format("   | %9.2f%% | %9.2f%%",
                    plainLayer[0] / deepFrom,
                    plainLayer[1] / (levels - deepFrom)));
            // A biome seen at several depths counts once per column here, so these shares can
            // exceed any single level and need not sum to 100%.
            StringBuilder any = new StringBuilder("    any depth:      ");
            for (String biome : CAVE_BIOMES)
                any.append(String.format("%s %.2f%%  ", biome,
                    100.0 * anyDepth.getOrDefault(biome, 0) / columns));
            lines.add(any.toString());
            lines.add(String.format(
                    "    columns: %d, of which land %.2f%%; "
                        + "the same four, land columns only:",
                columns, 100.0 * landColumns / columns));
            StringBuilder land = new StringBuilder("    land only:      ");
            for (String biome : CAVE_BIOMES) {
                int[] c = landByLevel.get(biome);
                // These shares use land columns as the denominator. With no land columns, or a
                // biome never seen on land, they print 0 rather than dividing.
                land.append(String.format("%s cave layer %.2f%% deep layer %.2f%%  ", biome,
                    landColumns == 0 || c == null ?
                        0 : layerOf(c, 0, deepFrom, landColumns),
                    landColumns == 0 || c == null
                        ? 0 : layerOf(c, deepFrom, levels, landColumns)));
            }
            lines.add(land.toString());
            StringBuilder near =
                new StringBuilder("    nearest column of each:");
            for (String biome : CAVE_BIOMES) {
                int[] at = nearestAt.get(biome);
                near.append(at == null ? String.format("  %s none in the square",
                    biome)
                    : String.format("  %s %d,%d", biome, at[0], at[1]));
            }
            lines.add(near.toString());
            lines.addAll(axes.report());
            return lines;
        }

        private double layer(int[] c, int from, int to) {
            return layerOf(c, from, to, columns);
        }

        /**
         * Percentage of total * (to - from) possible samples that fell on this biome within levels
         * [from, to).
         */
        private double layerOf(int[] c, int from, int to, int total) {
            long sum = 0;
            for (int i = from; i < to; i++) sum += c[i];
            return 100.0 * sum / ((double) total * (to - from));
        }
    }

    /// Where the climate axes sit at the cave layer, and how often each cave
    /// biome's key selector band is hit.
    private static final class Axes {
        /**
         * 400 buckets of width 0.01 span -2.0 to +2.0.
         */
        private static final int BUCKETS = 400;
        /**
         * One histogram per axis, in the order of the array built in add.
         */
        private final int[][] hist = new int[6][BUCKETS];
        private int n;
        private int dripBand;
        private int lushBand;
        private int sulfurBand;

        void add(Climate.TargetPoint p) {
            n++;
            // TargetPoint stores quantized values at 10000 per unit, so dividing by 10000 returns
            // to the float scale of the biome parameters.
            double[] v = {
                p.temperature() / 10000.0,
                p.humidity() / 10000.0,
                p.continentalness() / 10000.0,
                p.erosion() / 10000.0,
                p.depth() / 10000.0,
                p.weirdness() / 10000.0
            };
            for (int a = 0; a < 6; a++) {
                // Rounding to the nearest hundredth plus 2: v = -0.85 goes to bucket 115. Values
                // outside the range are clamped, so 2.0 falls into bucket 399 with everything
                // above it.
                int b = (int) Math.round((v[a] + 2.0) * 100.0);
                hist[a][Math.max(0, Math.min(BUCKETS - 1, b))]++;
            }
            // Each band is counted once per sampled column, with the thresholds fixed here.
            if (v[2] >= 0.8) dripBand++;
            if (v[1] >= 0.7) lushBand++;
            if (v[5] >= -1.1 && v[5] <= -0.85) sulfurBand++;
        }

        List<String> report() {
            List<String> lines = new ArrayList<>();
            if (n == 0) return lines;
            String[] names = {"temperature", "humidity", "continental",
                "erosion", "depth", "weirdness"};
            StringBuilder sb = new StringBuilder("    climate axes at the cave " +
                "layer (p10/p50/p90): ");
            for (int a = 0; a < 6; a++)
                sb.append(String.format("%s %.2f/%.2f/%.2f  ", names[a],
                    pct(a, 0.1), pct(a, 0.5), pct(a, 0.9)));
            lines.add(sb.toString());
            lines.add(String.format("    vanilla key bands hold: "
                + "continentalness>=0.8 (dripstone) %.2f%%, "
                + "humidity>=0.7 (lush) %.2f%%, "
                + "weirdness -1.1..-0.85 (sulfur) %.2f%% of columns",
                100.0 * dripBand / n, 100.0 * lushBand / n,
                100.0 * sulfurBand / n));
            StringBuilder below = new StringBuilder("    selector CDF, share " +
                "of columns with the humidity axis below:");
            // Steps from -0.75 to +0.75 by 0.05; the 0.751 bound still admits the last step after
            // floating-point drift.
            for (double x = -0.75; x <= 0.751; x += 0.05)
                below.append(String.format(" %+.2f:%.2f%%", x, 100.0 * cdf(1, x)));
            lines.add(below.toString());
            return lines;
        }

        /**
         * Sums the buckets strictly below x's bucket: for x = 0.1 that is buckets 0 to 209, the
         * values that round below 0.1.
         */
        private double cdf(int axis, double x) {
            int bucket = (int) Math.round((x + 2.0) * 100.0);
            long seen = 0;
            for (int b = 0; b < Math.max(0, Math.min(BUCKETS, bucket)); b++)
                seen += hist[axis][b];
            return (double) seen / n;
        }

        /**
         * Returns the value of the first bucket at which the running count reaches q * n,
         * truncated: with n = 25 and q = 0.1 the target is 2. A target of 0 returns -2.0 even when
         * that bucket is empty.
         */
        private double pct(int axis, double q) {
            long target = (long) (q * n);
            long seen = 0;
            for (int b = 0; b < BUCKETS; b++) {
                seen += hist[axis][b];
                if (seen >= target) return b / 100.0 - 2.0;
            }
            return 2.0;
        }
    }

    /**
     * An override path is returned as given, without checking it. Otherwise the data path is tried
     * under the working directory and up to three of its parents, four directories in all,
     * stopping early at the filesystem root.
     */
    private static Path vanillaSettings() throws IOException {
        if (!DATA_OVERRIDE.isBlank())
            return Path.of(DATA_OVERRIDE);
        String tail =
            "tools/vanilla-data-26.3/data/minecraft/worldgen/noise_settings" +
                    "/overworld.json";
        Path at = Path.of("").toAbsolutePath();
        for (int up = 0; up < 4 && at != null; up++, at = at.getParent()) {
            Path candidate = at.resolve(tail);
            if (Files.isReadable(candidate)) return candidate;
        }
        // The message names both ways to supply the file and where the search started.
        throw new IOException("vanilla 26.3 data not found: run tools/fetch_vanilla_data.py, or pass " +
            "-Doceania.vanilla.data=<path to noise_settings/overworld.json>. " +
            "Looked for " + tail + " from "
            + Path.of("").toAbsolutePath() + " upwards.");
    }
}
