package com.syvemex.worldgen.field;

import com.syvemex.Oceania;
import com.syvemex.debug.GenStats;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import net.minecraft.util.Mth;

/**
 * Tiled river drainage: for each 2048-block tile (plus a margin) the base floor
 * is sampled on a 4-block grid, depressions are priority-flooded, flow is routed
 * downhill, drainage area is accumulated and channels are carved. Tiles are built
 * on demand, prefetched near their edges and kept in a bounded cache.
 *
 * <h2>Trade-offs</h2>
 * <ul>
 *   <li><b>Tile-edge accumulation:</b> drainage area does not cross tile
 *       boundaries; the margin around each tile gives channels near the
 *       interior edge part of their upstream area.</li>
 * </ul>
 */
public final class FlowTiles {
    /**
     * Off switch ({@code -Doceania.flow=false}).
     */
    public static final boolean ENABLED = !"false".equalsIgnoreCase(System.getProperty("oceania.flow", "true"));
    /**
     * Tile interior size in blocks.
     */
    public static final int TILE = 2048;
    /**
     * Margin ringing each tile: the grid covers [-MARGIN, TILE+MARGIN).
     */
    public static final int MARGIN = 256;
    /**
     * Solver grid resolution in blocks.
     */
    public static final int RES = 4;
    /**
     * Radius in blocks of the floor-minimum window stored per grid cell
     * ({@code -Doceania.cave.lateral.radius}, clamped to [0, 64]).
     */
    public static final double FLOOR_MIN_RADIUS =
            Math.max(0, Math.min(64, Double.parseDouble(System.getProperty("oceania.cave.lateral.radius", "4"))));
    /**
     * This is the window half-size in cells, rounded up. Radius 4 gives 1 (a 3x3-cell window),
     * radius 5 gives 2, and radius 0 gives 0, the cell alone.
     */
    private static final int FLOOR_MIN_CELLS = FLOOR_MIN_RADIUS <= 0 ? 0 : (int) Math.ceil(FLOOR_MIN_RADIUS / RES);
    /**
     * Grid side.
     */
    public static final int N = (TILE + 2 * MARGIN) / RES;
    /**
     * N = (2048 + 512) / 4 = 640, so each grid holds 409600 cells.
     */
    private static final int CELLS = N * N;
    /**
     * One grid cell's area in square blocks: 4x4 blocks.
     */
    private static final double CELL_AREA = (double) RES * RES;
    /**
     * Number of cached tiles before the least recently used finished ones are evicted.
     */
    private static final int MAX_TILES = 32;
    /**
     * Distance in blocks from a tile edge within which the neighbouring tiles are
     * prefetched asynchronously.
     */
    private static final int PREFETCH = 320;
    /**
     * Amplitude of the per-cell height jitter that breaks drainage ties.
     */
    private static final double JITTER = 0.4;
    /**
     * Maximum fill depth for depressions below {@link #LAND_FILL_ABOVE}: cells
     * filled deeper than this keep their own floor for flow routing.
     */
    public static final double PUDDLE_FILL = 40.0;
    /**
     * Floor height above which depressions are always treated as filled,
     * whatever their depth.
     */
    public static final double LAND_FILL_ABOVE = 55;
    /**
     * Flow steps over which the downstream slope is measured.
     */
    public static final int SLOPE_STEPS = 6;
    /**
     * Channel initiation: a cell starts a channel once its drainage area (square
     * blocks) reaches the area minimum and area × slope reaches the initiation
     * threshold. The {@code _LAND} values apply above {@link #LAND_FILL_ABOVE}.
     */
    public static final double AREA_MIN = 3000, AREA_MIN_LAND = 800;
    public static final double INITIATION = 8000, INITIATION_LAND = 700;
    /**
     * Channel depth = DEPTH_K·ln(area/DEPTH_A0), clamped to [DEPTH_MIN, DEPTH_MAX].
     */
    public static final double DEPTH_A0 = 1200, DEPTH_K = 6.5;
    public static final double DEPTH_MIN = 4, DEPTH_MAX = 70;
    /**
     * Channel width = WIDTH_K·√area, clamped to [WIDTH_MIN, WIDTH_MAX].
     */
    public static final double WIDTH_K = 0.2, WIDTH_MIN = 8, WIDTH_MAX = 80;
    /**
     * Depth factor: FLAT_DEPTH on flat ground, rising to full depth at
     * FULL_DEPTH_SLOPE and steeper.
     */
    public static final double FULL_DEPTH_SLOPE = 0.1, FLAT_DEPTH = 0.35;
    /**
     * Channel cells over which the depth ramps in from the channel head.
     */
    public static final int HEAD_RAMP = 8;
    /**
     * Depth tapers toward the end of a flow path; full depth is reached at a
     * distance of FAN_RUN times the depth.
     */
    public static final double FAN_RUN = 4.0;
    /**
     * Cap on the carve across the channel section, relative to the channel depth.
     */
    public static final double WALL_CUT = 1.2;
    /**
     * Land only: minimum channel width per block of channel depth.
     */
    public static final double LAND_WIDTH_PER_DEPTH = 4.0;
    private static final double SQRT2 = Math.sqrt(2);
    /**
     * The 8 neighbours; a direction byte indexes these arrays, -1 meaning none.
     */
    private static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
    private static final int[] DZ = {0, 1, 1, 1, 0, -1, -1, -1};
    private static final double[] DIST = {1, SQRT2, 1, SQRT2, 1, SQRT2, 1, SQRT2};
    /** (di+1)*3 + (dj+1) -> neighbour index. */
    private static final int[] DIR_OF = {5, 4, 3, 6, -1, 2, 7, 0, 1};
    /**
     * Diagnostics: when set, each freshly built tile writes debug PNGs of its
     * stages into the folder.
     */
    public static volatile Path dumpDir;

