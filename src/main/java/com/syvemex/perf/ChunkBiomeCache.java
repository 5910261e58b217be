package com.syvemex.perf;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.class_1959;
import net.minecraft.class_2791;
import net.minecraft.class_3233;
import net.minecraft.class_4543;
import net.minecraft.class_5321;
import net.minecraft.class_5742;
import net.minecraft.class_6880;

/**
 * Per-chunk cache of quart biome lookups over a 6x6 quart window around the
 * chunk. Lookups outside the window fall through to the region unchanged.
 * The active cache for the current thread is set with {@link #enter} and
 * cleared with {@link #exit}.
 */
public final class ChunkBiomeCache implements class_4543.class_4544 {

    /**
     * One cache per thread, so chunks generated in parallel do not share tables; exit must run on
     * the thread that entered.
     */
    private static final ThreadLocal<ChunkBiomeCache> CURRENT = new ThreadLocal<>();

    /** Gate and cache accounting counters. */
    public static final LongAdder GATE_CALLS = new LongAdder();
    public static final LongAdder GATE_CLOSED = new LongAdder();
    public static final LongAdder CELL_FILLS = new LongAdder();
    public static final LongAdder TABLES = new LongAdder();

    /**
     * Six quarts per side: a 16-block chunk spans 4 quarts, plus one margin quart on each side.
     */
    private static final int SIDE = 2 + 16 / 4;

    private final class_3233 region;
    private final int qx0, qz0, qy0, qyCount;
    /** Indexed [(iy * SIDE + ix) * SIDE + iz]; roots are filled lazily. */
    private final class_6880<class_1959>[] cells;
    /** Per-column distinct-biome lists, for the surface gate; lazily built. */
    private final class_6880<class_1959>[][] columnSets;

    @SuppressWarnings("unchecked")
    public ChunkBiomeCache(class_3233 region, class_2791 chunk) {
        this.region = region;
        // Quart window covering the chunk plus one quart of margin on each side.
        this.qx0 = class_5742.method_33100(chunk.method_12004().method_8326()) - 1;
        // For example, a chunk starting at quart 8 gives qz0 = 7 and covers quarts 7 to 12.
        this.qz0 = class_5742.method_33100(chunk.method_12004().method_8328()) - 1;
        this.qy0 = class_5742.method_33100(chunk.method_31607()) - 1;
        // Chunk height in quarts plus the margin quart below and above, matching qy0's offset of
        // one.
        this.qyCount = class_5742.method_33100(chunk.method_31605()) + 2;
        this.cells = new class_6880[SIDE * SIDE * qyCount];
        this.columnSets = new class_6880[SIDE * SIDE][];
        TABLES.increment();
    }

    public static ChunkBiomeCache current() {
        return CURRENT.get();
    }

    public static void enter(ChunkBiomeCache cache) {
        CURRENT.set(cache);
    }

    public static void exit() {
        CURRENT.remove();
    }

    @Override
    public class_6880<class_1959> method_16359(int qx, int qy, int qz) {
        int ix = qx - qx0, iz = qz - qz0, iy = qy - qy0;
        // Out-of-window lookups are not stored, so each one repeats the region lookup.
        if (ix < 0 || ix >= SIDE || iz < 0 || iz >= SIDE || iy < 0 || iy >= qyCount) {
            return region.method_16359(qx, qy, qz);
        }
        return cell(ix, iy, iz, qx, qy, qz);
    }

    private class_6880<class_1959> cell(int ix, int iy, int iz, int qx, int qy, int qz) {
        int i = (iy * SIDE + ix) * SIDE + iz;
        class_6880<class_1959> h = cells[i];
        // Null marks an unfilled slot; a null region result would be fetched again on every call.
        if (h == null) {
            h = region.method_16359(qx, qy, qz);
            cells[i] = h;
            CELL_FILLS.increment();
        }
        return h;
    }

    /** Distinct holders over the column's quart cells (lazily, cached). */
    @SuppressWarnings("unchecked")
    private class_6880<class_1959>[] columnSet(int ix, int iz) {
        int c = ix * SIDE + iz;
        class_6880<class_1959>[] s = columnSets[c];
        if (s == null) {
            // Starts with 8 slots and doubles when full; the final copy trims to the distinct
            // count.
            class_6880<class_1959>[] tmp = new class_6880[8];
            int n = 0;
            for (int iy = 0; iy < qyCount; iy++) {
                class_6880<class_1959> h = cell(ix, iy, iz, qx0 + ix, qy0 + iy, qz0 + iz);
                boolean seen = false;
                // Identity comparison, so each holder instance is tested only once per column.
                for (int k = 0; k < n; k++) if (tmp[k] == h) { seen = true; break; }
                if (!seen) {
                    if (n == tmp.length) tmp = Arrays.copyOf(tmp, n * 2);
                    tmp[n++] = h;
                }
            }
            s = Arrays.copyOf(tmp, n);
            columnSets[c] = s;
        }
        return s;
    }

    /**
     * {@code true} when the 2x2 quart columns around block column
     * {@code (x, z)} may contain one of {@code keys}. Columns outside the
     * cached window always answer {@code true}.
     */
    public boolean columnMayContain(int x, int z, List<class_5321<class_1959>> keys) {
        GATE_CALLS.increment();
        // Subtracting 2 before shifting picks the two quart columns whose centres bracket x: block
        // 18 gives quart 4, so quarts 4 and 5 are checked. The shift floors for negative
        // coordinates too.
        int ix = ((x - 2) >> 2) - qx0, iz = ((z - 2) >> 2) - qz0;
        // Both neighbouring columns must lie in the window; otherwise the gate stays open rather
        // than skip a biome.
        if (ix < 0 || ix + 1 >= SIDE || iz < 0 || iz + 1 >= SIDE) return true;
        int n = keys.size();
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                for (class_6880<class_1959> h : columnSet(ix + dx, iz + dz)) {
                    for (int k = 0; k < n; k++) if (h.method_40225(keys.get(k))) return true;
                }
            }
        }
        // Closed only when none of the four columns holds any key; an empty key list always closes
        // the gate.
        GATE_CLOSED.increment();
        return false;
    }

    /** One-line accounting summary. */
    public static String report() {
        // Guards against division by zero before the gate has been asked.
        return String.format("  biome gate: tables %d, cells filled %d, gate asked %d, closed %d (%.1f%%)%n",
                TABLES.sum(), CELL_FILLS.sum(), GATE_CALLS.sum(), GATE_CLOSED.sum(),
                GATE_CALLS.sum() == 0 ? 0.0 : 100.0 * GATE_CLOSED.sum() / GATE_CALLS.sum());
    }
}
