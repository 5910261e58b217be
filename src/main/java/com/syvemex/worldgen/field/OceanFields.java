/*
 * Computes a seeded ocean-floor height field plus per-column landform, cliff, cave and seal
 * attributes. sample() memoizes per thread and calls compute(): computeBase() warps coordinates,
 * blends two Voronoi provinces, adds plate ridges and trenches, then raises the floor with
 * landform cones from group and minor cells and adds relief and texture; flow tiles then adjust
 * slope, cliffs and carving, and wallsAndCaves() derives the cave and seal fields. Instances are
 * shared per seed through a static map and cache cone arrays per cell until releaseAll(). The
 * spawn searches reuse the group lookups and cached column floors.
 */
package com.syvemex.worldgen.field;

import com.syvemex.Oceania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/**
 * Ocean bed landform: regional provinces, plate boundaries, volcanic landform groups and
 * cave/seal parameters, sampled per (x, z).
 */
public final class OceanFields {

    /**
     * Sea surface height; the sea-cave floor band constants derive from it, and the depth math
     * throughout measures from the same level 63.
     */
    public static final int SEA_LEVEL = 63;

    /** Open spawn search ring spacing in blocks. */
    public static final int OPEN_SPAWN_STEP = 384;
    /** Number of open spawn search rings. */
    public static final int OPEN_SPAWN_RINGS = 20;
    /** Minimum depth below sea level for an open spawn. */
    public static final double OPEN_SPAWN_MIN_DEPTH = 45.0;
    /** Minimum distance (blocks) from nearest landform group centroid. */
    public static final double OPEN_SPAWN_GROUP_CLEAR = 450.0;
    /** Maximum candidates to sweep for land clearance. */
    public static final int OPEN_SPAWN_MAX_SWEEPS = 64;
    /** Search radius for land in candidate evaluation. */
    public static final double OPEN_SPAWN_LAND_CLEAR = 400.0;

    // --- base field ----------------------------------------------------
    public static final double BASE_DEPTH = -190.0;
    public static final double BASIN_AMPLITUDE = 110.0;
    /**
     * regionalFor() pulls plateau areas toward PLATEAU_TOP plus PLATEAU_VARIATION times the basin
     * noise, about 24 to 52 for basin noise in [-1, 1].
     */
    public static final double PLATEAU_TOP = 38.0;       // flat tops...
    public static final double PLATEAU_VARIATION = 14.0; // ...with only small local variation
    public static final double PIT_DEPTH = 230.0;
    public static final double CANYON_DEPTH = 110.0;
    /**
     * Warp displacements scale normalised Fbm output of about [-1, 1]: the local warp moves the
     * regional-field lookup by up to about 160 blocks, and the large warp bends province and plate
     * cell boundaries by up to about 650.
     */
    public static final double WARP_AMPLITUDE = 160.0;
    public static final double BIG_WARP_AMPLITUDE = 650.0;
    /**
     * The coast warp (18 plus 3 blocks) displaces only the coordinates used to find and measure
     * landform cones, so shorelines wiggle independently of the regional floor.
     */
    public static final double COAST_WARP = 18.0;
    public static final double COAST_WARP_FINE = 3.0;
    public static final double TEXTURE = 14.0;

    // Regional provinces & fault blocks
    public static final int PROVINCE_CELL = 3000;        // distinct "places"
    /**
     * provinces() gives the nearest province weight 0.5 on the bisector, rising by smoothstep to 1
     * once the gap d2 - d1 reaches 500 blocks.
     */
    public static final double PROVINCE_BLEND = 500.0;    // crossfade band between provinces
    public static final int FAULT_CELL = 700;             // fault-block size
    /**
     * faults() moves from the mean of the two nearest block offsets on the bisector to the nearest
     * block's own offset once the gap d2 - d1 reaches 12 blocks.
     */
    public static final double FAULT_EDGE = 12.0;         // fault-step crispness

    // Plate tectonics: Voronoi plates; boundaries build ridges / trenches / arcs
    public static final int PLATE_CELL = 2048;            // plate (crust block) size
    /**
     * Boundary profiles, traced in plates() with edge = half the distance gap: a subducting-side
     * trench peaks 40 blocks from the boundary and fades by 150; on the overriding side it starts
     * at 70/110 of full and is gone by 70; the arc peaks at 230 and spans 60 to 400; ridges fade
     * out at 170.
     */
    public static final double RIDGE_HEIGHT = 80.0;
    public static final double RIDGE_WIDTH = 170.0;
    public static final double TRENCH_DEPTH = 420.0;
    public static final double TRENCH_WIDTH = 110.0;
    public static final double TRENCH_OFFSET = 40.0;      // distance from boundary to trench axis
    public static final double ARC_OFFSET = 230.0;        // volcanic arc behind the trench
    public static final double ARC_WIDTH = 170.0;
    // Hotspots: volcanic chains trailing along a plate's motion
    public static final double HOTSPOT_WIDTH = 300.0;
    /**
     * A hotspot trail runs up to 6000 blocks along the nearest plate's motion from its hotspot and
     * reaches 300 blocks to each side of that line; hotAge rises from 0 at the hotspot to 1 at the
     * far end.
     */
    public static final double HOTSPOT_LENGTH = 6000.0;

    // --- group placement -----------------------------------------------
    /** Group cell size in blocks. */
    public static final int GROUP_CELL = 768;
    /** Minor formation cell size in blocks. */
    public static final int MINOR_CELL = 256;

    // --- lava ----------------------------------------------------------
    /** Top of the lava chamber. */
    public static final double LAVA_CHAMBER_TOP = -57.0;
    /** Thickness of the shared lava sea. */
    public static final double LAVA_SEA_DEPTH =
            num("oceania.lava.depth", 240.0, 0.0, 1024.0);
    /** Ceiling of the shared lava sea. */
    public static final double LAVA_SEA_CEILING =
            num("oceania.lava.ceiling", -500.0, -1024.0, 320.0);
    /** Depth of an enclosed summit-crater pocket. */
    public static final double LAVA_POCKET_DEPTH =
            num("oceania.lava.pocket", 120.0, 0.0, 1024.0);

    /**
     * compute() scales channel carving by 1 - 0.5 x land, where land reaches 1 at a pre-carve
     * floor of 70, so a 10-block carve cuts only 5 blocks into dry land.
     */
    public static final double LAND_CARVE_CUT = 0.5;
    /**
     * Base chance that a group cell holds a landform group, before the arc, hotspot, province and
     * ridge adjustments in hasGroup().
     */
    public static final double GROUP_BASE_PROB = 0.55;
    /**
     * For rocky dominant cones, computeBase() turns the profile gradient into cliff = clamp((slope
     * - 0.6) / 0.5), so a gradient of 1.1 or more gives a full rock face.
     */
    public static final double ROCK_CLIFF_SLOPE = 0.6;
    public static final double STEEP_SLOPE = 1.0;
    /**
     * compute() scales the wall-noise subtraction from 0 at a flow slope of 1.2 to 1 at 2.0.
     */
    public static final double WALL_SLOPE = 1.2;
    public static final double WALL_SLOPE_FULL = 2.0;
    /**
     * Cliff values are kept only where the floor is above 58; compute() resets cliff to 0 when its
     * adjustments push the floor to 58 or below.
     */
    public static final double CLIFF_MIN_FLOOR = 58.0;
    /**
     * Caps the land relief amplitude 6 + 0.3 x (floor - 65), which reaches 26 at a floor near 132.
     */
    public static final double RELIEF_MAX = 26.0;
    /**
     * Fine-noise amplitudes, chosen by whether the floor is above 60; the result also feeds
     * wallNoise.
     */
    public static final double FINE_TEXTURE_LAND = 1.3;
    public static final double FINE_TEXTURE_SEA = 1.8;
    public static final double LAGOON_TEXTURE = 3.0;

    // --- group kinds ---------------------------------------------------
    /** Landform group type constants. See buildGroup(). */
    public static final int TYPE_NONE = 0;
    /**
     * Stored on cones and copied to the sample by computeBase(); TYPE_NONE marks submerged minor
     * seamounts and columns with no dominant cone.
     */
    public static final int TYPE_BARREN = 1;     // young rocky islets
    public static final int TYPE_LARGE = 2;      // large island
    public static final int TYPE_CLUSTER = 3;    // island cluster / atoll
    public static final int TYPE_GUYOT = 4;      // flat-topped seamount

    /**
     * Feature switches are read once at class load; flag() leaves each one on unless its property
     * equals "false" in any letter case.
     */
    public static final boolean WALLS = flag("oceania.walls");
    public static final boolean CAVES_ISLAND = flag("oceania.caves.island");
    public static final boolean CAVES_FLOOR = flag("oceania.caves.floor");
    public static final boolean CAVES_FLOOR_AIR = flag("oceania.caves.floor.air");
    public static final boolean SEA_CAVES = flag("oceania.caves.sea");
    public static final boolean BLUE_HOLES = flag("oceania.bluehole");
    public static final boolean WET_CAVES = flag("oceania.caves.wet");
    public static final boolean CAVE_BIOMES = flag("oceania.cavebiomes");
    public static final boolean VEINS = flag("oceania.veins");
    public static final double CAVE_DEPTH_SCALE = num("oceania.cave.scale", 16.0, 1.0, 128.0);
    public static final double WALL_RELIEF =
            num("oceania.wall.relief", 1.2, 0.0, 24.0);
    // Enabled unless the property is exactly "false".
    public static final boolean VENT_GUARD = !"false".equals(System.getProperty("oceania.vent.guard"));

    // Terrain-class / carve
    public static final double WALL_NOISE_SLOPE =
            num("oceania.wall.slope", 1.2, 0.0, 8.0);
    /**
     * With the default slope 1.2 and relief 1.2, wallsAndCaves() gives wall = clamp((slope - 1.2)
     * / 0.8) x clamp(1.2 x slope / 48); a slope of 2.0 gives 1 x 0.05 = 0.05.
     */
    public static final double WALL_NOISE_SPAN = 0.8;
    /**
     * computeBase() ramps coreT over min(20, coreRadius / 2) blocks inside the core radius, so a
     * 45-block core is fully 1 within radius 25.
     */
    public static final double CAVE_CORE_RAMP = 20.0;    // blocks for a core to taper to no cave
    /**
     * The sea-floor cave mask reaches full strength 8 blocks below the sea surface at 63.
     */
    public static final double CAVE_SEA_FADE = 8.0;      // blocks for caves to fade out over the sea
    /**
     * Sea caves need a floor between 52 and 98 and a slope above 1; the relief factor is clamp(5 x
     * slope / 48), e.g. 0.21 at slope 2.
     */
    public static final double SEA_CAVE_RELIEF =
            num("oceania.seacave.relief", 5.0, 0.0, 24.0);
    public static final double SEA_CAVE_SLOPE = 1.0;
    public static final double SEA_CAVE_FLOOR_LO = SEA_LEVEL - 8.0;
    public static final double SEA_CAVE_FLOOR_HI = SEA_LEVEL + 32.0;
    /**
     * Blocks over which the sea-cave band fades in above 52 and out below 98.
     */
    public static final double SEA_CAVE_EDGE = 3.0;
    public static final double BLUE_HOLE_THR =
            num("oceania.bluehole.thr", 0.72, -1.0, 1.0);
    /**
     * Blue-hole strength ramps by smoothstep over pit noise from BLUE_HOLE_THR to 0.03 above it,
     * and over platform weight from 0.5 to 0.8.
     */
    public static final double BLUE_HOLE_SPAN = 0.03;

    // Cave ceiling placement: seal = solid blocks kept above the cave-air top.
    public static final double CAVE_AIR_MARGIN = 8.0;
    /**
     * These combine in wallsAndCaves() as seaSeal = CAVE_SEAL + min(CAVE_COVER_MAX,
     * max(CAVE_WALL_COVER x wall, slope x CAVE_COVER)); with defaults, slope 1.5 and wall 0.1 give
     * 7 + max(1, 10.5) = 17.5.
     */
    public static final double CAVE_SEAL = num("oceania.cave.seal", 7.0, 0.0, 256.0);
    public static final double CAVE_COVER = num("oceania.cave.cover", 7.0, 0.0, 64.0);
    public static final double CAVE_COVER_MAX =
            num("oceania.cave.cover.max", 200.0, 0.0, 512.0);
    // Extra cover demanded over steep walls.
    public static final double CAVE_WALL_COVER = num("oceania.cave.wall.cover", 10.0, 0.0, 128.0);
    // Extra cover relative to the lowest neighbouring floor.
    public static final double CAVE_LATERAL = num("oceania.cave.lateral", 4.0, 0.0, 128.0);
    public static final double CAVE_ISLAND_TOP = -40.0;
    // Dry shoal caves
    public static final double CAVE_LAND_LOW = 8.0;
    public static final double CAVE_LAND_SPAN = 8.0;
    /**
     * caveAir value used when floor-air caves are switched off.
     */
    public static final double CAVE_AIR_NEVER = 4096.0;
    // Flooded caves
    public static final double SEA_CAVE_FLOODED = 48.0;
    public static final double BLUE_HOLE_FLOODED = 120.0;