    /**
     * One core is left for the caller, with 1 to 16 threads. Daemon threads do not keep the JVM
     * alive.
     */
    private static final int POOL_SIZE = Mth.clamp(Runtime.getRuntime().availableProcessors() - 1, 1, 16);
    private static final ExecutorService POOL = Executors.newFixedThreadPool(POOL_SIZE, r -> {
        Thread t = new Thread(r, "Oceania-Flow");
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    });

    private final OceanFields fields;
    private final ConcurrentHashMap<Long, Entry> tiles = new ConcurrentHashMap<>();
    /**
     * Per-thread last tile and the side values of the last {@link #carveAt} call.
     */
    private final ThreadLocal<Cursor> cursor = ThreadLocal.withInitial(Cursor::new);

    private final AtomicLong builds = new AtomicLong();
    private final AtomicLong buildNanos = new AtomicLong();
    private final AtomicLong channelCells = new AtomicLong();
    private volatile long firstBuildNanos = -1;

    FlowTiles(OceanFields fields) {
        this.fields = fields;
    }

    /**
     * One computed tile. All grids are flat row-major over [x0,x0+N*RES).
     */
    static final class Tile {
        final int tx, tz;
        final int x0, z0;
        /**
         * Carve depth below the sampled floor.
         */
        final float[] carve;
        /**
         * Gradient of the smoothed uncarved floor.
         */
        final float[] terrainSlope;
        /**
         * Minimum carved floor within {@link #FLOOR_MIN_RADIUS}.
         */
        final float[] floorMin;
        final int channels;

        Tile(int tx, int tz, int x0, int z0, float[] carve, float[] terrainSlope, float[] floorMin, int channels) {
            this.tx = tx;
            this.tz = tz;
            this.x0 = x0;
            this.z0 = z0;
            this.carve = carve;
            this.terrainSlope = terrainSlope;
            this.floorMin = floorMin;
            this.channels = channels;
        }
    }

    private static final class Entry {
        final int tx, tz;
        final CompletableFuture<Tile> future = new CompletableFuture<>();
        volatile long lastUse = System.nanoTime();

        Entry(int tx, int tz) {
            this.tx = tx;
            this.tz = tz;
        }
    }

    private static final class Cursor {
        Tile tile;
        double gradient;
        double terrainSlope;
        double floorMin;
    }

