package com.syvemex.perf;

import com.syvemex.Oceania;

/**
 * Switches for the asynchronous generation stages and surface optimisations,
 * read from system properties; any value other than "false" enables a switch.
 */
public final class AsyncStages {
    /**
     * Read once at class load; setting the property afterwards has no effect.
     */
    public static final boolean SURFACE = flag("oceania.async.surface", true);
    public static final boolean CARVERS = flag("oceania.async.carvers", true);

    /** Per-chunk surface biome cache. */
    public static final boolean SURFACE_BIOME_CACHE = flag("oceania.surface.biomecache", true);

    /** Gate surface biome conditions by the biomes a column may contain. */
    public static final boolean SURFACE_BIOME_GATE = flag("oceania.surface.biomegate", true);

    /** Fast write path for surface blocks. */
    public static final boolean SURFACE_FAST_WRITE = flag("oceania.surface.fastwrite", true);

    private AsyncStages() {}

    /**
     * Unset uses the fallback; only a case-insensitive "false" disables, so "0", "no" or an empty
     * value leave the switch on.
     */
    private static boolean flag(String key, boolean fallback) {
        String v = System.getProperty(key);
        return v == null ? fallback : !"false".equalsIgnoreCase(v);
    }

    /** Logs the current switch values. */
    public static void log() {
        Oceania.LOGGER.info("[perf] async stages: surface={} carvers={}; surface biome cache={} gate={} fastwrite={}",
                SURFACE, CARVERS, SURFACE_BIOME_CACHE, SURFACE_BIOME_GATE, SURFACE_FAST_WRITE);
    }
}