    /** Seal used at the core of a wet cave. */
    public static final double WET_SEAL =
            num("oceania.caves.wet.seal", 3.0, 0.0, 32.0);
    /**
     * Unlike flag(), this compares case-sensitively, so only the exact string "false" turns the
     * wet-cave gate off.
     */
    public static final boolean WET_GATE = !"false".equals(System.getProperty("oceania.caves.wet.gate"));
    public static final double WET_DEPTH = 32.0;
    public static final double WET_SHELL = 12.0;
    public static final double WET_CAVE_SCALE =
            num("oceania.caves.wet.scale", 4.0, 1.0, 48.0);
    /**
     * Wet-cave noise bands: the core fades in from WET_THR to WET_THR + WET_CORE_SPAN (0.30 to
     * 0.32 by default) and the ring from WET_THR - 2 x WET_SPAN to WET_THR - WET_SPAN (0.06 to
     * 0.18).
     */
    public static final double WET_THR =
            num("oceania.caves.wet.thr", 0.30, -1.0, 1.0);
    public static final double WET_SPAN =
            num("oceania.caves.wet.span", 0.12, 0.02, 1.0);
    public static final double WET_CORE_SPAN =
            num("oceania.caves.wet.corespan", 0.02, 0.01, 1.0);

    /**
     * A missing property reads as "true", so a feature is disabled only by an explicit false.
     */
    private static boolean flag(final String key) {
        return !"false".equalsIgnoreCase(System.getProperty(key, "true"));
    }
    /**
     * Missing or unparsable values give the fallback; parsed values are clamped, so "-2000" for
     * oceania.lava.ceiling yields -1024.
     */
    private static double num(final String key, final double fallback, final double min, final double max) {
        final String v = System.getProperty(key);
        if (v == null) return fallback;
        try {
            return Mth.clamp(Double.parseDouble(v), min, max);
        } catch (final NumberFormatException e) {
            return fallback;
        }
    }

    // Region provinces: each region type carries its own base depth + feature
    // mix, and adjacent regions of different types blend over PROVINCE_BLEND
    // blocks.
    public enum Province {
        /**
         * Columns follow the constructor order; a threshold above 1, as in the 9.0 entries, makes
         * regionalFor() skip that feature entirely. minorMult and groupMult scale how often minor
         * features and landform groups appear in the province.
         */
        ABYSSAL_PLAIN (-235.0, 35.0, 9.0, 0.60, 160.0, 9.0, 0.0, 12.0, 1.0,  6.0, 0.8, 0.75,  0.0, 28.0, 18),
        SEAMOUNT_FIELD(-200.0, 70.0, 9.0, 0.55, 150.0, 0.90, 60.0, 25.0, 1.0, 12.0, 3.0, 0.8,  0.0, 10.0, 18),
        FRACTURE_ZONE (-210.0, 50.0, 9.0, 9.0,   0.0,   0.86, 90.0,120.0, 4.0, 10.0, 0.6, 0.6,  0.0,  0.0, 15),
        CARBONATE_PLATFORM(36.0,10.0,9.0, 0.62,  90.0, 9.0,   0.0, 15.0, 1.0,  5.0, 0.2, 1.3,  0.0,  0.0, 12),
        RIDGE_PROVINCE(-150.0,60.0,9.0,9.0,       0.0,  0.88, 70.0,35.0, 3.0, 12.0, 1.2, 0.7,  75.0, 0.0, 12),
        BASIN_AND_RANGE(-180.0,120.0,0.34,0.5,  200.0, 0.88, 110.0,90.0, 2.0, 14.0, 1.0,  1.0,  0.0,  0.0, 18);

        public final double base, basinAmp, plateauThr, pitThr, pitDepth, canyonThr;
        public final double canyonDepth, faultAmp, faultAniso, texture, minorMult, groupMult;
        /** Amplitudes of the ridged relief and of the hills along the province direction. */
        public final double ridgeAmp, hillAmp;
        /**
         * Relative selection weight in pick(); the six weights sum to 93, so the abyssal plain is
         * chosen for 18 of every 93 province cells on average.
         */
        public final int weight;
        static final Province[] VALUES = values();
        static final int TOTAL_WEIGHT = java.util.Arrays.stream(VALUES).mapToInt(p -> p.weight).sum();
        Province(final double base, final double basinAmp, final double plateauThr, final double pitThr,
                 final double pitDepth, final double canyonThr, final double canyonDepth, final double faultAmp,
                 final double faultAniso, final double texture, final double minorMult, final double groupMult,
                 final double ridgeAmp, final double hillAmp, final int weight) {
            this.base = base; this.basinAmp = basinAmp; this.plateauThr = plateauThr;
            this.pitThr = pitThr; this.pitDepth = pitDepth; this.canyonThr = canyonThr;
            this.canyonDepth = canyonDepth; this.faultAmp = faultAmp; this.faultAniso = faultAniso;
            this.texture = texture; this.minorMult = minorMult; this.groupMult = groupMult;
            this.ridgeAmp = ridgeAmp; this.hillAmp = hillAmp; this.weight = weight;
        }
        /**
         * Walks the cumulative weights: r = 0.5 gives t = 46, then 46 - 18 = 28, 28 - 18 = 10, 10
         * - 15 = -5, so FRACTURE_ZONE. For r in [0, 1) t is at most 92 and the loop returns; the
         * fallback covers r of 1 or more.
         */
        static Province pick(final double r) {
            int t = (int)(r * TOTAL_WEIGHT);
            for (final Province p : VALUES) { t -= p.weight; if (t < 0) return p; }
            return ABYSSAL_PLAIN;
        }
    }

    // =================================================================
    //  State
    // =================================================================

    private static final Map<Long, OceanFields> INSTANCES = new ConcurrentHashMap<>();
    /**
     * World seed; mixed into every cell hash through cellSeed() and, with a distinct salt per
     * field, into each noise generator.
     */
    private final long seed;
    private final Fbm basin;
    private final Fbm plateau;
    private final Fbm pit;
    private final Fbm canyon;
    private final Fbm warpA;
    private final Fbm warpB;
    private final Fbm bigWarpA;
    private final Fbm bigWarpB;
    private final Fbm coastA;
    private final Fbm coastB;
    private final Fbm coastC;
    private final Fbm coastD;
    private final Fbm texture;
    private final Fbm landRelief;
    private final Fbm ridgeTex;
    private final Fbm gully;
    private final Fbm fine;
    private final Fbm hills;
    private final Fbm lagoonTex;
    private final Fbm wetCave;

    /**
     * One shared instance per seed: computeIfAbsent on the concurrent map constructs it once per
     * key, and every later call gets the same object with its caches.
     */
    public static OceanFields of(final long seed) {
        return INSTANCES.computeIfAbsent(seed, OceanFields::new);
    }

    /**
     * Cone arrays per group and minor cell, keyed by the mixed packed cell coordinates; mix() is
     * invertible, so distinct cells never share a key. Entries are dropped only by releaseAll().
     */
    private final Map<Long, Cone[]> groupCache = new ConcurrentHashMap<>();
    private final Map<Long, Cone[]> minorCache = new ConcurrentHashMap<>();
    /**
     * Per-thread memos, so sampling needs no locking; the Sample objects and output array they
     * hand out are reused slots that a later query on the same thread can overwrite.
     */
    private final ThreadLocal<SampleCache> cache = ThreadLocal.withInitial(SampleCache::new);
    private final ThreadLocal<ColumnCache> columns = ThreadLocal.withInitial(ColumnCache::new);
    private final FlowTiles flow;

    /**
     * Each Fbm takes the seed plus its own salt 1 to 20, so the fields are independent; the
     * remaining arguments are period in blocks, octave count and per-octave gain.
     */
    private OceanFields(final long seed) {
        this.seed = seed;
        this.flow = new FlowTiles(this);
        this.basin = new Fbm(seed, 1, 3600.0, 4, 0.5);
        this.plateau = new Fbm(seed, 2, 1400.0, 3, 0.5);
        this.pit = new Fbm(seed, 3, 1000.0, 3, 0.5);
        this.canyon = new Fbm(seed, 4, 900.0, 3, 0.55);
        this.warpA = new Fbm(seed, 5, 700.0, 3, 0.5);
        this.warpB = new Fbm(seed, 6, 700.0, 3, 0.5);
        this.coastA = new Fbm(seed, 7, 260.0, 2, 0.35);
        this.coastB = new Fbm(seed, 8, 260.0, 2, 0.35);
        this.texture = new Fbm(seed, 9, 180.0, 4, 0.5);
        this.landRelief = new Fbm(seed, 10, 150.0, 3, 0.45);
        this.ridgeTex = new Fbm(seed, 11, 90.0, 3, 0.5);
        this.coastC = new Fbm(seed, 12, 55.0, 2, 0.5);
        this.coastD = new Fbm(seed, 13, 55.0, 2, 0.5);
        this.bigWarpA = new Fbm(seed, 14, 2600.0, 3, 0.5);
        this.bigWarpB = new Fbm(seed, 15, 2600.0, 3, 0.5);
        this.gully = new Fbm(seed, 16, 20.0, 3, 0.5);
        this.fine = new Fbm(seed, 17, 9.0, 2, 0.5);
        // Period 1 because regionalFor() passes coordinates already divided by 900 across and 3600
        // along the province direction.
        this.hills = new Fbm(seed, 18, 1.0, 2, 0.5);
        this.lagoonTex = new Fbm(seed, 19, 45.0, 2, 0.5);
        this.wetCave = new Fbm(seed, 20, 520.0, 3, 0.5);
    }

    public long seed() { return seed; }

    public FlowTiles flow() { return flow; }

    /**
     * Releases the flow tiles and empties the cone caches of every instance; the instances stay in
     * the map, and per-thread sample and column caches are left as they are.
     */
    public static void releaseAll() {
        for (final OceanFields f : INSTANCES.values()) {
            f.flow.release();
            f.groupCache.clear();
            f.minorCache.clear();
        }
    }

    // =================================================================
    //  Noise
    // =================================================================

    /** Normalised fractal sum of simplex octaves. */
    static final class Fbm {
        private final SimplexNoise[] octaves;
        private final double[] amps;
        private final double baseFreq;
        private final double norm;

        // fbm noise for terrain trend.
        Fbm(final long seed, final int salt, final double period, final int octaveCount, final double gain) {
            // Each Fbm draws its octaves from its own generator, seeded with the world seed and a
            // salted second word, so changing one field's octave count leaves the other fields
            // unchanged.
            final var rs = new XoroshiroRandomSource(seed, 0x5EED0000L + salt);
            octaves = new SimplexNoise[octaveCount];
            amps = new double[octaveCount];
            // norm is the sum of the octave amplitudes, e.g. 1 + 0.5 + 0.25 = 1.75 for three
            // octaves at gain 0.5, so the weighted sum divided by it stays within the
            // single-octave range.
            double n = 0, a = 1;
            for (int i = 0; i < octaveCount; i++) {
                octaves[i] = new SimplexNoise(rs);
                amps[i] = a;
                n += a;
                a *= gain;
            }
            this.norm = n;
            this.baseFreq = 1.0 / period;
        }

        /**
         * Frequency doubles per octave: a 700-block period samples at 1/700, 1/350 and 1/175 for
         * three octaves.
         */
        double get(final double x, final double z) {
            double f = baseFreq, sum = 0;
            for (int i = 0; i < octaves.length; i++) {
                sum += amps[i] * octaves[i].get(x * f, z * f);
                f *= 2;
            }
            return sum / norm;
        }

        // Ridged form: ridged(x,z) = 1 − |get(x,z)|
        double ridged(final double x, final double z) {
            // Peaks at 1 where the noise crosses zero and falls toward 0 at its extremes, giving
            // sharp crests along the zero lines.
            return 1.0 - Math.abs(get(x, z));
        }
    }

    // =================================================================
    //  Result container
    // =================================================================

    /**
     * One terrain sample. {@link #continents()} maps the freeboard (63 − floorY) piecewise-linearly
     * onto the continents climate value.
     */
    public static final class Sample {
        /**
         * NaN compares unequal to every coordinate, so a slot that has never been filled cannot
         * match a lookup.
         */
        double keyX = Double.NaN, keyZ = Double.NaN;
        public double floorY;          // final terrain surface height
        public double regionalFloor;   // regional floor before landforms
        public double ridgeT, trenchT; // plate boundary influence [0,1]
        public double arc, hot;        // volcanic arc + hotspot [0,1]
        /**
         * Accumulated by regionalFor() as feature strength times province weight, and reset by
         * computeBase() before each computation.
         */
        public double plateau, pit, canyon, fault; // provenance, blended by province weight
        public Province province = Province.ABYSSAL_PLAIN;
        public double provinceWeight = 1;
        /**
         * Copied from the dominant cone; age is -1 and type TYPE_NONE when no cone dominates.
         */
        public int type, variant; public double age = -1; public boolean lagoon;
        public boolean core;           // inside a landform's core radius
        public double landMask;        // 0 = sea floor, 1 = fully dry
        public double cliff;           // 0 = slope, 1 = vertical rock face
        public double carve;           // depth cut by a freshwater channel
        public boolean rock;           // rocky landform: this shore should cut to stone
        public double craterLavaY = Double.NaN; // enclosed summit-crater lake surface, or NaN
        /** Surface noise used to roughen steep walls. */
        public double wallNoise;
        public double relief;          // ridged relief added on land
        public double terrainSlope;    // terrain slope reported by the flow tiles
        public double coreT; // inner-core factor [0,1]
        /**
         * pitRaw and platformW sum only carbonate-platform contributions; wallsAndCaves() requires
         * platformW above 0.5, which in effect means the platform is the nearer province, before a
         * blue hole can form.
         */
        public double pitRaw,
                platformW; // carbonate-platform pit noise and weight
        public double wall;
        public double caveMask;        // cave allowance, 0..1
        public double seaCave;
        public double blueHole;
        public double wet;            // wet cave core factor
        public double wetEdge;        // ring around a wet cave core
        // Cave air goes up to here and no higher.
        public double caveAir = CAVE_AIR_NEVER;
        /**
         * Seal and caveAir keep these defaults only until wallsAndCaves() overwrites them on each
         * compute.
         */
        public double seal = CAVE_SEAL; // solid cover kept above cave air
        /** Lowest floor in the neighbourhood, as reported by the flow tiles. */
        public double floorMin;