    /**
     * Carve depth at a world position, bilinearly interpolated from the tile grid.
     * Also records the carve gradient, terrain slope and floor minimum for the
     * {@code last*} getters, and prefetches neighbouring tiles near the edges.
     */
    public double carveAt(double x, double z) {
        // Floor division puts x = -1 in tile -1, not 0.
        int tx = Mth.floor(x / TILE), tz = Mth.floor(z / TILE);
        Cursor cur = cursor.get();
        Tile t = cur.tile;
        // This is a per-thread cache of the last tile. A hit skips the map and does not refresh
        // lastUse, so eviction age reflects cursor misses only. A thread keeps using its Tile even
        // after the entry is evicted.
        if (t == null || t.tx != tx || t.tz != tz) {
            t = tile(tx, tz);
            cur.tile = t;
        }
        double lx = x - (double) tx * TILE, lz = z - (double) tz * TILE;
        // This checks for a position within PREFETCH blocks of an interior edge, i.e. lx < 320 or
        // lx ≥ 1728.
        if (lx < PREFETCH || lx >= TILE - PREFETCH
                || lz < PREFETCH || lz >= TILE - PREFETCH)
            prefetch(tx, tz, lx, lz);
        // Samples sit at cell centres, (i+0.5)*RES, hence the -0.5. For any x inside the tile
        // interior, x - x0 lies in [256, 2304), so u lies in [63.5, 575.5) and the i+1 and j+1
        // reads stay inside the 640-cell grid. For example, lx = 0 gives u = 63.5, i = 63, fu =
        // 0.5.
        double u = (x - t.x0) / (double) RES - 0.5, v = (z - t.z0) / (double) RES - 0.5;
        int i = Mth.floor(u), j = Mth.floor(v);
        double fu = u - i, fv = v - j;
        int k = j * N + i;
        float[] g = t.carve;
        double dTop = g[k + 1] - g[k], dBottom = g[k + N + 1] - g[k + N];
        double top = g[k] + dTop * fu, bottom = g[k + N] + dBottom * fu;
        double gx = (dTop * (1 - fv) + dBottom * fv) / RES;
        double gz = (bottom - top) / RES;
        cur.gradient = Math.hypot(gx, gz);
        float[] sl = t.terrainSlope;
        double sTop = sl[k] + (sl[k + 1] - sl[k]) * fu, sBottom = sl[k + N] + (sl[k + N + 1] - sl[k + N]) * fu;
        cur.terrainSlope = sTop + (sBottom - sTop) * fv;
        float[] fm = t.floorMin;
        double mTop = fm[k] + (fm[k + 1] - fm[k]) * fu, mBottom = fm[k + N] + (fm[k + N + 1] - fm[k + N]) * fu;
        cur.floorMin = mTop + (mBottom - mTop) * fv;
        return top + (bottom - top) * fv;
    }

    /** Carve gradient per block of the last call. */
    public double lastGradient() {
        return cursor.get().gradient;
    }

    /** Terrain slope beneath the last blended carve sample. */
    public double lastTerrainSlope() {
        return cursor.get().terrainSlope;
    }

    /** Lateral minimum carved floor beneath the last blended carve sample. */
    public double lastFloorMin() {
        return cursor.get().floorMin;
    }

    public String stats() {
        long n = builds.get();
        if (n == 0) return "no flow tiles built";
        return String.format("%d flow tiles built, avg %.0f ms, first %.0f ms, channel cells %.2f%%, %d cached",
                n, buildNanos.get() / 1e6 / n, firstBuildNanos / 1e6,
                100.0 * channelCells.get() / (n * (double) CELLS), tiles.size());
    }

    /**
     * Drops all cached tiles; builds still in flight complete into unreachable entries.
     */
    public void release() {
        // Threads keep their cursor's Tile until they next change tile.
        tiles.clear();
    }

    private static long key(int tx, int tz) {
        // tx goes in the high 32 bits and tz in the low. Masking keeps a negative tz from
        // sign-extending over tx, so (1, -1) and (0, -1) get different keys.
        return ((long) tx << 32) ^ (tz & 0xFFFFFFFFL);
    }

    private Tile tile(int tx, int tz) {
        Entry e = ensure(tx, tz, false);
        // Blocks until the entry's build finishes, possibly on another thread. A failed build
        // completes exceptionally, so join throws. Its entry was already removed, so the next miss
        // starts a new build.
        Tile t = e.future.join();
        e.lastUse = System.nanoTime();
        return t;
    }

    private void prefetch(int tx, int tz, double lx, double lz) {
        // Each axis gets -1 or 1 toward its near edge. Near a corner all three neighbours,
        // including the diagonal, are queued.
        int ax = lx < PREFETCH ? -1 : lx >= TILE - PREFETCH ? 1 : 0;
        int az = lz < PREFETCH ? -1 : lz >= TILE - PREFETCH ? 1 : 0;
        if (ax != 0) ensure(tx + ax, tz, true);
        if (az != 0) ensure(tx, tz + az, true);
        if (ax != 0 && az != 0) ensure(tx + ax, tz + az, true);
    }

    private Entry ensure(int tx, int tz, boolean async) {
        long key = key(tx, tz);
        Entry e = tiles.get(key);
        if (e != null) return e;
        Entry fresh = new Entry(tx, tz);
        // Only the thread whose entry wins putIfAbsent builds it; a losing thread returns the
        // winner's entry and waits on its future.
        e = tiles.putIfAbsent(key, fresh);
        if (e != null) return e;
        // Sync builds run on the caller and block it; prefetches run on the pool.
        if (async) POOL.execute(() -> buildInto(fresh));
        else buildInto(fresh);
        return fresh;
    }

