package com.syvemex.debug;

import com.syvemex.Oceania;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

/**
 * Counts which placed features read outside their own chunk during generation
 * and by how far.
 *
 * Enabled by `-Doceania.feature.reads=true`; reports the tally when the server
 * stops, sorted hottest first so the worst offender is at the top.
 */
public final class FeatureReadTrace {
    /**
     * Read once at class load. record does not check this flag itself, so callers are expected to
     * test ENABLED before calling it.
     */
    public static final boolean ENABLED =
        Boolean.parseBoolean(System.getProperty("oceania.feature.reads",
        "false"));

    /**
     * record can be called from several generation threads at once. The concurrent map and
     * LongAdder counters handle this without a shared lock.
     */
    private static final java.util.Map<String, java.util.concurrent
        .atomic.LongAdder>
        COUNTS = new java.util.concurrent.ConcurrentHashMap<>();

    private FeatureReadTrace() {}

    public static void init() {
        if (!ENABLED) return;
        Oceania.LOGGER.info("[reads] cross-chunk read trace on");
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> report());
    }

    /**
     * Records one cross-chunk block read, keyed by step, feature and chunk
     * distance (the larger of the two offsets).
     */
    public static void record(String step, String what, int dx, int dz) {
        // The distance is the larger absolute chunk offset. For example, dx -2 and dz 1 give "d2".
        String key = step + " | "
            + (what == null ? "(no feature: the step itself)" : what)
            + " | d" + Math.max(Math.abs(dx), Math.abs(dz));
        COUNTS.computeIfAbsent(key, k -> new java.util.concurrent.atomic
            .LongAdder()).increment();
    }

    public static void report() {
        if (COUNTS.isEmpty()) {
            Oceania.LOGGER.info("[reads] no cross-chunk reads recorded");
            return;
        }
        java.util.List<java.util.Map.Entry<String, java.util.concurrent
            .atomic.LongAdder>>
            rows =
            new java.util.ArrayList<>(COUNTS.entrySet());
        // Sorted by descending count. Each sum is read at report time, so counts still rising
        // while the server stops may vary between reads.
        rows.sort((a, b) -> Long.compare(b.getValue().sum(),
            a.getValue().sum()));
        long total = rows.stream().mapToLong(r -> r.getValue().sum()).sum();
        Oceania.LOGGER.info("[reads] {} cross-chunk block reads during generation, by step, feature and chunk distance:",
            total);
        for (var row : rows)
            Oceania.LOGGER.info("[reads]   {} x  {}", row.getValue().sum(),
                row.getKey());
    }
}
