package com.syvemex.perf;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.util.Util;

/**
 * Runtime switches for the generation speed-ups, read once from system properties at
 * class load. An empty or missing property keeps the default.
 */
public final class PerfFlags {
    /**
     * Holds only static flags and counters; it is never instantiated.
     */
    private PerfFlags() {
    }

    /** Bulk-write fast path for surface writes. Off: vanilla per-block writes. */
    public static final boolean SURFACE_FAST_WRITE =
            flag("oceania.surface.fastwrite", true);

    public static final boolean SURFACE_FAST_WRITE_HEIGHTMAPS =
            flag("oceania.surface.fastwrite.heightmaps", true);

    /** Worker thread count override; values of 0 or less leave vanilla's choice. */
    public static final int WORKER_THREADS =
            intFlag("oceania.worker.threads", 0);

    /**
     * Surface-rules deep skip: positions at least this many blocks below the sea floor are
     * written as deepslate directly, without evaluating the material rules.
     */
    public static final int SURFACE_DEEP_SKIP_DEPTH =
            intFlag("oceania.surface.deepskip.depth", 216);

    /** Surface-rules deep skip (see {@link com.syvemex.perf.DeepRuleSkip}). */
    public static final boolean SURFACE_DEEP_SKIP =
            flag("oceania.surface.deepskip", true);

    /**
     * Verify mode: the deep skip still runs the entire material-rule chain and counts
     * agreements against the chain's answer instead of skipping. Watch the word MISMATCH
     * in {@link #engagement()}.
     */
    public static final boolean SURFACE_DEEP_SKIP_VERIFY =
            flag("oceania.surface.deepskip.verify", false);

    /** Fluid empty-grid cache shortcut. */
    public static final boolean FLUID_EMPTY_CACHE =
            flag("oceania.fluid.empty.cache", false);

    public static final boolean DEEP_ROCK_FILL =
            flag("oceania.deeprock.fill", true);

    /** Depth used by the deep-rock fill. */
    public static final int DEEP_ROCK_DEPTH =
            intFlag("oceania.deeprock.depth", 136);

    // -- Diagnostic counters ---------------------------------------------------------

    public static final LongAdder DEEP_ROCK_PLACED =
            new LongAdder();
    public static final LongAdder WRITES_SKIPPED =
            new LongAdder();
    public static final LongAdder WRITES_SEEN =
            new LongAdder();
    public static final LongAdder FLUID_CACHE_FILLS =
            new LongAdder();
    public static final LongAdder DEEP_SKIP_CHUNKS =
            new LongAdder();
    public static final LongAdder DEEP_SKIP_HITS =
            new LongAdder();
    public static final LongAdder DEEP_SKIP_OK =
            new LongAdder();
    public static final LongAdder DEEP_SKIP_MISMATCH =
            new LongAdder();

    /**
     * Holds only the first mismatch; later ones just increment the counter.
     */
    private static final AtomicReference<String> DEEP_SKIP_FIRST_MISMATCH =
            new AtomicReference<>();

    /** Records a mismatch and keeps counting; the first example is kept as the clue. */
    public static void recordDeepSkipMismatch(final int bx, final int by, final int bz,
            final Object actual) {
        DEEP_SKIP_MISMATCH.increment();
        // compareAndSet from null keeps the first example even when several threads report at
        // once.
        DEEP_SKIP_FIRST_MISMATCH.compareAndSet(null, bx + "," + by + "," + bz + " -> " + actual);
    }

    /** Summary of how often each fast path ran — a zero means the path never ran. */
    public static String engagement() {
        // Each sum is read separately, so under concurrent generation the counters are not one
        // consistent snapshot.
        return "deeprock placed=" + DEEP_ROCK_PLACED.sum()
                + ", surface writes seen=" + WRITES_SEEN.sum() + ", skipped=" + WRITES_SKIPPED.sum()
                + ", fluid cache fills=" + FLUID_CACHE_FILLS.sum()
                + ", deepskip chunks=" + DEEP_SKIP_CHUNKS.sum()
                + ", hits=" + DEEP_SKIP_HITS.sum() + ", verify ok=" + DEEP_SKIP_OK.sum()
                + ", MISMATCH=" + DEEP_SKIP_MISMATCH.sum()
                + (DEEP_SKIP_FIRST_MISMATCH.get() == null ? "" : " first=" + DEEP_SKIP_FIRST_MISMATCH.get());
    }

    /**
     * The flags are final, so this shows the values read at class load, not later property
     * changes.
     */
    public static String report() {
        return "surface.fastwrite=" + SURFACE_FAST_WRITE
                + " heightmaps=" + SURFACE_FAST_WRITE_HEIGHTMAPS
                + " deeprock.fill=" + DEEP_ROCK_FILL + "@" + DEEP_ROCK_DEPTH
                + " fluid.empty.cache=" + FLUID_EMPTY_CACHE
                + " surface.deepskip=" + SURFACE_DEEP_SKIP + "@" + SURFACE_DEEP_SKIP_DEPTH
                + (SURFACE_DEEP_SKIP_VERIFY ? " (VERIFY MODE: chain still evaluated, nothing skipped)" : "")
                + " worker.threads=" + (WORKER_THREADS > 0 ? String.valueOf(WORKER_THREADS) : "vanilla")
                + " (vanilla would allow " + Util.maxAllowedExecutorThreads() + ")";
    }

    private static int intFlag(final String key, final int fallback) {
        final String value = System.getProperty(key);
        try {
            // Surrounding whitespace is trimmed before parsing. A blank or non-numeric value, such
            // as "8x", falls back to the default.
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (final NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean flag(final String key, final boolean fallback) {
        final String value = System.getProperty(key);
        // Only "true", in any case, gives true. Any other non-empty value, such as "1", "yes" or "
        // true", gives false rather than the default.
        return value == null || value.isEmpty() ? fallback : Boolean.parseBoolean(value);
    }
}