    private void buildInto(Entry e) {
        try {
            long t0 = System.nanoTime();
            Tile t = build(e.tx, e.tz);
            long dt = System.nanoTime() - t0;
            GenStats.FLOW.add(dt);
            // Only the build that takes count 0 records firstBuildNanos.
            if (builds.getAndIncrement() == 0) firstBuildNanos = dt;
            buildNanos.addAndGet(dt);
            channelCells.addAndGet(t.channels);
            e.lastUse = System.nanoTime();
            // The entry is completed before evicting so that it is done and freshest; its lastUse
            // was just set, so it is the last candidate.
            e.future.complete(t);
            evict();
        } catch (Throwable ex) {
            // The two-argument remove drops only this failed entry, never one that replaced it.
            tiles.remove(key(e.tx, e.tz), e);
            e.future.completeExceptionally(ex);
            Oceania.LOGGER.error("[flow] tile {},{} failed", e.tx, e.tz, ex);
        }
    }

    private void evict() {
        // Unlocked fast path. Only finished entries are evicted, so while builds are in flight the
        // cache can stay above MAX_TILES; the loop stops when no finished entry is left. The
        // monitor serialises concurrent evict calls.
        if (tiles.size() <= MAX_TILES) return;
        synchronized (tiles) {
            while (tiles.size() > MAX_TILES) {
                Entry oldest = null;
                for (Entry e : tiles.values())
                    if (e.future.isDone() && (oldest == null || e.lastUse < oldest.lastUse)) oldest = e;
                if (oldest == null) return;
                tiles.remove(key(oldest.tx, oldest.tz), oldest);
            }
        }
    }

    private Tile build(int tx, int tz) {
        long t0 = System.nanoTime();
        // The grid starts MARGIN blocks before the tile; for example, tx = 1 gives x0 = 2048 - 256
        // = 1792.
        int x0 = tx * TILE - MARGIN, z0 = tz * TILE - MARGIN;
        float[] h = new float[CELLS];
        sample(h, x0, z0);
        long t1 = System.nanoTime();
        float[] hf = new float[CELLS];
        int[] parent = new int[CELLS];
        flood(h, hf, parent);
        float[] he = new float[CELLS];
        byte[] dir = new byte[CELLS];
        directions(h, hf, parent, he, dir, x0, z0);
        float[] slope = slopes(he, dir);
        long t2 = System.nanoTime();
        float[] carve = new float[CELLS];
        float[] acc = new float[CELLS];
        int channels = network(h, he, dir, slope, acc, carve);
        long t3 = System.nanoTime();
        float[] slopeGrid = terrainSlopes(h);
        float[] floorMin = floorMins(h, carve);
        long t4 = System.nanoTime();
        float max = 0;
        for (float c : carve) max = Math.max(max, c);
        Oceania.LOGGER.info("[flow] tile {},{} built in {} ms (sample {}, drainage {}, channels {}, slope+floormin {}): {} channel cells ({}%), max carve {}",
                tx, tz, (t4 - t0) / 1_000_000, (t1 - t0) / 1_000_000,
                (t2 - t1) / 1_000_000, (t3 - t2) / 1_000_000, (t4 - t3) / 1_000_000, channels,
                String.format("%.2f", 100.0 * channels / CELLS), String.format("%.1f", max));
        Path dump = dumpDir;
        if (dump != null) dump(dump, tx, tz, h, hf, he, slope, acc, carve);
        return new Tile(tx, tz, x0, z0, carve, slopeGrid, floorMin, channels);
    }

    /** Minimum carved floor (h - carve) over a square window of side 2r+1, computed separably. */
    private static float[] floorMins(float[] h, float[] carve) {
        float[] row = new float[CELLS];
        // A row pass, then a column pass, give a square min over (2·FLOOR_MIN_CELLS+1)² cells.
        // Indices clamp at the grid edge, repeating border cells.
        for (int j = 0; j < N; j++) for (int i = 0; i < N; i++) {
            float m = Float.MAX_VALUE;
            for (int d = -FLOOR_MIN_CELLS; d <= FLOOR_MIN_CELLS; d++) {
                int ii = Math.max(0, Math.min(N - 1, i + d));
                int c = j * N + ii;
                m = Math.min(m, h[c] - carve[c]);
            }
            row[j * N + i] = m;
        }
        float[] out = new float[CELLS];
        for (int j = 0; j < N; j++) for (int i = 0; i < N; i++) {
            float m = Float.MAX_VALUE;
            for (int d = -FLOOR_MIN_CELLS; d <= FLOOR_MIN_CELLS; d++) {
                int jj = Math.max(0, Math.min(N - 1, j + d));
                m = Math.min(m, row[jj * N + i]);
            }
            out[j * N + i] = m;
        }
        return out;
    }