        /**
         * The {@code continents} climate value derived from the freeboard of this sample.
         */
        public double continents() {
            // d is depth below sea level. The pieces join continuously and fall with depth: floorY
            // 80 (d = -17) gives 0.6 + 0.4 x 14.5/40 = 0.745, floorY 63 gives 0.525, floorY 0 (d =
            // 63) gives -0.15 - 0.4 x 3/120 = -0.16, and -1 is reached at d = 500.
            final double d = 63.0 - floorY;
            if (d <= -2.5) return 0.6 + 0.4 * Mth.clamp((-d - 2.5) / 40.0, 0.0, 1.0);
            if (d <= 2.5) return Mth.lerp((d + 2.5) / 5.0, 0.60, 0.45);
            if (d <= 4.5) return Mth.lerp((d - 2.5) / 2.0, 0.45, 0.30);
            if (d <= 18.0) return Mth.lerp((d - 4.5) / 13.5, 0.30, 0.05);
            if (d <= 60.0) return Mth.lerp((d - 18.0) / 42.0, 0.05, -0.15);
            if (d <= 180.0) return Mth.lerp((d - 60.0) / 120.0, -0.15, -0.55);
            if (d <= 330.0) return Mth.lerp((d - 180.0) / 150.0, -0.55, -0.85);
            return Mth.lerp(Mth.clamp((d - 330.0) / 170.0, 0.0, 1.0), -0.85, -1.0);
        }

        /** Landform age mapped to [-1, 1]; 0 where there is no landform. */
        public double erosion() {
            // Cone ages lie in [0, 1), so erosion spans -1 to 1; e.g. age 0.28 gives -0.44.
            return age < 0 ? 0.0 : age * 2.0 - 1.0;
        }

        /** Plate ridge influence, or a fixed low value inside lagoons. */
        public double weirdness() {
            // ridgeT lies in [0, 1], so the lagoon value sits below anything a plate ridge can
            // give.
            if (lagoon) return -0.9;
            return ridgeT;
        }
    }

    /** Direct-mapped, thread-local memo of recent samples. */
    private static final class SampleCache {
        /**
         * 1024 slots indexed by a hash of both coordinates; a colliding sample evicts the previous
         * one.
         */
        static final int SIZE = 1 << 10, MASK = SIZE - 1;
        final Sample[] samples = new Sample[SIZE];
    }

    public Sample sample(final double x, final double z) {
        final SampleCache c = cache.get();
        // The bit patterns of both coordinates are combined and mixed; the low 10 bits pick the
        // slot.
        final int i = (int) (mix(Double.doubleToLongBits(x) * -7046029254386353131L ^ Double.doubleToLongBits(z))
                & SampleCache.MASK);
        Sample s = c.samples[i];
        // An empty slot gets a new Sample; a slot holding other coordinates is recomputed in
        // place, so a Sample returned earlier for those coordinates changes under its holder.
        if (s == null) {
            s = new Sample();
            c.samples[i] = s;
        } else if (s.keyX == x && s.keyZ == z) {
            return s;
        }
        compute(x, z, s);
        s.keyX = x;
        s.keyZ = z;
        return s;
    }

    /** Thread-local, direct-mapped cache of per-column values. */
    private static final class ColumnCache {
        /**
         * 4096 slots keyed by the packed column coordinates; floor, core, crater and caveAir are
         * copied out of the sample so they survive sample-cache evictions.
         */
        static final int SIZE = 1 << 12, MASK = SIZE - 1;
        final long[] keys = new long[SIZE];
        final double[] floor = new double[SIZE];
        final boolean[] core = new boolean[SIZE];
        /**
         * Stored as float; NaN survives the narrowing, so craterLavaAt() still returns NaN for
         * columns without a crater lake.
         */
        final float[] crater = new float[SIZE]; // crater lava surface, NaN if none (as float)
        final float[] caveAir = new float[SIZE]; // cave air top
        /**
         * Shared return slot for columnValues(); callers must copy the values before the next call
         * on the same thread.
         */
        final double[] out = new double[4]; // reused return slot
        ColumnCache() {
            Arrays.fill(keys, Long.MIN_VALUE);
        } // x=z=0 is a real column
    }

    private int column(final int x, final int z) {
        return column(x, z, columns.get());
    }

    /** Floor, crater lava, cave air and core flag of a column, in a reused thread-local array. */
    public double[] columnValues(final int x, final int z) {
        // Slot order: 0 floor, 1 crater lava surface (NaN if none), 2 cave air top, 3 core flag as
        // 1 or 0.
        final ColumnCache c = columns.get();
        final int i = column(x, z, c);
        final double[] o = c.out;
        o[0] = c.floor[i];
        o[1] = c.crater[i];
        o[2] = c.caveAir[i];
        o[3] = c.core[i] ? 1.0 : 0.0;
        return o;
    }

    private int column(final int x, final int z, final ColumnCache c) {
        // & binds tighter than ^, so this is (x << 32) ^ (z & 0xffffffff): x fills the high word
        // and z the low word, giving one key per column.
        final long key = (long) x << 32 ^ z & 0xffffffffL;
        final int i = (int) (mix(key) & ColumnCache.MASK);
        // On a miss the full sample() is run for the block column and the slot is overwritten.
        if (c.keys[i] != key) {
            final Sample s = sample(x, z);
            c.keys[i] = key;
            c.floor[i] = s.floorY;
            c.core[i] = s.core;
            c.crater[i] = (float) s.craterLavaY;
            c.caveAir[i] = (float) s.caveAir;
        }
        return i;
    }

    /**
     * Each accessor runs column() for the lookup and indexes the same thread's arrays; crater and
     * cave-air values come back at float precision.
     */
    public double floorAt(final int x, final int z) {
        return columns.get().floor[column(x, z)];
    }

    public double craterLavaAt(final int x, final int z) {
        return columns.get().crater[column(x, z)];
    }

    public boolean coreAt(final int x, final int z) {
        return columns.get().core[column(x, z)];
    }

    public double caveAirAt(final int x, final int z) {
        return columns.get().caveAir[column(x, z)];
    }

    // =================================================================
    //  Hashing helpers
    // =================================================================

    private static long mix(long h) {
        // Xor-shifts and multiplications by odd constants are each invertible on 64-bit values, so
        // mix() maps distinct inputs to distinct outputs while spreading nearby inputs over all
        // bits.
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        h *= -4265267296055464877L;
        h ^= h >>> 33;
        return h;
    }

    /**
     * Cell coordinates and salt are combined linearly, mixed, xored with the seed and mixed again,
     * so each salt gives an unrelated value for the same cell and different seeds give different
     * worlds.
     */
    private long cellSeed(final int cx, final int cz, final int salt) {
        return mix(seed ^ mix(cx * -7046029254386353131L + cz * -4417276706812531889L + salt * 1609587929392839161L));
    }

    // Uniform double in [0, 1) from the top 53 bits of the cell seed.
    private double rand(final int cx, final int cz, final int salt) {
        return (cellSeed(cx, cz, salt) >>> 11) * 1.1102230246251565e-16;
    }

    /**
     * Input is clamped first, so values outside [0, 1] give 0 or 1; e.g. 0.25 gives 0.15625 and
     * 0.5 gives 0.5.
     */
    private static double smoothstep(double t) {
        t = Mth.clamp(t, 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    // Smooth maximum with blend width k.
    private static double smax(final double a, final double b, final double k) {
        // Adds up to k/4 where the two values are within k of each other and is never below max(a,
        // b); with k = 10, a = 0 and b = 5 gives 5 + 25/40 = 5.625, and equal inputs gain 2.5.
        final double h = Math.max(a, b);
        final double d = Math.abs(a - b);
        return d < k ? h + (k - d) * (k - d) / (4.0 * k) : h;
    }

    // =================================================================
    //  Plates & provinces
    // =================================================================

    public record PlateInfo(double ridgeT, double trenchT, double arc, double hot, double hotAge, int plateX,
            int plateZ) {}

    /**
     * The nearest and second-nearest jittered plate seeds define the boundary; their random motion
     * directions decide whether it converges, diverges or neither, and the nearest plate's hotspot
     * trail is added separately.
     */
    public PlateInfo plates(final double x0, final double z0) {
        // Uses the same warp noises as provinces(), but at offset coordinates, so plate and
        // province boundaries bend differently.
        final double x = x0 + BIG_WARP_AMPLITUDE * bigWarpA.get(x0 + 7777.0, z0 - 3333.0);
        final double z = z0 + BIG_WARP_AMPLITUDE * bigWarpB.get(x0 + 7777.0, z0 - 3333.0);
        // Seeds lie 0.15 to 0.85 across their cell, and a 5 x 5 block of cells around the warped
        // point is scanned for the two closest.
        final int cx = Mth.floor(x / PLATE_CELL);
        final int cz = Mth.floor(z / PLATE_CELL);
        double d1 = Double.MAX_VALUE, d2 = Double.MAX_VALUE;
        int p1x = 0, p1z = 0, p2x = 0, p2z = 0;
        double s1x = 0.0, s1z = 0.0, s2x = 0.0, s2z = 0.0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                final int px = cx + dx;
                final int pz = cz + dz;
                final double sx = (px + 0.15 + 0.7 * rand(px, pz, 1)) * PLATE_CELL;
                final double sz = (pz + 0.15 + 0.7 * rand(px, pz, 2)) * PLATE_CELL;
                final double d = Math.hypot(x - sx, z - sz);
                if (d < d1) {
                    d2 = d1;
                    p2x = p1x;
                    p2z = p1z;
                    s2x = s1x;
                    s2z = s1z;
                    d1 = d;
                    p1x = px;
                    p1z = pz;
                    s1x = sx;
                    s1z = sz;
                } else if (d < d2) {
                    d2 = d;
                    p2x = px;
                    p2z = pz;
                    s2x = sx;
                    s2z = sz;
                }
            }
        }
        // edge is half the gap between the two seed distances: 0 on the bisector, growing with
        // distance into the nearest plate.
        final double edge = (d2 - d1) * 0.5;
        // Unit normal pointing from the nearest seed toward the second one.
        double nx = s2x - s1x;
        double nz = s2z - s1z;
        final double nl = Math.hypot(nx, nz);
        nx /= nl;
        nz /= nl;
        // Each plate moves in a unit direction fixed by its cell hash.
        final double a1 = rand(p1x, p1z, 3) * Math.PI * 2.0;
        final double a2 = rand(p2x, p2z, 3) * Math.PI * 2.0;
        final double v1x = Math.cos(a1);
        final double v1z = Math.sin(a1);
        final double v2x = Math.cos(a2);
        final double v2z = Math.sin(a2);
        // Relative plate motion along the boundary normal: positive converges, negative diverges.
        final double rel = (v1x - v2x) * nx + (v1z - v2z) * nz;
        double ridgeT = 0.0;
        double trenchT = 0.0;
        double arc = 0.0;
        // Strength ramps from 0 at rel 0.25 to 1 at 0.75, so rel = 0.5 gives half-strength
        // features.
        if (rel > 0.25) {
            final double strength = Mth.clamp((rel - 0.25) / 0.5, 0.0, 1.0);
            // Each plate's salt-5 roll is compared; only points whose nearest plate has the higher
            // roll get the near-edge trench and the arc behind it.
            final boolean overriding = rand(p1x, p1z, 5) > rand(p2x, p2z, 5);
            if (overriding) {
                trenchT = Math.max(0.0, 1.0 - (edge + TRENCH_OFFSET) / TRENCH_WIDTH) * strength;
                arc = Math.max(0.0, 1.0 - Math.abs(edge - ARC_OFFSET) / ARC_WIDTH) * strength;
            } else {
                // On the subducting side the trench axis sits TRENCH_OFFSET blocks in from the
                // boundary.
                trenchT = Math.max(0.0, 1.0 - Math.abs(edge - TRENCH_OFFSET) / TRENCH_WIDTH) * strength;
            }
        } else if (rel < -0.25) {
            final double strength = Mth.clamp((-rel - 0.25) / 0.5, 0.0, 1.0);
            // Diverging plates raise a ridge strongest on the boundary, fading out RIDGE_WIDTH
            // blocks into each plate.
            ridgeT = Math.max(0.0, 1.0 - edge / RIDGE_WIDTH) * strength;
        }
        // The hotspot sits within 0.35 of a cell of the nearest plate's seed; along and perp
        // measure the point against the line through it in the plate's motion direction.
        final double hx = s1x + (rand(p1x, p1z, 6) - 0.5) * 0.7 * PLATE_CELL;
        final double hz = s1z + (rand(p1x, p1z, 7) - 0.5) * 0.7 * PLATE_CELL;
        final double along = (x - hx) * v1x + (z - hz) * v1z;
        final double perp = Math.abs((x - hx) * -v1z + (z - hz) * v1x);
        double hot = 0.0;
        double hotAge = 0.0;
        // e.g. along 3000 and perp 150 give hot 0.5 and hotAge 0.5; behind the hotspot or past its
        // length both stay 0, and the trail ends where another plate becomes nearest.
        if (along > 0.0 && along < HOTSPOT_LENGTH) {
            hot = Math.max(0.0, 1.0 - perp / HOTSPOT_WIDTH);
            hotAge = along / HOTSPOT_LENGTH;
        }
        // plateX and plateZ identify the nearest plate by its cell.
        return new PlateInfo(ridgeT, trenchT, arc, hot, hotAge, p1x, p1z);
    }

