package com.syvemex.debug;

import com.syvemex.Oceania;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Counts surface rule evaluations by depth below the column top, and how many
 * of them applied a block other than deep rock, then reports the histogram when
 * the server stops.
 *
 * Counters add work to a hot path. Do not read timings from a run with this on.
 */
public final class SurfaceDepthScan {
    /**
     * Read once when the class loads. Set -Doceania.surface.scan=true before start to turn it on.
     */
    public static final boolean ENABLED = Boolean.parseBoolean(System.getProperty("oceania.surface.scan", "false"));

    /**
     * 48 buckets of 32 cover depths 0 to 1535. Depth 100 lands in bucket 3, which covers 96..127.
     */
    private static final int BUCKET = 32;
    private static final int BUCKETS = 48;
    /**
     * Atomic counters, so calls from several threads at once lose no counts.
     */
    private static final AtomicLongArray CALLS = new AtomicLongArray(BUCKETS);
    private static final AtomicLongArray APPLIED = new AtomicLongArray(BUCKETS);
    private static final AtomicLongArray INTERESTING = new AtomicLongArray(BUCKETS);
    /**
     * Long.MIN_VALUE means no non-deep-rock result yet, and report prints (none) for it.
     */
    private static final AtomicLong DEEPEST_INTERESTING = new AtomicLong(Long.MIN_VALUE);
    private static final AtomicLong TOTAL = new AtomicLong();

    private SurfaceDepthScan() {}

    public static void init() {
        if (!ENABLED) return;
        Oceania.LOGGER.info("[surfscan] surface depth scan on (counters add work; do not read timings from this run)");
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> report());
    }

    /**
     * @param result the block the rule resolved to, or null when it applied none
     */
    public static void record(int depth, BlockState result) {
        // Negative depths fall into bucket 0 and depths past 1535 into bucket 47, so the last row
        // also holds everything deeper than its label.
        int b = Math.min(BUCKETS - 1, Math.max(0, depth / BUCKET));
        CALLS.incrementAndGet(b);
        TOTAL.incrementAndGet();
        if (result == null) return;
        APPLIED.incrementAndGet(b);
        String name = result.getBlock().toString();
        // Matched by substring of the block's text, so any name containing these counts as deep
        // rock, sandstone and blackstone included.
        boolean deepRock = name.contains("deepslate") || name.contains("stone") || name.contains("tuff");
        if (!deepRock) {
            INTERESTING.incrementAndGet(b);
            DEEPEST_INTERESTING.accumulateAndGet(depth, Math::max);
        }
    }

    public static void report() {
        long total = TOTAL.get();
        // This also keeps the percentages below from dividing by zero.
        if (total == 0) {
            Oceania.LOGGER.info("[surfscan] no rule evaluations recorded");
            return;
        }
        Oceania.LOGGER.info("[surfscan] {} rule evaluations; deepest non-deep-rock result at depth {}",
                total, DEEPEST_INTERESTING.get() == Long.MIN_VALUE ? "(none)" : DEEPEST_INTERESTING.get());
        Oceania.LOGGER.info("[surfscan] depth below column top | evaluations | applied a block | applied something other than deep rock");
        long cum = 0;
        for (int b = 0; b < BUCKETS; b++) {
            long calls = CALLS.get(b);
            // Empty buckets are skipped. The cumulative share still reaches 100% because skipped
            // rows hold no calls.
            if (calls == 0) continue;
            cum += calls;
            Oceania.LOGGER.info("[surfscan]   {}..{} | {} ({}% of all, {}% cumulative) | {} | {}",
                    b * BUCKET, b * BUCKET + BUCKET - 1,
                    calls, String.format("%.1f", 100.0 * calls / total), String.format("%.1f", 100.0 * cum / total),
                    APPLIED.get(b), INTERESTING.get(b));
        }
    }
}
