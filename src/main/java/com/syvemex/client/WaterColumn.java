package com.syvemex.client;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;

/**
 * Tints water by the depth of the water column below a block: the colour fades to
 * ocean blue and then to deep blue as the water gets deeper.
 */
public final class WaterColumn {

    /** Ocean blue, reached 25 blocks of water down. */
    public static final int OCEAN = 0x3F76E4;
    /** Deep blue, reached 150 blocks of water down. */
    public static final int DEEP   = 0x1B3B8A;
    /** Deepest water column scanned below a block. */
    public static final int MAX_DEPTH = 160;
    /** Water this shallow or less keeps its own colour. */
    private static final int SHALLOW = 3;

    /** Marks a column that has not been scanned yet. */
    private static final int UNSET = Integer.MIN_VALUE;

    /** Column floors for one section, keyed on the section and the (weakly held)
     *  level. Per column: the lowest floor found and the highest Y scanned from. */
    private static final class Cache {
        long section = Long.MIN_VALUE;
        /**
         * Weakly held so that the thread-local entry does not keep a finished build region alive.
         */
        java.lang.ref.WeakReference<Object> level = new java.lang.ref.WeakReference<>(null);
        final int[] floor = new int[16 * 16];
        final int[] top = new int[16 * 16];
    }

    // One cache per thread.
    private static final ThreadLocal<Cache> CACHE = ThreadLocal.withInitial(Cache::new);

    private WaterColumn() {}

    public static int tint(int rgb, BlockAndTintGetter level, BlockPos pos) {
        int depth = depthBelow(level, pos);
        // Up to 3 blocks of water keep the biome colour untouched.
        if (depth <= SHALLOW) return rgb;
        // Reaches full ocean blue at depth 3 + 22 = 25.
        double t = smooth((depth - SHALLOW) / 22.0);
        int color = lerp(rgb, OCEAN, t);
        // Runs from depth 30 to full deep blue at 30 + 120 = 150, so depths up to MAX_DEPTH can
        // reach it.
        double t2 = smooth((depth - 30) / (double) (MAX_DEPTH - 40));
        return lerp(color, DEEP, t2);
    }

    /** Number of contiguous water blocks from the block down, up to
     *  {@link #MAX_DEPTH}. */
    public static int depthBelow(BlockAndTintGetter level, BlockPos pos) {
        int y = pos.getY();
        // Only chunk-build regions use the cache; other getters scan on every call.
        if (!(level instanceof RenderSectionRegion)) {
            // Counts the block itself. For water at 62 down to 60 over stone at 59, the scan stops
            // at 59 and gives 3.
            return y - scanDown(level, pos.mutable(), y, y - MAX_DEPTH);
        }
        Cache cache = CACHE.get();
        long section = SectionPos.asLong(pos.getX() >> 4, y >> 4, pos.getZ() >> 4);
        // A new section or a new level clears the floors. Top is left alone, since it is read only
        // where a floor is set.
        if (cache.section != section || cache.level.get() != level) {
            cache.section = section;
            cache.level = new java.lang.ref.WeakReference<>(level);
            java.util.Arrays.fill(cache.floor, UNSET);
        }
        // Column index within the section, x·16 + z, in the range 0–255.
        int i = ((pos.getX() & 15) << 4) | (pos.getZ() & 15);
        int floor = cache.floor[i];
        int top = cache.top[i];
        // A column not scanned yet, or a block at or below its cached floor, gets a
        // full scan; a block above the cached top only scans down to that top.
        if (floor == UNSET || y <= floor) {
            floor = scanDown(level, pos.mutable(), y, y - MAX_DEPTH);
            top = y;
        } else if (y > top) {
            int stop = scanDown(level, pos.mutable(), y, top);
            // Stopping above the old top means non-water lies between them, so that stop becomes
            // the floor. Reaching the top means the water joins the column already scanned.
            if (stop > top) floor = stop;
            top = y;
        }
        cache.floor[i] = floor;
        cache.top[i] = top;
        return y - floor;
    }

    // Walks down from `from` while the block is water, stopping at `limit`; returns
    // the Y where it stopped.
    private static int scanDown(BlockAndTintGetter level, BlockPos.MutableBlockPos m, int from, int limit) {
        int floor = from;
        m.setY(floor);
        // Takes at most from − limit steps. It returns limit when every block down to it is water.
        while (floor > limit && level.getFluidState(m).is(FluidTags.WATER)) {
            m.setY(--floor);
        }
        return floor;
    }

    private static double smooth(double t) {
        t = Mth.clamp(t, 0.0, 1.0);
        // For example, 0.25 maps to 0.156, while 0.5 stays 0.5.
        return t * t * (3 - 2 * t); // smoothstep
    }

    private static int lerp(int a, int b, double t) {
        int r = (int) Mth.lerp(t, a >> 16 & 0xFF, b >> 16 & 0xFF);
        int g = (int) Mth.lerp(t, a >> 8 & 0xFF, b >> 8 & 0xFF);
        int bl = (int) Mth.lerp(t, a & 0xFF, b & 0xFF);
        // The bits above RGB come from a. Each channel is truncated, e.g. halfway from 0x000000 to
        // 0x3F76E4 gives 0x1F3B72.
        return a & ~0xFFFFFF | r << 16 | g << 8 | bl;
    }
}