    /** Gradient of the 3x3-smoothed floor before any channel is carved. */
    private static float[] terrainSlopes(float[] h) {
        float[] sm = new float[CELLS];
        for (int j = 0; j < N; j++) {
            int jm = Math.max(0, j - 1), jp = Math.min(N - 1, j + 1);
            for (int i = 0; i < N; i++) {
                int im = Math.max(0, i - 1), ip = Math.min(N - 1, i + 1);
                sm[j * N + i] = (h[jm * N + im] + h[jm * N + i] + h[jm * N + ip]
                        + h[j * N + im] + h[j * N + i] + h[j * N + ip]
                        + h[jp * N + im] + h[jp * N + i] + h[jp * N + ip]) / 9.0f;
            }
        }
        float[] s = new float[CELLS];
        for (int j = 0; j < N; j++) {
            int jm = Math.max(0, j - 1), jp = Math.min(N - 1, j + 1);
            for (int i = 0; i < N; i++) {
                int im = Math.max(0, i - 1), ip = Math.min(N - 1, i + 1);
                // At the grid edge the clamped neighbour is the cell itself, so the difference is
                // one-sided over RES blocks instead of centred over 2·RES.
                double dx = (sm[j * N + ip] - sm[j * N + im]) / ((ip - im) * RES);
                double dz = (sm[jp * N + i] - sm[jm * N + i]) / ((jp - jm) * RES);
                s[j * N + i] = (float) Math.hypot(dx, dz);
            }
        }
        return s;
    }

    private static void dump(Path dir, int tx, int tz, float[] h, float[] hf, float[] he,
                             float[] slope, float[] acc, float[] carve) {
        try {
            Files.createDirectories(dir);
            String tag = "flow-tile-" + tx + "_" + tz + "-";
            ImageIO.write(grey(h, -700, 200, false), "png", dir.resolve(tag + "floor.png").toFile());
            float[] fill = new float[CELLS];
            for (int c = 0; c < CELLS; c++) fill[c] = hf[c] - h[c];
            ImageIO.write(grey(fill, 0, 40, false), "png", dir.resolve(tag + "fill.png").toFile());
            ImageIO.write(grey(slope, 0, 1, false), "png", dir.resolve(tag + "slope.png").toFile());
            ImageIO.write(grey(acc, 1, 100000, true), "png", dir.resolve(tag + "area.png").toFile());
            ImageIO.write(grey(carve, 0, 40, false), "png", dir.resolve(tag + "carve.png").toFile());
            float[] lake = new float[CELLS];
            for (int c = 0; c < CELLS; c++) lake[c] = he[c] < hf[c] ? 1 : 0;
            ImageIO.write(grey(lake, 0, 1, false), "png", dir.resolve(tag + "sinks.png").toFile());
        } catch (IOException e) {
            Oceania.LOGGER.warn("[flow] dump failed", e);
        }
    }

    private static BufferedImage grey(float[] f, double lo, double hi, boolean log) {
        BufferedImage img = new BufferedImage(N, N, BufferedImage.TYPE_INT_RGB);
        for (int j = 0; j < N; j++) for (int i = 0; i < N; i++) {
            double v = f[j * N + i];
            // Log mode maps lo..hi logarithmically, with values below lo reading as black.
            double t = log ? Math.log(Math.max(v, lo) / lo) / Math.log(hi / lo) : (v - lo) / (hi - lo);
            int g = (int) (255 * Mth.clamp(t, 0, 1));
            img.setRGB(i, j, (g << 16) | (g << 8) | g);
        }
        return img;
    }

    /** Parallel grid sampling (the hot phase): workers take rows from a shared counter. */
    private void sample(float[] h, int x0, int z0) {
        AtomicInteger next = new AtomicInteger();
        AtomicInteger done = new AtomicInteger();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Runnable rows = () -> {
            OceanFields.Sample s = new OceanFields.Sample();
            int j;
            while ((j = next.getAndIncrement()) < N) {
                double z = z0 + (j + 0.5) * RES;
                int base = j * N;
                try {
                    for (int i = 0; i < N; i++) {
                        double x = x0 + (i + 0.5) * RES;
                        // x0 and z0 are multiples of RES, so x0/RES + i is the global cell index. The
                        // overlapping margins of neighbouring tiles therefore get the same jitter.
                        h[base + i] = (float) (fields.baseFloor(x, z, s) + jitter(x0 / RES + i, z0 / RES + j));
                    }
                } catch (Throwable ex) {
                    failure.compareAndSet(null, ex);
                }
                done.incrementAndGet();
            }
        };
        for (int k = 0; k < POOL_SIZE; k++) POOL.execute(rows);
        // The caller works rows too, so the tile completes even when every pool thread is busy,
        // including when this build itself runs on a pool thread. Returning from run() only means
        // no rows are left to claim; the wait that follows covers rows other workers are still
        // filling.
        rows.run();
        while (done.get() < N) LockSupport.parkNanos(200_000);
        Throwable f = failure.get();
        if (f != null) throw new RuntimeException(f);
    }