    /**
     * first is the nearest province, w its blend weight in [0.5, 1], and dir a unit orientation
     * drawn from that province's hash.
     */
    public record ProvinceSample(Province first, Province second, double w, double dirX, double dirZ) {}

    /**
     * Same nearest-two Voronoi search as plates(), on 3000-block cells with the unoffset large
     * warp, so the two boundary systems do not line up.
     */
    public ProvinceSample provinces(final double x0, final double z0) {
        final double x = x0 + BIG_WARP_AMPLITUDE * bigWarpA.get(x0, z0);
        final double z = z0 + BIG_WARP_AMPLITUDE * bigWarpB.get(x0, z0);
        final int cx = Mth.floor(x / PROVINCE_CELL);
        final int cz = Mth.floor(z / PROVINCE_CELL);
        double d1 = Double.MAX_VALUE, d2 = Double.MAX_VALUE;
        int p1x = 0, p1z = 0, p2x = 0, p2z = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                final int px = cx + dx;
                final int pz = cz + dz;
                final double sx = (px + 0.15 + 0.7 * rand(px, pz, 300)) * PROVINCE_CELL;
                final double sz = (pz + 0.15 + 0.7 * rand(px, pz, 301)) * PROVINCE_CELL;
                final double d = Math.hypot(x - sx, z - sz);
                if (d < d1) {
                    d2 = d1;
                    p2x = p1x;
                    p2z = p1z;
                    d1 = d;
                    p1x = px;
                    p1z = pz;
                } else if (d < d2) {
                    d2 = d;
                    p2x = px;
                    p2z = pz;
                }
            }
        }
        final Province a = Province.pick(rand(p1x, p1z, 302));
        final Province b = Province.pick(rand(p2x, p2z, 302));
        // Across a boundary the roles swap, so both sides see the same mix: 0.5 each on the
        // bisector, shifting fully to the nearer province over 500 blocks.
        final double w = 0.5 + 0.5 * smoothstep((d2 - d1) / PROVINCE_BLEND);
        // Orientation in [0, π), shared by the fault, hill and ridge textures of the nearest
        // province.
        final double ang = rand(p1x, p1z, 303) * Math.PI;
        return new ProvinceSample(a, b, w, Math.cos(ang), Math.sin(ang));
    }

    // Anisotropic Voronoi fault blocks, each offset by a random amount up to amp.
    private double faults(final double x, final double z, final double amp, final double aniso,
                          final double dirX, final double dirZ) {
        if (amp <= 0.0) {
            return 0.0;
        }
        // Rotates into the province direction and divides the along-axis coordinate by aniso, so
        // blocks come out aniso times longer along that direction, e.g. four times in the fracture
        // zone.
        final double u = (x * dirX + z * dirZ) / aniso;
        final double v = -x * dirZ + z * dirX;
        final int cu = Mth.floor(u / FAULT_CELL);
        final int cv = Mth.floor(v / FAULT_CELL);
        double d1 = Double.MAX_VALUE, d2 = Double.MAX_VALUE;
        double o1 = 0.0, o2 = 0.0;
        // Seeds sit 0.25 to 0.75 across their cell, and each block's offset is uniform in [-amp,
        // amp].
        for (int du = -1; du <= 1; du++) {
            for (int dv = -1; dv <= 1; dv++) {
                final int pu = cu + du;
                final int pv = cv + dv;
                final double su = (pu + 0.25 + 0.5 * rand(pu, pv, 310)) * FAULT_CELL;
                final double sv = (pv + 0.25 + 0.5 * rand(pu, pv, 311)) * FAULT_CELL;
                final double d = Math.hypot((u - su) * aniso, v - sv);
                final double o = (rand(pu, pv, 312) * 2.0 - 1.0) * amp;
                if (d < d1) {
                    d2 = d1;
                    o2 = o1;
                    d1 = d;
                    o1 = o;
                } else if (d < d2) {
                    d2 = d;
                    o2 = o;
                }
            }
        }
        // The two nearest offsets blend across a 12-block band: with o1 = 60 and o2 = -30 the
        // bisector gives 15, while 12 or more blocks inside the nearest block give 60.
        final double t = smoothstep((d2 - d1) / FAULT_EDGE);
        return Mth.lerp(0.5 + 0.5 * t, o2, o1);
    }

    /**
     * Blends the two provinces' floors, then adds plate features and records province and plate
     * values on the sample; wx and wz are warped coordinates, while x and z are raw ones used for
     * the ridge texture.
     */
    private double regional(final double wx, final double wz, final double x, final double z, final Sample s) {
        final ProvinceSample ps = provinces(wx, wz);
        final double fa = regionalFor(ps.first, ps, wx, wz, s, ps.w);
        // At weight 0.999 or more the second province is not evaluated, so its features add
        // nothing to the sample's accumulators.
        final double fb = ps.w >= 0.999 ? fa : regionalFor(ps.second, ps, wx, wz, s, 1.0 - ps.w);
        double floor = Mth.lerp(ps.w, fb, fa);
        final PlateInfo p = plates(wx, wz);
        // Ridges build only on deep floor: scale 0 at -20 and above, 1 at -120 and below, 0.5 at
        // -70.
        final double ridgeScale = Mth.clamp((-floor - 20.0) / 100.0, 0.0, 1.0);
        floor += (RIDGE_HEIGHT * p.ridgeT * p.ridgeT + 25.0 * p.ridgeT * ridgeTex.ridged(x, z)) * ridgeScale;
        // Trench depth: trenchT 0.5 gives smoothstep 0.5, then 0.5^1.5 ≈ 0.354, so about 148
        // blocks down.
        floor -= TRENCH_DEPTH * Math.pow(smoothstep(p.trenchT), 1.5);
        // Only the nearest province is recorded; computeBase() reads its texture amplitude from
        // here.
        s.province = ps.first;
        s.provinceWeight = ps.w;
        s.ridgeT = p.ridgeT;
        s.trenchT = p.trenchT;
        s.arc = p.arc;
        s.hot = p.hot;
        return floor;
    }

    private double regionalFor(final Province pr, final ProvinceSample ps, final double wx, final double wz,
                               final Sample s, final double weight) {
        // The basin noise is shared by all provinces, so blending two provinces keeps one coherent
        // basin pattern.
        final double b = basin.get(wx, wz);
        double floor = pr.base + pr.basinAmp * b;
        // Thresholds above 1 disable a feature for the province.
        final double pl = pr.plateauThr > 1.0 ? 0.0 : smoothstep((plateau.get(wx, wz) - pr.plateauThr) / 0.14);
        if (pl > 0.0) {
            floor = Mth.lerp(pl, floor, PLATEAU_TOP + PLATEAU_VARIATION * b);
        }
        // Pit noise is read only where pits are enabled; pitRaw later reuses this value.
        final double pitN = pr.pitThr > 1.0 ? 0.0 : pit.get(wx, wz);
        final double pt = pr.pitThr > 1.0 ? 0.0 : smoothstep((pitN - pr.pitThr) / 0.12);
        // e.g. the abyssal plain (threshold 0.6, depth 160) at pit noise 0.66 gets smoothstep 0.5
        // and sinks 80 blocks.
        floor -= pr.pitDepth * pt;
        // Canyons follow the zero lines of the canyon noise, where the ridged form nears 1, within
        // a 0.08 band above the threshold.
        final double cn = pr.canyonThr > 1.0 ? 0.0 : smoothstep((canyon.ridged(wx, wz) - pr.canyonThr) / 0.08);
        floor -= pr.canyonDepth * cn;
        final double f = faults(wx, wz, pr.faultAmp, pr.faultAniso, ps.dirX, ps.dirZ);
        floor += f;
        // Ridged noise shifted down by 0.45 and stretched four times longer along the province
        // direction than across it.
        if (pr.hillAmp > 0.0) {
            final double along = wx * ps.dirX + wz * ps.dirZ;
            final double across = -wx * ps.dirZ + wz * ps.dirX;
            floor += pr.hillAmp * (hills.ridged(across / 900.0, along / 3600.0) - 0.45);
        }
        if (pr == Province.CARBONATE_PLATFORM) {
            // Raised rim near the platform edge, slight sag towards its interior.
            final double rim = Math.exp(-Math.pow((weight - 0.68) / 0.09, 2.0));
            // The rim peaks at province weight 0.68 for +17 blocks; the sag reaches -6 at weight
            // 0.95 and beyond. At weight 1 the rim term is about exp(-12.6), so the interior lies
            // about 6 blocks below the platform base.
            floor += 17.0 * rim - 6.0 * smoothstep((weight - 0.8) / 0.15);
            // Added with this province's share, so a point where both blended provinces are
            // platforms sums to 1.
            s.platformW += weight;
            s.pitRaw += pitN * weight;
        }
        // Only the ridge province has a non-zero ridgeAmp; with the 90-block ridge texture, the
        // scaling gives a noise period of about 257 blocks across and 1125 along the direction.
        if (pr.ridgeAmp > 0.0) {
            final double along = wx * ps.dirX + wz * ps.dirZ;
            final double across = -wx * ps.dirZ + wz * ps.dirX;
            floor += pr.ridgeAmp * (ridgeTex.ridged(across * 0.35, along * 0.08) - 0.5);
        }
        s.plateau += pl * weight;
        s.pit += pt * weight;
        s.canyon += cn * weight;
        s.fault += f * weight;
        return floor;
    }

    // =================================================================
    //  Landform cones
    // =================================================================

    /** Radial height profile of one landform, given as piecewise-linear (radius, height) pairs. */
    public static final class Cone {
        /**
         * Builders keep rs ascending from 0 with one ys value per entry, the order yAt() and
         * slopeAt() interpolate in. A coreRadius, lagoonRadius or landRadius of 0 turns off that
         * role in computeBase(); landRadius 0 also stops a minor cone from dominating.
         */
        final double cx;
        final double cz;
        final int type;
        final double age;
        final double[] rs;
        final double[] ys;
        final double flankSlope;
        final double coreRadius;
        final double lagoonRadius;
        final double landRadius;
        final double[] harm;
        final double[] phase;
        double reliefScale = 1.0;
        int variant;
        double gully = 0.15;
        boolean rock;
        double craterRadius;
        double craterLavaY = Double.NaN;
        double aspect = 1.0;
        double axisX = 1.0;
        double axisZ;

        Cone(final double cx, final double cz, final int type, final double age, final double[] rs,
             final double[] ys, final double flankSlope, final double coreRadius, final double lagoonRadius,
             final double landRadius, final double[] harm, final double[] phase) {
            this.cx = cx;
            this.cz = cz;
            this.type = type;
            this.age = age;
            this.rs = rs;
            this.ys = ys;
            this.flankSlope = flankSlope;
            this.coreRadius = coreRadius;
            this.lagoonRadius = lagoonRadius;
            this.landRadius = landRadius;
            this.harm = harm;
            this.phase = phase;
        }

        /**
         * Rotates into the cone's axis frame, divides the along-axis part by aspect, then divides
         * by the harmonic shape clamped to [0.5, 1.7]; a shape of 1.25 maps a true 100 blocks to
         * 80, pushing the profile outward in that direction.
         */
        double effectiveRadius(final double x, final double z) {
            final double dx = x - cx;
            final double dz = z - cz;
            final double ex = (dx * axisX + dz * axisZ) / aspect;
            final double ez = -dx * axisZ + dz * axisX;
            final double r = Math.hypot(ex, ez);
            if (r < 1e-06) {
                return 0.0;
            }
            final double theta = Math.atan2(ez, ex);
            double shape = 1.0;
            for (int k = 0; k < harm.length; k++) {
                shape += harm[k] * Math.cos((k + 1) * theta + phase[k]);
            }
            return r / Mth.clamp(shape, 0.5, 1.7);
        }

        /**
         * Linear between the listed radii; past the last one the height falls by flankSlope per
         * block, e.g. 10 blocks past a barren islet's last ring at height 20 with slope 1.4 gives
         * 6.
         */
        double yAt(final double r) {
            if (r <= rs[0]) {
                return ys[0];
            }
            for (int i = 1; i < rs.length; i++) {
                if (r <= rs[i]) {
                    final double t = (r - rs[i - 1]) / (rs[i] - rs[i - 1]);
                    return Mth.lerp(t, ys[i - 1], ys[i]);
                }
            }
            final int last = rs.length - 1;
            return ys[last] - (r - rs[last]) * flankSlope;
        }

        /**
         * Gradient of the segment containing r, or the flank slope beyond the last radius; the
         * 1e-6 guards against equal adjacent radii.
         */
        double slopeAt(final double r) {
            for (int i = 1; i < rs.length; i++) {
                if (r <= rs[i]) {
                    return Math.abs((ys[i] - ys[i - 1]) / Math.max(1e-06, rs[i] - rs[i - 1]));
                }
            }
            return flankSlope;
        }

        // Farthest distance at which the cone still rises above the given floor.
        double reach(final double floor) {
            final int last = rs.length - 1;
            // Profile radius plus the distance the flank needs to fall to the floor, times 1.7
            // (the upper shape clamp) and aspect; e.g. last ring 68 at height 20, slope 1.4, floor
            // -230 and aspect 1 give (68 + 178.6) x 1.7 ≈ 419.
            return (rs[last] + Math.max(0.0, (ys[last] - floor) / flankSlope)) * 1.7 * aspect;
        }
    }

    /**
     * Like effectiveRadius() but also multiplies the shape by angular gully noise, so the profile
     * advances and retreats in radial fingers.
     */
    private double radiusWithGullies(final Cone c, final double x, final double z) {
        final double dx = x - c.cx;
        final double dz = z - c.cz;
        final double ex = (dx * c.axisX + dz * c.axisZ) / c.aspect;
        final double ez = -dx * c.axisZ + dz * c.axisX;
        final double r = Math.hypot(ex, ez);
        if (r < 1e-06) {
            return 0.0;
        }
        final double theta = Math.atan2(ez, ex);
        double shape = 1.0;
        for (int k = 0; k < c.harm.length; k++) {
            shape += c.harm[k] * Math.cos((k + 1) * theta + c.phase[k]);
        }
        shape = Mth.clamp(shape, 0.5, 1.7);
        if (c.gully > 0.0) {
            final double ct = Math.cos(theta);
            final double st = Math.sin(theta);
            // Gully scale comes from the land radius, or 0.6 of the outermost profile radius for
            // cones without land.
            final double scale = c.landRadius > 0.0 ? c.landRadius : c.rs[c.rs.length - 1] * 0.6;
            final double ring = Mth.clamp(scale * 0.244, 8.0, 80.0);
            // The noise is sampled on a small circle of radius 0.244 of the scale, clamped to
            // 8..80 (24.4 for a 100-block island), offset by the cone centre so each cone gets its
            // own pattern; g2 also drifts with r, so gullies wander down the flank.
            final double g = gully.get(c.cx * 0.37 + ct * ring, c.cz * 0.37 + st * ring);
            final double g2 = gully.get(c.cz * 0.23 + ct * ring * 0.5 + r * 0.03,
                    c.cx * 0.23 + st * ring * 0.5 - r * 0.02);
            // Gullies fade in from the centre to 0.45 of the scale, leaving the summit round.
            final double fade = Mth.clamp(r / Math.max(1.0, scale * 0.45), 0.0, 1.0);
            shape *= 1.0 + c.gully * fade * (0.7 * g + 0.3 * g2);
        }
        return r / shape;
    }

    /**
     * Height at fraction t of the way out from the peak: with base 66, peak 90, t 0.3 and exponent
     * 1.4, 0.7^1.4 ≈ 0.607 gives 80.6.
     */
    private static double summit(final double base, final double peak, final double t, final double exponent) {
        return base + (peak - base) * Math.pow(Math.max(0.0, 1.0 - t), exponent);
    }

    /**
     * Sets the gully strength and returns the same cone so it can wrap a constructor call.
     */
    private static Cone withGully(final Cone c, final double gully) {
        c.gully = gully;
        return c;
    }

    /**
     * Five amplitudes in [0, amplitude / (k + 1)), so higher harmonics are weaker; at amplitude
     * 0.4 their sum can reach about 0.91, which the shape clamp to [0.5, 1.7] then bounds.
     */
    private double[] harmonics(final int cx, final int cz, final int salt, final double amplitude) {
        final double[] h = new double[5];
        for (int k = 0; k < 5; k++) {
            h[k] = rand(cx, cz, salt + k) * amplitude / (k + 1);
        }
        return h;
    }

    private double[] phases(final int cx, final int cz, final int salt) {
        final double[] p = new double[5];
        for (int k = 0; k < 5; k++) {
            p[k] = rand(cx, cz, salt + k) * Math.PI * 2.0;
        }
        return p;
    }

    private Cone[] group(final int gx, final int gz) {
        // Built lazily per cell and kept until releaseAll(); buildGroup() depends only on the seed
        // and the cell, so a rebuilt entry is identical.
        return groupCache.computeIfAbsent(mix((long) gx << 32 ^ gz & 0xffffffffL), k -> buildGroup(gx, gz));
    }

    /**
     * Group centres lie in the middle half of their 768-block cell, 192 to 576 blocks in.
     */
    private double groupCentreX(final int gx, final int gz) {
        return (gx + 0.25 + 0.5 * rand(gx, gz, 10)) * GROUP_CELL;
    }

    private double groupCentreZ(final int gx, final int gz) {
        return (gz + 0.25 + 0.5 * rand(gx, gz, 11)) * GROUP_CELL;
    }

    /**
     * No group where trenchT exceeds 0.15; e.g. arc 0.5 with no hotspot in a seamount field gives
     * (0.55 + 0.175) x 0.8 = 0.58. The probability is halved on ridges and capped at 0.95.
     */
    private boolean hasGroup(final int gx, final int gz, final double cx, final double cz) {
        final PlateInfo p = plates(cx, cz);
        if (p.trenchT > 0.15) {
            return false;
        }
        double prob = (GROUP_BASE_PROB + 0.35 * p.arc + 0.4 * p.hot) * provinces(cx, cz).first.groupMult;
        if (p.ridgeT > 0.3) {
            prob *= 0.5;
        }
        return rand(gx, gz, 12) <= Math.min(prob, 0.95);
    }

    /**
     * Returns an empty array for an empty cell; otherwise element 0 is the group's main cone at
     * the group centre (the first barren islet is placed there on its first try), which
     * groupsIn(), groupAt() and the spawn searches rely on.
     */
    private Cone[] buildGroup(final int gx, final int gz) {
        final double cx = groupCentreX(gx, gz);
        final double cz = groupCentreZ(gx, gz);
        if (!hasGroup(gx, gz, cx, cz)) {
            return new Cone[0];
        }
        final PlateInfo p = plates(cx, cz);
        final Province province = provinces(cx, cz).first;
        // Half the distance to the nearest neighbouring group bounds this group's size.
        double room = Double.MAX_VALUE;
        // room is half the distance to the nearest neighbouring group, and stays at
        // Double.MAX_VALUE when none of the eight neighbours has one, leaving the room-based size
        // limits below without effect.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx != 0 || dz != 0) {
                    final double nx = groupCentreX(gx + dx, gz + dz);
                    final double nz = groupCentreZ(gx + dx, gz + dz);
                    if (hasGroup(gx + dx, gz + dz, nx, nz)) {
                        room = Math.min(room, Math.hypot(nx - cx, nz - cz) * 0.5);
                    }
                }
            }
        }
        final double r = rand(gx, gz, 13);
        // Near a hotspot the age follows the trail as 0.3 x roll + 0.7 x hotAge, so roll 0.1 at
        // hotAge 0.8 gives 0.59, a large island.
        double age = p.hot > 0.3 ? Mth.lerp(0.7, r, p.hotAge) : r;
        if (p.arc > 0.5) {
            age *= 0.6;
        }
        // Arcs make groups younger; carbonate platforms force at least 0.62, so they host only
        // atolls or guyots.
        if (province == Province.CARBONATE_PLATFORM) {
            age = Math.max(age, 0.62);
        }
        final List<Cone> cones = new ArrayList<>();
        // Age picks the kind: below 0.28 barren islets, below 0.62 a large island, below 0.9 an
        // atoll plateau, otherwise a guyot.
        if (age < 0.28) {
            // Young: one or a few rocky volcanic islets, some with summit craters.
            final boolean clustered = rand(gx, gz, 1000) < 0.35;
            // 35% of young groups get 2 to 4 smaller islets (0.5 to 0.85 of a lone islet's size),
            // spread up to the lesser of 85..145 blocks and max(45, room - 95).
            final int count = clustered ? 2 + (int) (rand(gx, gz, 1001) * 3.0) : 1;
            final double spread = clustered
                    ? Math.min(85.0 + 60.0 * rand(gx, gz, 1002), Math.max(45.0, room - 95.0)) : 0.0;
            final List<double[]> sited = new ArrayList<>();
            int i = 0;
            // Up to 40 attempts, each drawing a new angle and distance by try index, so fewer
            // islets than count may result; the first attempt, at the centre, is always accepted.
            for (int tries = 0; i < count && tries < 40; tries++) {
                final int salt = i * 200;
                double bx = cx;
                double bz = cz;
                if (i > 0) {
                    final double ang = rand(gx, gz, 1010 + tries) * Math.PI * 2.0;
                    final double dist = spread * (0.45 + 0.55 * rand(gx, gz, 1060 + tries));
                    bx = cx + Math.cos(ang) * dist;
                    bz = cz + Math.sin(ang) * dist;
                }
                final double sizeMul = clustered ? 0.5 + 0.35 * rand(gx, gz, 1110 + i) : 1.0;
                final double peak = 68.0 + 27.0 * rand(gx, gz, 14 + salt);
                final double land = Math.max(12.0,
                        Math.min((24.0 + 36.0 * rand(gx, gz, 15 + salt)) * sizeMul, room - 30.0));
                boolean clear = true;
                for (final double[] other : sited) {
                    // Islets must be at least 1.45 times their combined land radii plus 20 blocks
                    // apart.
                    if (Math.hypot(other[0] - bx, other[1] - bz) < 1.45 * (other[2] + land) + 20.0) {
                        clear = false;
                        break;
                    }
                }
                if (clear) {
                    sited.add(new double[]{bx, bz, land});
                    // Half the islets get a summit crater: the profile starts at the crater floor
                    // peak - cd, climbs to a rim at peak + 2 at radius cr, then descends normally.
                    final boolean crater = rand(gx, gz, 81 + salt) < 0.5;
                    final double cr = land * (0.16 + 0.1 * rand(gx, gz, 82 + salt));
                    final double cd = 8.0 + 8.0 * rand(gx, gz, 83 + salt);
                    final double[] rs = crater
                            ? new double[]{0.0, cr * 0.6, cr, land * 0.3, land * 0.6, land * 0.85, land, land + 8.0,
                            land + 16.0, land + 28.0}
                            : new double[]{0.0, land * 0.3, land * 0.6, land * 0.85, land, land + 8.0, land + 16.0,
                            land + 28.0};
                    // Past the summit both profiles reach 66 at 0.85 of the land radius and 63.6
                    // at the land radius, then drop to 52, 40 and 20 offshore.
                    final double[] ys = crater
                            ? new double[]{peak - cd, peak - cd + 1.0, peak + 2.0, summit(66.0, peak, 0.3, 1.4),
                            summit(66.0, peak, 0.6, 1.4), 66.0, 63.6, 52.0, 40.0, 20.0}
                            : new double[]{peak, summit(66.0, peak, 0.3, 1.4), summit(66.0, peak, 0.6, 1.4), 66.0,
                            63.6, 52.0, 40.0, 20.0};
                    final Cone b = new Cone(bx, bz, TYPE_BARREN, age, rs, ys, 1.4, land + 5.0, 0.0, land,
                            harmonics(gx, gz, i == 0 ? 100 : 1200 + 10 * i, 0.4),
                            phases(gx, gz, i == 0 ? 110 : 1250 + 10 * i));
                    b.gully = clustered ? 0.14 : 0.2;
                    b.rock = true;
                    b.variant = clustered ? 1 : 0;
                    if (crater) {
                        b.craterRadius = cr;
                        // The lava lake sits 3 to 6 blocks above the crater floor; since cd is at
                        // least 8, it stays at least 4 blocks below the rim.
                        b.craterLavaY = peak - cd + 3.0 + 3.0 * rand(gx, gz, 84 + salt);
                    }
                    cones.add(b);
                    i++;
                }
            }
        } else if (age < 0.62) {
            // Mature: a large island with lobes and satellites.
            double peak = 85.0 + 65.0 * rand(gx, gz, 14);
            // 40% of large islands are archipelagos: 0.68 of the size, with more and larger
            // satellites.
            final boolean archipelago = rand(gx, gz, 1300) < 0.4;
            double land = (90.0 + 100.0 * rand(gx, gz, 15)) * (archipelago ? 0.68 : 1.0);
            final double beach = 10.0 + 10.0 * rand(gx, gz, 19);
            double shelf = 35.0 + 35.0 * rand(gx, gz, 16);
            final double shelfY = 56.0 - 6.0 * rand(gx, gz, 17);
            // Shrinks the island to fit its room: room 200 with land 150, beach 15 and shelf 50
            // gives fit 170/231 ≈ 0.74, so land ≈ 110 and the peak's height above 64 is scaled by
            // 0.74^0.7 ≈ 0.81.
            final double fit = Math.min(1.0, (room - 30.0) / (land + beach + shelf + 16.0));
            if (fit < 1.0) {
                land *= fit;
                shelf *= fit;
                peak = 64.0 + (peak - 64.0) * Math.pow(fit, 0.7);
            }
            // morph 1 is a mesa, 2 rolling hills, and 0 or 3 the default peak, where 3 also makes
            // the first lobe a large twin.
            final int morph = (int) (rand(gx, gz, 80) * 4.0);
            // Mesas are always rocky and other shapes a third of the time; rock steepens the
            // summit curve and cuts relief by 0.6.
            final boolean rock = morph == 1 || rand(gx, gz, 85) < 0.33;
            final double summitExp = rock ? 1.6 : 1.2;
            final double sh = land + beach + shelf;
            final double[] rs;
            final double[] ys;
            double reliefScale;
            switch (morph) {
                case 1: {
                    // Mesa: flat-topped plateau
                    final double top = Math.min(64.0 + (peak - 64.0) * 0.55, 72.0 + 0.36300000000000004 * land);
                    // Mesa: flat within 0.45 of the land radius, down to 70 at 0.78, then beach
                    // heights 64.3 and 61.5, a shelf at shelfY and a drop-off to 5.
                    rs = new double[]{0.0, land * 0.45, land * 0.78, land * 0.9, land, land + beach,
                            land + beach + shelf * 0.5, sh, sh + 7.0, sh + 16.0};
                    ys = new double[]{top, top - 2.0, 70.0, 66.0, 64.3, 61.5, shelfY, shelfY - 2.0, 30.0, 5.0};
                    reliefScale = 0.25;
                    break;
                }
                case 2: {
                    // Rolling hills
                    final double hillPeak = Math.min(74.0 + (peak - 74.0) * 0.8, 74.0 + 0.8 * land * 0.5);
                    final double e = rock ? 1.3 : 1.1;
                    rs = new double[]{0.0, land * 0.12, land * 0.25, land * 0.38, land * 0.5, land * 0.85, land,
                            land + beach, land + beach + shelf * 0.5, sh, sh + 7.0, sh + 16.0};
                    ys = new double[]{hillPeak, summit(74.0, hillPeak, 0.24, e), summit(74.0, hillPeak, 0.5, e),
                            summit(74.0, hillPeak, 0.76, e), 72.0, 68.0, 64.3, 61.5, shelfY, shelfY - 2.0, 30.0,
                            5.0};
                    reliefScale = 0.5;
                    break;
                }
                default:
                    // Caps the peak by land size, e.g. land 40 allows at most 100.5.
                    peak = Math.min(peak, 66.5 + 0.85 * land);
                    rs = new double[]{0.0, land * 0.15, land * 0.35, land * 0.6, land * 0.85, land, land + beach,
                            land + beach + shelf * 0.5, sh, sh + 7.0, sh + 16.0};
                    ys = new double[]{peak, summit(66.0, peak, 0.15, summitExp), summit(66.0, peak, 0.35, summitExp),
                            summit(66.0, peak, 0.6, summitExp), 66.5, 64.3, 61.5, shelfY, shelfY - 2.0, 30.0, 5.0};
                    reliefScale = 1.0;
                    break;
            }
            if (rock) {
                reliefScale *= 0.6;
            }
            // The main cone's core extends 8 blocks past its land radius.
            final Cone main = new Cone(cx, cz, TYPE_LARGE, age, rs, ys, 1.0, land + 8.0, 0.0, land,
                    harmonics(gx, gz, 100, 0.42), phases(gx, gz, 110));
            main.reliefScale = reliefScale;
            main.rock = rock;
            main.variant = archipelago ? 1 : 0;
            cones.add(main);
            // 2 or 3 lobes sit 0.5 to 1 land radius from the centre; a lobe keeps 25 to 50% of the
            // main height above 64, or 70 to 90% for a twin, capped at 66 + 0.8 x its radius.
            final int lobes = 2 + (int) (rand(gx, gz, 60) * 2.0);
            for (int i = 0; i < lobes; i++) {
                final double ang = rand(gx, gz, 61 + i) * Math.PI * 2.0;
                final double dist = land * (0.5 + 0.5 * rand(gx, gz, 64 + i));
                final boolean twin = morph == 3 && i == 0;
                final double ll = land * (twin ? 0.6 + 0.2 * rand(gx, gz, 67 + i) : 0.4 + 0.3 * rand(gx, gz, 67 + i));
                double lp = 64.0
                        + (peak - 64.0) * (twin ? 0.7 + 0.2 * rand(gx, gz, 70) : 0.25 + 0.25 * rand(gx, gz, 70 + i));
                lp = Math.min(lp, 66.0 + 0.8 * ll);
                final double lsh = shelf * 0.8;
                final Cone lobe = new Cone(cx + Math.cos(ang) * dist, cz + Math.sin(ang) * dist, TYPE_LARGE, age,
                        new double[]{0.0, ll * 0.25, ll * 0.5, ll * 0.8, ll, ll + beach, ll + beach + lsh,
                                ll + beach + lsh + 7.0, ll + beach + lsh + 16.0},
                        new double[]{lp, summit(66.0, lp, 0.25, summitExp), summit(66.0, lp, 0.5, summitExp),
                                summit(66.0, lp, 0.8, summitExp), 64.3, 61.5, shelfY - 1.0, 30.0, 5.0},
                        1.0, ll + 6.0, 0.0, ll,
                        harmonics(gx, gz, 120 + 10 * i, 0.4), phases(gx, gz, 125 + 10 * i));
                lobe.reliefScale = reliefScale;
                lobe.rock = rock;
                lobe.variant = main.variant;
                cones.add(lobe);
            }
            // Satellites: 4 to 7 in archipelagos, otherwise 1 to 3, each a low islet peaking at 65
            // to 74.
            final int sats = archipelago ? 4 + (int) (rand(gx, gz, 18) * 4.0) : 1 + (int) (rand(gx, gz, 18) * 3.0);
            for (int i = 0; i < sats; i++) {
                final double ang = rand(gx, gz, 20 + i) * Math.PI * 2.0;
                final double gap = archipelago ? 50.0 : 35.0;
                // maxOut bounds how far a satellite's shore reaches: the distance is capped at
                // maxOut - sl, and sl shrinks toward 10 when the room beyond land + gap is small.
                final double maxOut = Math.max(land * 1.3, room - 40.0);
                final double want = archipelago
                        ? 24.0 + 32.0 * rand(gx, gz, 40 + i) : 15.0 + 20.0 * rand(gx, gz, 40 + i);
                final double sl = Math.min(want, Math.max(10.0, (maxOut - land - gap) * 0.45));
                final double dist = Math.min(land + sl + gap + rand(gx, gz, 30 + i) * land * 0.5, maxOut - sl);
                final double sp = 65.0 + 9.0 * rand(gx, gz, 50 + i);
                final Cone sat = new Cone(cx + Math.cos(ang) * dist, cz + Math.sin(ang) * dist, TYPE_LARGE, age,
                        new double[]{0.0, sl * 0.6, sl, sl + 5.0, sl + 18.0, sl + 30.0},
                        new double[]{sp, 64.0 + (sp - 64.0) * 0.5, 63.6, 58.0, 50.0, 30.0}, 1.2, sl + 4.0, 0.0, sl,
                        harmonics(gx, gz, 140 + 10 * i, 0.35), phases(gx, gz, 145 + 10 * i));
                sat.rock = rock;
                sat.variant = main.variant;
                cones.add(sat);
            }
        } else if (age < 0.9) {
            // Old: submerged plateau with a lagoon, low islets and reef patches.
            final double plateauY = 51.0 + 7.0 * rand(gx, gz, 14);
            final double densityRoll = rand(gx, gz, 1400);
            // Atoll density: multiplier 1 at 55%, 2 at 27% and 3 at 18%, widening the plateau up
            // to 1.45 times and multiplying islet count and attempts.
            final int mult = densityRoll < 0.55 ? 1 : densityRoll < 0.82 ? 2 : 3;
            final double rl = Math.min((80.0 + 90.0 * rand(gx, gz, 15)) * (mult == 1 ? 1.0 : mult == 2 ? 1.25 : 1.45),
                    room - 70.0);
            // The submerged plateau is the main cone: lagoonRadius rl marks the lagoon, with no
            // core or land radius and light gullies.
            final Cone plateau = withGully(new Cone(cx, cz, TYPE_CLUSTER, age,
                    new double[]{0.0, rl, rl + 12.0, rl + 36.0, rl + 44.0, rl + 54.0},
                    new double[]{plateauY, plateauY, plateauY - 2.0, plateauY - 8.0, 28.0, 5.0}, 1.0, 0.0, rl, 0.0,
                    harmonics(gx, gz, 100, 0.22), phases(gx, gz, 110)), 0.05);
            plateau.variant = mult;
            cones.add(plateau);
            final int want = (6 + (int) (rand(gx, gz, 18) * 7.0)) * mult;
            final List<double[]> placed = new ArrayList<>();
            int i = 0;
            // The square root of the roll spreads islets evenly over the disc of radius rl - 8
            // rather than bunching them at the centre; spacing is 1.5 x combined radii plus 24.
            for (int tries = 0; i < want && tries < 64 * mult; tries++) {
                final double ang = rand(gx, gz, 1600 + tries) * Math.PI * 2.0;
                final double dist = Math.sqrt(rand(gx, gz, 2600 + tries)) * (rl - 8.0);
                final double ir = (8.0 + 20.0 * rand(gx, gz, 3600 + tries)) * (mult == 1 ? 1.0 : 0.8);
                final double ix = cx + Math.cos(ang) * dist;
                final double iz = cz + Math.sin(ang) * dist;
                boolean clear = true;
                for (final double[] other : placed) {
                    if (Math.hypot(other[0] - ix, other[1] - iz) < 1.5 * (other[2] + ir) + 24.0) {
                        clear = false;
                        break;
                    }
                }
                if (clear) {
                    placed.add(new double[]{ix, iz, ir});
                    final double ip = 64.5 + 3.5 * rand(gx, gz, 4600 + tries);
                    final Cone islet = new Cone(ix, iz, TYPE_CLUSTER, age, new double[]{0.0, ir * 0.6, ir, ir + 4.0, ir + 10.0},
                            new double[]{ip, 64.0 + (ip - 64.0) * 0.5, 63.6, 60.0, plateauY}, 1.2, ir + 3.0, 0.0, ir,
                            harmonics(gx, gz, 160 + 10 * i, 0.4), phases(gx, gz, 165 + 10 * i));
                    // Aspect is drawn from 1 to 2.6 and applied only above 1.3, so about 81% of
                    // islets are stretched along a random axis.
                    final double aspect = 1.0 + 1.6 * rand(gx, gz, 5600 + tries);
                    if (aspect > 1.3) {
                        final double axis = rand(gx, gz, 6600 + tries) * Math.PI;
                        islet.aspect = aspect;
                        islet.axisX = Math.cos(axis);
                        islet.axisZ = Math.sin(axis);
                    }
                    islet.variant = mult;
                    cones.add(islet);
                    i++;
                }
            }
            // 2 to 4 reef patches peaking 1 to 4 blocks below the sea at 63, with no core, lagoon
            // or land radius.
            final int patches = 2 + (int) (rand(gx, gz, 900) * 3.0);
            for (int q = 0; q < patches; q++) {
                final double pa = rand(gx, gz, 901 + q) * Math.PI * 2.0;
                final double pd = Math.sqrt(rand(gx, gz, 906 + q)) * rl;
                final double pr = 8.0 + 12.0 * rand(gx, gz, 911 + q);
                final double pp = 59.0 + 3.0 * rand(gx, gz, 916 + q);
                cones.add(new Cone(cx + Math.cos(pa) * pd, cz + Math.sin(pa) * pd, TYPE_CLUSTER, age,
                        new double[]{0.0, pr * 0.6, pr, pr + 6.0}, new double[]{pp, pp - 1.5, pp - 4.0, plateauY}, 0.9,
                        0.0, 0.0, 0.0, harmonics(gx, gz, 500 + 10 * q, 0.35), phases(gx, gz, 505 + 10 * q)));
            }
        } else {
            // Oldest: drowned flat-topped seamount.
            final double top = 15.0 + 30.0 * rand(gx, gz, 14);
            // Guyot: a flat top at y 15 to 45, 80 to 160 blocks wide but capped at room - 30,
            // dropping 45 blocks over its last 14.
            final double rad = Math.min(80.0 + 80.0 * rand(gx, gz, 15), room - 30.0);
            cones.add(withGully(new Cone(cx, cz, TYPE_GUYOT, age, new double[]{0.0, rad, rad + 14.0},
                    new double[]{top, top, top - 45.0}, 1.0, 0.0, 0.0, 0.0, harmonics(gx, gz, 100, 0.2),
                    phases(gx, gz, 110)), 0.06));
        }
        return cones.toArray(new Cone[0]);
    }

    private Cone[] minor(final int mx, final int mz) {
        return minorCache.computeIfAbsent(mix((long) mx << 32 ^ mz & 0xffffffffL), k -> buildMinor(mx, mz));
    }

    /**
     * Each minor cell holds at most one small feature group, centred 0.2 to 0.8 across its
     * 256-block cell.
     */
    private Cone[] buildMinor(final int mx, final int mz) {
        final double cx = (mx + 0.2 + 0.6 * rand(mx, mz, 61)) * MINOR_CELL;
        final double cz = (mz + 0.2 + 0.6 * rand(mx, mz, 62)) * MINOR_CELL;
        // Presence probability is 0.3 x minorMult: 0.9 in seamount fields, 0.24 on abyssal plains,
        // 0.06 on carbonate platforms.
        if (rand(mx, mz, 60) > 0.3 * provinces(cx, cz).first.minorMult) {
            return new Cone[0];
        }
        final double kind = rand(mx, mz, 63);
        final double slope = 0.8 + 0.7 * rand(mx, mz, 64);
        final List<Cone> cones = new ArrayList<>();
        // 15% are small rocky islets aged 0.1; the rest are submerged seamounts of TYPE_NONE with
        // age -1.
        if (kind < 0.15) {
            // Small rock breaking the surface
            final double land = 6.0 + 10.0 * rand(mx, mz, 65);
            final double peak = 64.5 + 7.0 * rand(mx, mz, 66);
            final Cone rock = new Cone(cx, cz, TYPE_BARREN, 0.1, new double[]{0.0, land, land + 6.0, land + 14.0},
                    new double[]{peak, 63.6, 54.0, 40.0}, slope, land + 3.0, 0.0, land, harmonics(mx, mz, 200, 0.45),
                    phases(mx, mz, 210));
            rock.rock = true;
            cones.add(rock);
        } else {
            // Submerged seamount, sometimes with a smaller companion
            final double peak = kind < 0.35 ? -20.0 + 75.0 * rand(mx, mz, 65) : -160.0 + 140.0 * rand(mx, mz, 65);
            final double crown = 6.0 + 10.0 * rand(mx, mz, 66);
            // kind from 0.15 to 0.35 gives a shallow peak at -20 to 55, the rest a deep one at
            // -160 to -20; the crown drops 5 blocks, then follows the flank slope.
            cones.add(withGully(new Cone(cx, cz, TYPE_NONE, -1.0, new double[]{0.0, crown * 0.4, crown, crown * 1.6},
                    new double[]{peak, peak - 1.5, peak - 5.0, peak - 5.0 - crown * 0.6 * slope}, slope, 0.0, 0.0, 0.0,
                    harmonics(mx, mz, 200, 0.35), phases(mx, mz, 210)), 0.22));
            // 35% add a 5-block companion 40 to 100 blocks away and up to 30 blocks lower.
            if (rand(mx, mz, 67) < 0.35) {
                final double ang = rand(mx, mz, 68) * Math.PI * 2.0;
                final double dist = 40.0 + 60.0 * rand(mx, mz, 69);
                final double peak2 = peak - 30.0 * rand(mx, mz, 70);
                cones.add(new Cone(cx + Math.cos(ang) * dist, cz + Math.sin(ang) * dist, TYPE_NONE, -1.0,
                        new double[]{0.0, 5.0}, new double[]{peak2, peak2 - 3.0}, slope * 1.1, 0.0, 0.0, 0.0,
                        harmonics(mx, mz, 220, 0.35), phases(mx, mz, 230)));
            }
        }
        return cones.toArray(new Cone[0]);
    }

    // =================================================================
    //  Sampling
    // =================================================================

    private void compute(final double x, final double z, final Sample s) {
        // Order matters: the base fills floorY, wallNoise and coreT, the flow tiles adjust them,
        // and wallsAndCaves() reads the adjusted floor, slope and floorMin.
        computeBase(x, z, s);
        s.carve = 0.0;
        s.terrainSlope = 0.0;
        // Without flow tiles the slope stays 0 and the lowest neighbouring floor is this floor
        // itself.
        s.floorMin = s.floorY;
        if (FlowTiles.ENABLED) {
            // The three last* getters are read right after carveAt(), before any other flow call.
            double carve = flow.carveAt(x, z);
            final double slope = flow.lastTerrainSlope();
            s.terrainSlope = slope;
            s.floorMin = flow.lastFloorMin();
            double floor = s.floorY;
            // Cliff from the flow slope: 0 at slope 1, full at 1.6, only above floor 58 and never
            // lowering the cone-based cliff.
            if (floor > CLIFF_MIN_FLOOR) {
                s.cliff = Math.max(s.cliff, Mth.clamp((slope - 1.0) / 0.6, 0.0, 1.0));
            }
            // Wall noise is subtracted in proportion to how far the slope lies between WALL_SLOPE
            // and WALL_SLOPE_FULL.
            final double wall = Mth.clamp((slope - WALL_SLOPE) / (WALL_SLOPE_FULL - WALL_SLOPE), 0.0, 1.0);
            if (wall > 0.0) {
                floor -= s.wallNoise * wall;
            }
            if (carve > 0.01) {
                // Channels cut only half as deep through land.
                final double land = Mth.clamp((s.floorY - 60.0) / 10.0, 0.0, 1.0);
                // land uses the floor before wall noise or carving; e.g. floorY 70 gives factor
                // 0.5.
                final double factor = 1.0 - LAND_CARVE_CUT * land;
                carve *= factor;
                floor -= carve;
                s.carve = carve;
                if (floor > CLIFF_MIN_FLOOR) {
                    // Valley walls steeper than 0.9 after the land factor turn to cliff, fully at
                    // 1.7.
                    final double valleyWall = flow.lastGradient() * factor;
                    s.cliff = Math.max(s.cliff, Mth.clamp((valleyWall - 0.9) / 0.8, 0.0, 1.0));
                }
            }
            // landMask and cliff are recomputed only when the floor actually moved.
            if (floor != s.floorY) {
                s.floorY = floor;
                s.landMask = Mth.clamp((floor - 62.5) / 2.0, 0.0, 1.0);
                if (floor <= CLIFF_MIN_FLOOR) {
                    s.cliff = 0.0;
                }
            }
        }
        wallsAndCaves(x, z, s);
    }

    /**
     * Seal demanded by the lowest neighbouring floor: CAVE_SEAL plus the drop, plus up to
     * CAVE_LATERAL more; with defaults a 10-block drop gives 7 + 10 + 4 = 21 and a 2-block drop 7
     * + 2 + 2 = 11.
     */
    private static double lateralSeal(final Sample s) {
        final double drop = Math.max(0.0, s.floorY - s.floorMin);
        return CAVE_SEAL + drop + CAVE_LATERAL * Mth.clamp(drop / CAVE_LATERAL, 0.0, 1.0);
    }

    // Walls, cave masks, flooded caves and the cave-air seal.
    private void wallsAndCaves(final double x, final double z, final Sample s) {
        final double slope = s.terrainSlope;
        // wall needs both a slope above WALL_NOISE_SLOPE and enough relief; the second factor
        // reaches 1 only at slope 40 with the default relief 1.2.
        s.wall = WALLS
                ? Mth.clamp((slope - WALL_NOISE_SLOPE) / WALL_NOISE_SPAN, 0.0, 1.0)
                * Mth.clamp(WALL_RELIEF * slope / 48.0, 0.0, 1.0) : 0.0;
        final double island = CAVES_ISLAND ? s.coreT : 0.0;
        // Island caves follow the core factor; sea-floor caves fill the rest, at full strength
        // from 8 blocks below sea level.
        final double seaFloor = CAVES_FLOOR ? (1.0 - s.coreT) * Mth.clamp((63.0 - s.floorY) / CAVE_SEA_FADE, 0.0, 1.0) : 0.0;
        s.caveMask = Math.max(island, seaFloor);
        s.seaCave = 0.0;
        // Sea caves form on steep faces whose floor lies between 52 and 98.
        if (SEA_CAVES && slope > SEA_CAVE_SLOPE && s.floorY > 52.0 && s.floorY < 98.0) {
            final double band = Mth.clamp((s.floorY - 52.0) / SEA_CAVE_EDGE, 0.0, 1.0)
                    * Mth.clamp((98.0 - s.floorY) / SEA_CAVE_EDGE, 0.0, 1.0);
            s.seaCave = band * Mth.clamp((slope - SEA_CAVE_SLOPE) / 0.5, 0.0, 1.0)
                    * Mth.clamp(SEA_CAVE_RELIEF * slope / 48.0, 0.0, 1.0);
        }
        // Blue holes need the carbonate platform to dominate the blend and pit noise above the
        // threshold.
        s.blueHole = BLUE_HOLES && s.platformW > 0.5 && s.pitRaw > BLUE_HOLE_THR
                ? smoothstep((s.pitRaw - BLUE_HOLE_THR) / BLUE_HOLE_SPAN) * smoothstep((s.platformW - 0.5) / 0.3) : 0.0;
        // A small sea-cave or blue-hole value floods fully: 0.25 for a sea cave or about 0.34 for
        // a blue hole gives 1, and flooded areas lose their dry cave mask.
        final double flooded = Mth.clamp(Math.max(s.blueHole * 3.0, s.seaCave * 4.0), 0.0, 1.0);
        s.caveMask *= 1.0 - flooded;
        s.wet = 0.0;
        s.wetEdge = 0.0;
        // Wet caves form only in unflooded, non-core columns with floor below 31, and only with
        // floor-air caves on.
        if (WET_CAVES && CAVES_FLOOR_AIR && flooded <= 0.0 && s.coreT <= 0.0 && s.floorY < 31.0) {
            final double n = wetCave.get(x, z);
            double core = smoothstep((n - WET_THR) / WET_CORE_SPAN);
            // With the gate on, a column whose neighbourhood dips below sea level and whose
            // lateral seal exceeds 32 gets no wet core.
            if (WET_GATE && s.floorMin < 63.0 && lateralSeal(s) > 32.0) {
                core = 0.0;
            }
            s.wet = core;
            // The ring fades in over one WET_SPAN starting two spans below WET_THR and is removed
            // where the core is present.
            final double ring = smoothstep((n - (WET_THR - 2.0 * WET_SPAN)) / WET_SPAN);
            s.wetEdge = ring * (1.0 - s.wet);
        }
        final double seaSeal = CAVE_SEAL
                + Math.min(CAVE_COVER_MAX, Math.max(CAVE_WALL_COVER * s.wall, s.terrainSlope * CAVE_COVER));
        // Dry ground between 71 and 79 moves the sea seal toward -40, so land above 79 demands no
        // sea cover.
        final double aboveWater = Mth.clamp((s.floorY - 71.0) / 8.0, 0.0, 1.0);
        // Flooding raises the seal toward 120 for blue holes or 48 for sea caves.
        final double floodTo = Mth.lerp(flooded, 0.0, s.blueHole > 0.0 ? BLUE_HOLE_FLOODED : SEA_CAVE_FLOODED);
        // The lateral term counts only where the neighbourhood dips below sea level; -40 otherwise
        // keeps it out of the maximum.
        final double lateral = s.floorMin < 63.0 ? lateralSeal(s) : -40.0;
        // The strongest of the three demands wins.
        s.seal = Math.max(Math.max(Mth.lerp(aboveWater, seaSeal, -40.0), lateral), floodTo);
        s.caveAir = CAVES_FLOOR_AIR ? s.seal : CAVE_AIR_NEVER;
        // A wet core pulls the seal toward WET_SEAL and cave air toward 32, keeping cave air at
        // least as high as the seal.
        if (s.wet > 0.0) {
            s.seal = Mth.lerp(s.wet, s.seal, WET_SEAL);
            s.caveAir = Math.max(s.seal, Mth.lerp(s.wet, s.caveAir, 32.0));
        }
    }

    /**
     * Base height only, with no flow-tile or cave adjustment; it writes into the caller's Sample
     * and bypasses the sample cache.
     */
    double baseFloor(final double x, final double z, final Sample s) {
        computeBase(x, z, s);
        return s.floorY;
    }

    private void computeBase(final double x, final double z, final Sample s) {
        // Reset because regionalFor() adds to these with province weights.
        s.plateau = 0.0;
        s.pit = 0.0;
        s.canyon = 0.0;
        s.fault = 0.0;
        s.pitRaw = 0.0;
        s.platformW = 0.0;
        final double wx = x + WARP_AMPLITUDE * warpA.get(x, z);
        final double wz = z + WARP_AMPLITUDE * warpB.get(x, z);
        final double regional = regional(wx, wz, x, z, s);
        // Cone lookups and distances use the coast-warped point, while the noise textures below
        // use raw coordinates.
        final double cxw = x + COAST_WARP * coastA.get(x, z) + COAST_WARP_FINE * coastC.get(x, z);
        final double czw = z + COAST_WARP * coastB.get(x, z) + COAST_WARP_FINE * coastD.get(x, z);
        double floor = regional;
        Cone dominant = null;
        double dominantY = regional;
        double dominantR = 0.0;
        // Group cones are gathered from the 5 x 5 cells around the warped point and minor cones
        // from 7 x 7; the bounding-box test against reach() skips far cones before any noise is
        // sampled.
        final int gx = Mth.floor(cxw / GROUP_CELL);
        final int gz = Mth.floor(czw / GROUP_CELL);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (final Cone c : group(gx + dx, gz + dz)) {
                    final double reach = c.reach(regional - 30.0);
                    if (!(Math.abs(cxw - c.cx) > reach) && !(Math.abs(czw - c.cz) > reach)) {
                        final double r = radiusWithGullies(c, cxw, czw);
                        final double y = c.yAt(r);
                        // Cones whose height here stays at or below 30 blocks under the regional
                        // floor are ignored.
                        if (!(y <= regional - 30.0)) {
                            // smax blends each cone into the floor over a 10-block band instead of
                            // a hard crease; the dominant cone is simply the tallest one at this
                            // point.
                            floor = smax(floor, y, 10.0);
                            if (y > dominantY) {
                                dominantY = y;
                                dominant = c;
                                dominantR = r;
                            }
                        }
                    }
                }
            }
        }
        final int mx = Mth.floor(cxw / MINOR_CELL);
        final int mz = Mth.floor(czw / MINOR_CELL);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                for (final Cone c : minor(mx + dx, mz + dz)) {
                    final double reach = c.reach(regional - 30.0);
                    if (!(Math.abs(cxw - c.cx) > reach) && !(Math.abs(czw - c.cz) > reach)) {
                        final double r = radiusWithGullies(c, cxw, czw);
                        final double y = c.yAt(r);
                        if (!(y <= regional - 30.0)) {
                            floor = smax(floor, y, 10.0);
                            // Minor cones need a land radius to dominate, so submerged seamounts
                            // shape the floor without setting type, core or lagoon.
                            if (y > dominantY && c.landRadius > 0.0) {
                                dominantY = y;
                                dominant = c;
                                dominantR = r;
                            }
                        }
                    }
                }
            }
        }
        // Lagoon and crater are taken from the dominant cone only.
        final boolean lagoon = dominant != null && dominant.lagoonRadius > 0.0 && dominantR < dominant.lagoonRadius;
        final boolean crater = dominant != null && dominant.craterRadius > 0.0 && dominantR < dominant.craterRadius;
        s.relief = 0.0;
        // Relief applies above 65, fading in over 8 blocks; near a crater it is suppressed inside
        // 0.9 of the crater radius and full beyond 1.4.
        if (floor > 65.0) {
            double lm = Mth.clamp((floor - 65.0) / 8.0, 0.0, 1.0);
            if (dominant != null && dominant.craterRadius > 0.0) {
                lm *= Mth.clamp((dominantR / dominant.craterRadius - 0.9) / 0.5, 0.0, 1.0);
            }
            // e.g. floor 80 gives amp 10.5, scaled by the dominant cone's reliefScale; relief then
            // ranges from -0.35 to 0.65 of amp.
            final double amp = Math.min(RELIEF_MAX, 6.0 + 0.3 * (floor - 65.0))
                    * (dominant == null ? 1.0 : dominant.reliefScale);
            s.relief = lm * (landRelief.ridged(x, z) * amp - amp * 0.35);
            floor += s.relief;
        }
        // Texture is damped to 0.15 above 60; lower down it is (58 - floor) / 30 clamped to
        // 0.3..1, so floor 40 gets 0.6 and floor 0 gets 1.
        final double texScale = floor > 60.0 ? 0.15 : Mth.clamp((63.0 - floor - 5.0) / 30.0, 0.3, 1.0);
        final double tex = s.province.texture * texture.get(x, z) * texScale;
        floor += tex;
        if (lagoon) {
            floor += LAGOON_TEXTURE * lagoonTex.get(x, z);
        }
        // The land or sea fine amplitude is chosen on the floor after relief and texture.
        final double fineAmount = (floor > 60.0 ? FINE_TEXTURE_LAND : FINE_TEXTURE_SEA) * fine.get(x, z);
        floor += fineAmount;
        // wallNoise keeps the fine and coarse texture so compute() can cut it deeper into steep
        // walls.
        s.wallNoise = fineAmount + 0.7 * tex;
        s.floorY = floor;
        s.regionalFloor = regional;
        s.type = dominant == null ? TYPE_NONE : dominant.type;
        s.variant = dominant == null ? 0 : dominant.variant;
        s.age = dominant == null ? -1.0 : dominant.age;
        s.lagoon = lagoon;
        // core is the hard test against coreRadius; coreT below ramps to 1 inside it.
        s.core = dominant != null && dominant.coreRadius > 0.0 && dominantR < dominant.coreRadius;
        s.coreT = 0.0;
        if (dominant != null && dominant.coreRadius > 0.0) {
            // e.g. coreRadius 45 gives ramp 20, so coreT is 1 within 25 blocks and 0 from 45
            // outward.
            final double ramp = Math.min(CAVE_CORE_RAMP, dominant.coreRadius * 0.5);
            s.coreT = ramp <= 0.0 ? 0.0 : Mth.clamp((dominant.coreRadius - dominantR) / ramp, 0.0, 1.0);
        }
        s.rock = dominant != null && dominant.rock;
        s.craterLavaY = crater ? dominant.craterLavaY : Double.NaN;
        // landMask goes from 0 at 62.5 to 1 at 64.5.
        s.landMask = Mth.clamp((floor - 62.5) / 2.0, 0.0, 1.0);
        // Cone-based cliffs come only from rocky dominant cones: a barren shore falling from 63.6
        // to 52 over 8 blocks has gradient 1.45 and becomes a full cliff.
        final double slope = dominant != null && dominant.rock ? dominant.slopeAt(dominantR) : 0.0;
        s.cliff = floor > CLIFF_MIN_FLOOR ? Mth.clamp((slope - ROCK_CLIFF_SLOPE) / 0.5, 0.0, 1.0) : 0.0;
    }

    // =================================================================
    //  Group queries & spawn search
    // =================================================================

    public double[] findNearestGroup(final double x, final double z, final int wantedType, final int maxCells) {
        // Matches any variant.
        return findNearestGroup(x, z, wantedType, -1, maxCells);
    }

    /** Groups whose centre lies in the box, as {x, z, reach, type, variant}. */
    public List<double[]> groupsIn(final double minX, final double minZ, final double maxX, final double maxZ) {
        final List<double[]> out = new ArrayList<>();
        // The box is widened by one cell on each side before the centre-in-box test.
        final int gx0 = Mth.floor(minX / GROUP_CELL) - 1;
        final int gx1 = Mth.floor(maxX / GROUP_CELL) + 1;
        final int gz0 = Mth.floor(minZ / GROUP_CELL) - 1;
        final int gz1 = Mth.floor(maxZ / GROUP_CELL) + 1;
        for (int gx = gx0; gx <= gx1; gx++) {
            for (int gz = gz0; gz <= gz1; gz++) {
                final double cx = groupCentreX(gx, gz);
                final double cz = groupCentreZ(gx, gz);
                if (!(cx < minX) && !(cx > maxX) && !(cz < minZ) && !(cz > maxZ)) {
                    final Cone[] g = group(gx, gz);
                    if (g.length != 0) {
                        final Cone main = g[0];
                        // Reach is the lagoon radius plus 60 for atolls and the land radius
                        // otherwise, so a guyot reports 0; each entry describes the main cone as
                        // {x, z, reach, type, variant}.
                        final double reach = main.type == TYPE_CLUSTER ? main.lagoonRadius + 60.0 : main.landRadius;
                        out.add(new double[]{main.cx, main.cz, reach, main.type, main.variant});
                    }
                }
            }
        }
        return out;
    }

    /**
     * Looks only at the cell containing the point, not at the nearest group; null when that cell
     * is empty.
     */
    public double[] groupAt(final double x, final double z) {
        final int gx = Mth.floor(x / GROUP_CELL);
        final int gz = Mth.floor(z / GROUP_CELL);
        final Cone[] g = group(gx, gz);
        if (g.length == 0) {
            return null;
        }
        final Cone main = g[0];
        final double reach = main.type == TYPE_CLUSTER ? main.lagoonRadius + 60.0 : main.landRadius;
        return new double[]{main.cx, main.cz, reach, main.type, main.variant};
    }

    public double[] findNearestGroup(final double x, final double z, final int wantedType, final int wantedVariant,
                                     final int maxCells) {
        final int gx = Mth.floor(x / GROUP_CELL);
        final int gz = Mth.floor(z / GROUP_CELL);
        // Scans square rings of cells outward and returns the closest match within the first ring
        // that has one; distances are compared only inside a ring, and null comes back after
        // maxCells rings.
        for (int ring = 0; ring <= maxCells; ring++) {
            double[] best = null;
            double bestD = Double.MAX_VALUE;
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == ring) {
                        final Cone[] g = group(gx + dx, gz + dz);
                        if (g.length != 0) {
                            final Cone main = g[0];
                            if ((wantedType < 0 || main.type == wantedType)
                                    && (wantedVariant < 0 || main.variant == wantedVariant)) {
                                final double d = Math.hypot(main.cx - x, main.cz - z);
                                if (d < bestD) {
                                    bestD = d;
                                    final double reach = main.type == TYPE_CLUSTER ? main.lagoonRadius + 60.0 : main.landRadius;
                                    best = new double[]{main.cx, main.cz, reach, main.type, main.variant};
                                }
                            }
                        }
                    }
                }
            }
            if (best != null) {
                return best;
            }
        }
        return null;
    }

    /** Searches rings around a point for deep open water far from land; returns {x, z, yaw}. */
    public double[] findOpenOceanSpawn(final double nearX, final double nearZ) {
        // Candidates lie on up to 20 rings 384 blocks apart, with 6 x ring points per ring, each
        // ring rotated 0.37 radians further than the last.
        final long started = System.nanoTime();
        int sweeps = 0;
        double bestX = nearX;
        double bestZ = nearZ;
        double bestScore = -Double.MAX_VALUE;
        boolean scored = false;
        for (int ring = 1; ring <= OPEN_SPAWN_RINGS; ring++) {
            final int steps = ring * 6;
            for (int i = 0; i < steps; i++) {
                final double ang = Math.PI * 2.0 * i / steps + ring * 0.37;
                final double px = nearX + Math.cos(ang) * ring * OPEN_SPAWN_STEP;
                final double pz = nearZ + Math.sin(ang) * ring * OPEN_SPAWN_STEP;
                final double floor = floorAt(Mth.floor(px), Mth.floor(pz));
                // The first water column becomes a score-0 fallback; stronger candidates need 45
                // blocks of depth and 450 blocks from any group centre, and at most 64 of them get
                // the clearance sweep.
                if (!(floor >= 63.0)) {
                    final double depth = 63.0 - floor;
                    // First water found is the fallback.
                    if ((!scored || depth > bestScore) && !scored) {
                        bestX = px;
                        bestZ = pz;
                        bestScore = 0.0;
                        scored = true;
                    }
                    if (!(depth < OPEN_SPAWN_MIN_DEPTH) && !(nearestGroupCentreDistance(px, pz) < OPEN_SPAWN_GROUP_CLEAR) && sweeps < OPEN_SPAWN_MAX_SWEEPS) {
                        sweeps++;
                        final double clear = landClearance(px, pz, OPEN_SPAWN_LAND_CLEAR);
                        // Score 45 + clearance beats the fallback; a candidate clear for the full
                        // 400 blocks is returned at once.
                        final double score = 45.0 + clear;
                        if (score > bestScore) {
                            bestX = px;
                            bestZ = pz;
                            bestScore = score;
                        }
                        if (clear >= OPEN_SPAWN_LAND_CLEAR) {
                            return result(px, pz, clear, ring, sweeps, started);
                        }
                    }
                }
            }
        }
        // If only the fallback was kept, its clearance is measured now; otherwise bestScore - 45
        // is the best clearance. When no water was found, the starting point is returned.
        return result(bestX, bestZ, scored && bestScore < 45.0 ? landClearance(bestX, bestZ, OPEN_SPAWN_LAND_CLEAR)
                : bestScore - 45.0, OPEN_SPAWN_RINGS, sweeps, started);
    }

    private double[] result(final double px, final double pz, final double clear, final int ring, final int sweeps,
                            final long started) {
        // Yaw in [-180, 180) from the hash of the group cell holding the point, so a spot gets the
        // same facing each time.
        final double yaw = rand(Mth.floor(px / GROUP_CELL), Mth.floor(pz / GROUP_CELL), 91) * 360.0 - 180.0;
        Oceania.LOGGER.info("[spawn] open ocean spawn at {} {}, land clearance {} blocks, {} ring(s), {} sweep(s), {} ms",
                Mth.floor(px), Mth.floor(pz), Math.max(0, Mth.floor(clear)), ring, sweeps,
                (System.nanoTime() - started) / 1000000L);
        return new double[]{px, pz, yaw};
    }

    private double nearestGroupCentreDistance(final double x, final double z) {
        // Search box half-width; with no group centre inside it the distance is Double.MAX_VALUE
        // and passes any distance check.
        final double search = 1218.0;
        double best = Double.MAX_VALUE;
        for (final double[] g : groupsIn(x - search, z - search, x + search, z + search)) {
            best = Math.min(best, Math.hypot(g[0] - x, g[1] - z));
        }
        return best;
    }

    // Radius (in 24-block steps, up to cap) around a point that contains no land.
    private double landClearance(final double cx, final double cz, final double cap) {
        final int step = 24;
        // A point on land has no clearance.
        if (floorAt(Mth.floor(cx), Mth.floor(cz)) >= 63.0) {
            return 0.0;
        }
        for (double r = step; r <= cap; r += step) {
            // Rings every 24 blocks with about one sample per 24 blocks of circumference, at least
            // 8; the first land hit returns the previous ring, e.g. land at 96 gives 72.
            final int n = Math.max(8, (int) Math.ceil(Math.PI * 2.0 * r / step));
            for (int i = 0; i < n; i++) {
                final double a = Math.PI * 2.0 * i / n;
                if (floorAt(Mth.floor(cx + Math.cos(a) * r), Mth.floor(cz + Math.sin(a) * r)) >= 63.0) {
                    return r - step;
                }
            }
        }
        // With cap 400 the last ring checked is 384.
        return cap;
    }

    /** Spawn point in the water off the nearest large island (or any group), facing it; {x, z, yaw}. */
    public double[] findSpawn(final double nearX, final double nearZ) {
        // Prefers a large island within 24 rings, else any group within 40; null when neither
        // exists.
        double[] g = findNearestGroup(nearX, nearZ, TYPE_LARGE, 24);
        if (g == null) {
            g = findNearestGroup(nearX, nearZ, -1, 40);
        }
        if (g == null) {
            return null;
        }
        // Stand-off distance: reach 120 gives 1.6 x 120 + 70 = 262 blocks.
        final double dist = g[2] * 1.6 + 70.0;
        final int gx = Mth.floor(g[0] / GROUP_CELL);
        final int gz = Mth.floor(g[1] / GROUP_CELL);
        // Twelve directions 30 degrees apart from a start angle fixed by the group's cell; the
        // first with floor below 52 wins.
        final double start = rand(gx, gz, 90) * Math.PI * 2.0;
        for (int i = 0; i < 12; i++) {
            final double ang = start + i * Math.PI / 6.0;
            final double px = g[0] + Math.cos(ang) * dist;
            final double pz = g[1] + Math.sin(ang) * dist;
            if (sample(px, pz).floorY < 52.0) {
                // Minecraft yaw, with 0 facing +z and 90 facing -x, pointed from the spawn toward
                // the group centre.
                final double yaw = Math.toDegrees(Math.atan2(-(g[0] - px), g[1] - pz));
                return new double[]{px, pz, yaw};
            }
        }
        // Fallback due +x of the centre, with yaw 90 facing back toward it.
        return new double[]{g[0] + dist, g[1], 90.0};
    }
}