    /** Small per-cell height jitter that breaks drainage ties. */
    private static double jitter(int cx, int cz) {
        return (hash01(cx, cz, 1) - 0.5) * JITTER;
    }

    /** Uniform [0,1) per grid cell. */
    private static double hash01(int cx, int cz, int salt) {
        long k = cx * 0x9E3779B97F4A7C15L + cz * 0xC2B2AE3D27D4EB4FL + salt * 0x165667B19E3779F9L;
        k ^= k >>> 33;
        k *= 0xFF51AFD7ED558CCDL;
        k ^= k >>> 33;
        k *= 0xC4CEB9FE1A85EC53L;
        k ^= k >>> 33;
        // The top 53 bits scaled by 2^-53 give a double in [0,1). Salt 1 feeds the jitter and salt
        // 2 the flow-direction choice, so the same cell draws separate values for each.
        return (k >>> 11) * (1.0 / (1L << 53));
    }

    /**
     * Priority-Flood from the grid perimeter: each cell gets the filled elevation
     * max(h, popped neighbour's fill), so depressions fill up to their spill
     * point (parent = the neighbour that filled it, -1 on the perimeter).
     */
    private static void flood(float[] h, float[] hf, int[] parent) {
        boolean[] closed = new boolean[CELLS];
        Arrays.fill(parent, -1);
        // Every cell is closed before its single push, so CELLS entries bound the heap.
        Heap heap = new Heap(CELLS);
        for (int c = 0; c < CELLS; c++) {
            int ci = c % N, cj = c / N;
            if (ci == 0 || cj == 0 || ci == N - 1 || cj == N - 1) {
                closed[c] = true;
                hf[c] = h[c];
                heap.push(h[c], c);
            }
        }
        while (heap.size > 0) {
            int c = heap.pop();
            float hc = hf[c];
            int ci = c % N, cj = c / N;
            for (int d = 0; d < 8; d++) {
                int ni = ci + DX[d], nj = cj + DZ[d];
                if (ni < 0 || ni >= N || nj < 0 || nj >= N) continue;
                int n = nj * N + ni;
                if (closed[n]) continue;
                closed[n] = true;
                // Cells pop in increasing fill order, so a cell reached from a lower spill point
                // inherits that level, while perimeter cells keep their own height.
                hf[n] = Math.max(h[n], hc);
                parent[n] = c;
                heap.push(hf[n], n);
            }
        }
    }

    /**
     * Flow directions over the effective surface {@code he}: filled elevation,
     * except that depressions filled deeper than {@link #PUDDLE_FILL} below
     * {@link #LAND_FILL_ABOVE} keep their own floor. Each cell picks a random
     * lower neighbour weighted by the squared drop per distance; a cell with no
     * lower neighbour on the filled surface follows its flood parent when that
     * is not higher.
     */
    private static void directions(float[] h, float[] hf, int[] parent, float[] he, byte[] dir,
                                   int x0, int z0) {
        for (int c = 0; c < CELLS; c++) {
            // Deep depressions below the land line stay unfilled.
            double limit = h[c] > LAND_FILL_ABOVE ? Double.MAX_VALUE : PUDDLE_FILL;
            // Land cells (h > 55) always take the filled level. Elsewhere, a cell more than 40
            // blocks under its fill keeps h. The test is per cell, so a depression's shallow rim
            // can be filled while its deep centre is not.
            he[c] = hf[c] - h[c] > limit ? h[c] : hf[c];
        }
        double[] weight = new double[8];
        for (int c = 0; c < CELLS; c++) {
            int i = c % N, j = c / N;
            float hc = he[c];
            double total = 0;
            for (int d = 0; d < 8; d++) {
                int ni = i + DX[d], nj = j + DZ[d];
                // Off-grid neighbours count as no drop, so a direction never points off the grid
                // and every target is a valid cell or -1.
                double drop = ni < 0 || ni >= N || nj < 0 || nj >= N
                        ? 0 : (hc - he[nj * N + ni]) / DIST[d];
                weight[d] = drop > 0 ? drop * drop : 0;
                total += weight[d];
            }
            int best = -1;
            if (total > 0) {
                // r lies in [0, total). Weights are subtracted until r goes negative, so d is
                // picked with probability weight/total. For example, drops of 2 and 1 per cell
                // give weights 4 and 1, an 80/20 split.
                double r = hash01(x0 / RES + i, z0 / RES + j, 2) * total;
                for (int d = 0; d < 8; d++) {
                    r -= weight[d];
                    if (r < 0 || d == 7) { best = weight[d] > 0 ? d : best; break; }
                }
                // Guards against rounding leaving r ≥ 0 past the last positive weight: in that
                // case the last positive one is taken.
                if (best < 0)
                    for (int d = 7; d >= 0; d--) if (weight[d] > 0) { best = d; break; }
            } else if (he[c] == hf[c] && parent[c] >= 0 && he[parent[c]] <= hc) {
                // A cell with no lower neighbour follows its flood parent only when the parent is
                // not higher. Descending steps strictly drop, and equal-height steps follow flood
                // order toward the perimeter, so the network has no cycles and the later Kahn pass
                // reaches every cell. Deep depression floors keep -1 and end their paths.
                int p = parent[c];
                // p % N - i and p / N - j are the parent's offset, which DIR_OF maps to a
                // direction; for example, offset (1, 0) maps to 0.
                best = DIR_OF[(p % N - i + 1) * 3 + (p / N - j + 1)];
            }
            dir[c] = (byte) best;
        }
    }

    /** Downstream slope: drop over up to SLOPE_STEPS path steps per horizontal length (in-tile). */
    private static float[] slopes(float[] he, byte[] dir) {
        float[] slope = new float[CELLS];
        for (int c = 0; c < CELLS; c++) {
            int cur = c;
            double dist = 0;
            for (int k = 0; k < SLOPE_STEPS && dir[cur] >= 0; k++) {
                int d = dir[cur];
                dist += DIST[d];
                cur += DX[d] + DZ[d] * N;
            }
            // dist counts grid steps (diagonals √2), multiplied by RES to give blocks. Six
            // straight steps span 24 blocks, so a 3-block drop gives 0.125. A cell with no
            // direction gets 0, and a path ending early is measured over fewer steps.
            slope[c] = dist == 0 ? 0 : (float) ((he[c] - he[cur]) / (dist * RES));
        }
        return slope;
    }

    /**
     * Accumulation and channel carving. Kahn's algorithm orders the flow
     * network upstream to downstream; each cell passes its accumulated area to
     * its target. A cell becomes a channel once its area and area × slope clear
     * the initiation thresholds, or when a channel flows into it. Its depth grows
     * with the log of the area, is damped on flat ground and ramps in from the
     * head; the thalweg is carried downstream as a running minimum. A second
     * pass carves each channel cell's cross-section, tapered near the end of
     * its flow path.
     *
     * @param acc   per-cell accumulated cell count (output)
     * @param carve per-cell carve depth (output)
     * @return number of channel cells
     */
    private static int network(float[] h, float[] he, byte[] dir, float[] slope, float[] acc,
                               float[] carve) {
        int[] target = new int[CELLS];
        int[] indeg = new int[CELLS];
        for (int c = 0; c < CELLS; c++) {
            int d = dir[c];
            int t = d < 0 ? -1 : c + DX[d] + DZ[d] * N;
            target[c] = t;
            if (t >= 0) indeg[t]++;
        }
        int[] queue = new int[CELLS];
        int head = 0, tail = 0;
        for (int c = 0; c < CELLS; c++) if (indeg[c] == 0) queue[tail++] = c;
        boolean[] chan = new boolean[CELLS];
        short[] len = new short[CELLS];
        float[] thal = new float[CELLS];
        float[] width = new float[CELLS];
        Arrays.fill(thal, Float.POSITIVE_INFINITY);
        int channels = 0;
        while (head < tail) {
            int c = queue[head++];
            // All upstream cells were added before c is dequeued, and the +1 is c's own cell. acc
            // therefore counts cells, and area = acc·16; AREA_MIN 3000 needs 188 cells.
            acc[c] += 1;
            double area = acc[c] * CELL_AREA;
            double s = slope[c];
            boolean land = h[c] > LAND_FILL_ABOVE;
            // Inherited channel status overrides the thresholds, so once started a channel runs to
            // the end of its path.
            boolean ch = chan[c] || area >= (land ? AREA_MIN_LAND : AREA_MIN)
                    && area * s >= (land ? INITIATION_LAND : INITIATION);
            if (ch) {
                chan[c] = true;
                channels++;
                // len is the longest channel run reaching this cell, capped to fit a short.
                int l = Math.min(Short.MAX_VALUE, len[c] + 1);
                len[c] = (short) l;
                double damp = FLAT_DEPTH + 0.65 * Mth.clamp(s / FULL_DEPTH_SLOPE, 0.0, 1.0);
                // For example, area 12000 gives 6.5·ln(10) ≈ 15.0; on flat ground that becomes
                // ×0.35 ≈ 5.2, and at slope ≥ 0.1 it is the full 15.0. Areas below 1200 give a
                // negative log, clamped to 4. The head ramp scales the first channel cell by 1/8,
                // reaching full depth at the eighth.
                double depth = Mth.clamp(DEPTH_K * Math.log(area / DEPTH_A0), DEPTH_MIN, DEPTH_MAX) * damp
                        * Math.min(1.0, l / (double) HEAD_RAMP);
                // This is a running minimum, so the thalweg never rises downstream.
                thal[c] = (float) Math.min(he[c] - depth, thal[c]);
                // For example, area 12000 gives 0.2·√12000 ≈ 21.9 blocks. Land channels are
                // widened to at least 4 blocks per block of depth.
                double w = Mth.clamp(WIDTH_K * Math.sqrt(area), WIDTH_MIN, WIDTH_MAX);
                if (land) w = Math.max(w, LAND_WIDTH_PER_DEPTH * (he[c] - thal[c]));
                width[c] = (float) w;
            }
            int t = target[c];
            if (t >= 0) {
                acc[t] += acc[c];
                if (ch) {
                    chan[t] = true;
                    if (len[c] > len[t]) len[t] = len[c];
                    if (thal[c] < thal[t]) thal[t] = thal[c];
                }
                if (--indeg[t] == 0) queue[tail++] = t;
            }
        }
        // Steps to the end of each flow path; paths leaving across the grid border count as far away.
        int[] toEnd = new int[CELLS];
        // Reverse queue order visits each target before its sources. Paths leaving at the grid
        // border get 0x3FFFFFFF, so they never taper. Paths ending inside the grid get 0 at their
        // last cell. The min keeps the +1 from overflowing.
        for (int q = tail - 1; q >= 0; q--) {
            int c = queue[q];
            int t = target[c];
            int ci = c % N, cj = c / N;
            boolean border = ci == 0 || cj == 0 || ci == N - 1 || cj == N - 1;
            toEnd[c] = t < 0 ? (border ? 0x3FFFFFFF : 0) : Math.min(0x3FFFFFFF, toEnd[t] + 1);
        }
        for (int c = 0; c < CELLS; c++) {
            if (!chan[c]) continue;
            double dep = he[c] - thal[c];
            if (dep <= 0.0) continue;
            // For example, depth 10 at 5 steps from the end gives 5·4 / (4·10) = 0.5, so only half
            // the depth is carved.
            double fan = Math.min(1.0, (double) toEnd[c] * RES / (FAN_RUN * dep));
            dep *= fan;
            if (dep < 0.5) continue;
            double rim = he[c];
            // This is the half width in cells: width 22 gives hw 2.75 and a 7x7-cell scan.
            double hw = width[c] * 0.5 / RES;
            int r = (int) Math.ceil(hw);
            int ci = c % N, cj = c / N;
            for (int dj = -r; dj <= r; dj++) {
                int nj = cj + dj;
                if (nj < 0 || nj >= N) continue;
                for (int di = -r; di <= r; di++) {
                    int ni = ci + di;
                    if (ni < 0 || ni >= N) continue;
                    double d2 = (di * di + dj * dj) / (hw * hw);
                    if (d2 >= 1.0) continue;
                    int n = nj * N + ni;
                    // This is a parabolic section from rim he[c] down to rim - dep at the centre,
                    // measured against each cell's own h and capped at WALL_CUT·dep·(1-d2).
                    // Negative values never beat the zero start, and overlapping sections keep the
                    // deepest carve.
                    double cv = Math.min(h[n] - (rim - dep * (1.0 - d2)), WALL_CUT * dep * (1.0 - d2));
                    if (cv > carve[n]) carve[n] = (float) cv;
                }
            }
        }
        return channels;
    }

    private static final class Heap {
        private final float[] keys;
        private final int[] vals;
        int size;

        Heap(int capacity) {
            keys = new float[capacity];
            vals = new int[capacity];
        }

        /**
         * This is a binary min-heap with fixed capacity; equal keys pop in no guaranteed order.
         */
        void push(float k, int v) {
            int i = size++;
            while (i > 0) {
                int p = (i - 1) >> 1;
                if (keys[p] <= k) break;
                keys[i] = keys[p];
                vals[i] = vals[p];
                i = p;
            }
            keys[i] = k;
            vals[i] = v;
        }

        /**
         * Requires size > 0. The last element is sifted down from the root.
         */
        int pop() {
            int top = vals[0];
            float k = keys[--size];
            int v = vals[size];
            int i = 0;
            while (true) {
                int l = 2 * i + 1;
                if (l >= size) break;
                int r = l + 1;
                int m = r < size && keys[r] < keys[l] ? r : l;
                if (keys[m] >= k) break;
                keys[i] = keys[m];
                vals[i] = vals[m];
                i = m;
            }
            if (size > 0) {
                keys[i] = k;
                vals[i] = v;
            }
            return top;
        }
    }
}
