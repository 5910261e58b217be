/*
 * Builds a hut village on large islands as a jigsaw structure, then reshapes the jigsaw's layout
 * so it stands on dry, fairly level ground beside the sea. findGenerationPoint asks the ocean
 * fields which island a chunk lies on. chooseSite then surveys that island's candidate chunks for
 * a dry, flat centre with sea nearby and remembers the answer per world seed and island, so every
 * chunk of the island agrees on the one chunk that builds. After the jigsaw pieces are laid, a
 * fixed chain of passes edits the same StructurePiecesBuilder: it drops overlapping buildings,
 * drops or re-seats buildings on the terrain, adds a dock, required buildings, refills and shore
 * buildings linked by paths, swaps identical neighbours, stitches and repairs paths, stands torch
 * posts and logs a census. Terrain heights come from per-thread caches that are cleared before a
 * search and after assembly, and most passes rebuild the builder by clearing it and re-adding the
 * pieces they keep.
 */
package com.syvemex.village;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syvemex.Oceania;
import com.syvemex.mixin.village.SinglePoolElementAccessor;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.JigsawJunction;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasLookup;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class HutVillageStructure extends Structure {

    /**
     * Each field is range-checked when the structure definition is decoded. candidateOfRegion
     * passes spacing minus separation to nextInt, so a definition must keep spacing above
     * separation; the ranges alone would accept spacing 8 with separation 20, a bound of -12 that
     * nextInt refuses.
     */
    public static final MapCodec<HutVillageStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Structure.settingsCodec(instance),
            StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(s -> s.startPool),
            Codec.intRange(0, 20).fieldOf("size").forGetter(s -> s.size),
            Codec.intRange(1, 116).fieldOf("max_distance_from_center").forGetter(s -> s.maxDistanceFromCenter),
            Codec.intRange(8, 256).fieldOf("shore_search").forGetter(s -> s.shoreSearch),
            Codec.intRange(0, 128).fieldOf("max_height_spread").forGetter(s -> s.maxHeightSpread),
            Identifier.CODEC.fieldOf("dock").forGetter(s -> s.dock),
            Codec.intRange(0, 32).fieldOf("dock_landward").forGetter(s -> s.dockLandward),
            Requirement.CODEC.listOf().fieldOf("required_buildings").forGetter(s -> s.required),
            Identifier.CODEC.fieldOf("path_link").forGetter(s -> s.pathLink),
            Identifier.CODEC.listOf().listOf().fieldOf("shore_buildings").forGetter(s -> s.shoreBuildings),
            Codec.intRange(1, 4).fieldOf("shore_ground_delta").forGetter(s -> s.shoreGroundDelta),
            Codec.intRange(1, 64).fieldOf("spacing").forGetter(s -> s.spacing),
            Codec.intRange(0, 63).fieldOf("separation").forGetter(s -> s.separation),
            Codec.INT.fieldOf("salt").forGetter(s -> s.salt)
    ).apply(instance, HutVillageStructure::new));

    /**
     * Read once when the class loads. Any value other than the exact string "false", including a
     * missing property, leaves the footprint rule on. With it off, separateBuildings does nothing
     * and obstacleAt no longer treats a building's whole x-z footprint as taken.
     */
    private static final boolean SEPARATE =
            !"false".equals(System.getProperty("oceania.village.separate", "true"));

    /**
     * Number of blocks pathAhead looks ahead of a door, both when ranking rotations and in the
     * top-up log line.
     */
    private static final int DOOR_REACH = 6;

    /**
     * Gates the land test. With it off, groundBuildings keeps every piece, survey skips the hall
     * square and its outer rings, slides are never tried, wet columns no longer halt path walking
     * or gap filling, and tryShoreBuilding starts at its lenient pass.
     */
    private static final boolean LAND =
            !"false".equals(System.getProperty("oceania.village.land", "true"));

    /**
     * With it on, tryNearCentre ranks the four rotations by how soon the door meets a path and
     * refuses any wet column. With it off, it places buildings unrotated, allows one wet column in
     * twenty and does not lift the building to the highest ground.
     */
    private static final boolean FACE_PATHS =
            !"false".equals(System.getProperty("oceania.village.doorfacing", "true"));

    /**
     * nearAPost treats this as a square half-width: a new post must differ from every earlier one
     * by at least 9 blocks on x or on z, so a post 8 blocks away on both axes is too near.
     */
    private static final int TORCH_SPACING = 9;

    private static final Identifier TORCH_POST = Oceania.id("hut_village/torch_post");

    /**
     * Pool that refill draws replacement huts from and that varyTwins draws its stock of
     * alternatives from.
     */
    private static final ResourceKey<StructureTemplatePool> HUTS =
            ResourceKey.create(Registries.TEMPLATE_POOL, Oceania.id("hut_village/huts"));

    /**
     * Blocks by which an earlier building's box is grown on every side when varyTwins looks for an
     * identical neighbour.
     */
    private static final int TWIN_REACH = 4;

    /**
     * In survey a probed column counts as sea once sea level minus its floor is at least 3; with
     * sea 63, a top block at 59 gives floor 60 and depth 3, which counts.
     */
    private static final int MIN_WATER_DEPTH = 3;

    /**
     * Highest the land end of the shore may stand above sea level before survey rejects the site
     * as a cliff.
     */
    private static final int MAX_SHORE_RISE = 6;

    /**
     * Only probes within this many blocks of the centre, along each of the four rays, feed the
     * ground spread that maxHeightSpread limits.
     */
    private static final int FLATNESS_RANGE = 24;

    /**
     * Stride of the shore-search rays; a shoreSearch of 64 gives 16 probes per side, at 4, 8 and
     * so on up to 64.
     */
    private static final int STEP = 4;

    /**
     * Blocks added to the island radius when sizing the box of candidate regions, so chunks just
     * off the island's recorded extent are still considered.
     */
    private static final int SATELLITE_ROOM = 220;

    /**
     * Only candidates whose middle lies on the same island count towards this cap; candidates on
     * other islands or open water are skipped for free.
     */
    private static final int MAX_SITES_TRIED = 12;

    /**
     * Largest rise in ground under a building's footprint, from lowest to highest column, that
     * placement and re-seating accept for any building but the hall.
     */
    private static final int MAX_FOOTPRINT_SLOPE = 3;

    /**
     * Number of rings around a footprint that rectangleLevel checks, one block apart.
     */
    private static final int CARVE_RING = 5;

    /**
     * Largest height step between neighbouring path columns, used for runs, gap filling and torch
     * posts.
     */
    private static final int MAX_RISE = 1;

    /**
     * Allowed rise above the seat for each ring out from a footprint, indexed by ring minus one;
     * it needs at least CARVE_RING entries, and survey uses its last entry for the rings round the
     * hall square.
     */
    private static final int[] RING_RISE = {2, 2, 3, 4, 4};

    /**
     * Furthest a slide moves a candidate centre on each axis; with the 12-block step this gives
     * offsets -24, -12, 0, 12 and 24.
     */
    private static final int CENTRE_SLIDE = 24;

    private static final int CENTRE_STEP = 12;

    /**
     * Slides are only tried when the candidate's ocean floor is no more than 6 blocks below sea
     * level.
     */
    private static final int SLIDE_SHALLOWS = 6;

    /**
     * Half-width of the square tested for the hall, 19 by 19 or 361 columns, and the base for the
     * rings tested just outside it.
     */
    private static final int HALL_REACH = 9;

    private static final int HALL_BAND = 12;

    /**
     * Once a slid site's hall spread is at or below this, chooseSiteUncached stops trying further
     * slides for that candidate.
     */
    private static final int HALL_SPREAD = 3;

    /**
     * survey rejects a hall square whose ground rises more than this, and groundBuildings allows
     * the hall this slope instead of MAX_FOOTPRINT_SLOPE.
     */
    private static final int HALL_SPREAD_MAX = 5;

    /**
     * Cap on how many lost buildings of one kind are put back by topUpRequired and refill.
     */
    private static final int MAX_REPLACED = 8;

    /**
     * tryNearCentre searches rings at 14, 17 and so on up to 44 blocks out, eleven rings of eight
     * spokes, so at most 88 spots per building.
     */
    private static final int BED_RING_MIN = 14;

    private static final int BED_RING_MAX = 44;

    /**
     * tryShoreBuilding tries 24 sideways distances, 6 to 52 in steps of 2, on each side of the
     * shore point.
     */
    private static final int SHORE_SIDEWAYS_MIN = 6,  SHORE_SIDEWAYS_MAX = 52;
    /**
     * and 21 inland distances, 4 to 44 in steps of 2, giving 1008 spots per pass across both
     * sides.
     */
    private static final int SHORE_INLAND_MIN = 4,  SHORE_INLAND_MAX = 44;

    /**
     * linkToVillage lays one segment and moves this many blocks per step.
     */
    private static final int LINK_SEGMENT = 1;

    /**
     * When a link has no path network to reach, it stops within this Manhattan distance of its
     * target.
     */
    private static final int LINK_ARRIVED = 6;

    /**
     * Cap on a link's loop steps; skipped wet columns and jumps over obstacles count too, so a
     * link can stop short of its target.
     */
    private static final int MAX_LINK_SEGMENTS = 120;

    /**
     * Runs after the twelfth largest are left unjoined.
     */
    private static final int MAX_STITCHES = 12;

    /**
     * Each round peels at most one column from the end of every dead end, so a stub longer than 24
     * columns is only partly peeled.
     */
    private static final int MAX_STUB_ROUNDS = 24;

    /**
     * Cap on how many path pieces one pruning may remove.
     */
    private static final int MAX_STUBS_PRUNED = 64;

    /**
     * A path column within this many blocks of a building's box counts as reaching that building,
     * so pruning never peels it.
     */
    private static final int BUILDING_REACH = 1;

    /**
     * Boolean.getBoolean is true only when the property reads "true", ignoring case, so unlike the
     * other switches the detailed per-site logging is off by default.
     */
    private static final boolean DEBUG = Boolean.getBoolean("oceania.village.debug");

    /**
     * A group of interchangeable buildings and how many the village must hold; the group's index
     * in the required list is what groupOf returns and what Losses.byGroup counts by.
     */
    private record Requirement(List<Identifier> buildings, int minimum) {
        static final Codec<Requirement> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.listOf().fieldOf("buildings").forGetter(Requirement::buildings),
                Codec.intRange(0, 8).fieldOf("minimum").forGetter(Requirement::minimum)
        ).apply(instance, Requirement::new));
    }

    /**
     * Template pool the jigsaw layout starts from.
     */
    private final Holder<StructureTemplatePool> startPool;
    private final int size;
    private final int maxDistanceFromCenter;
    /**
     * Farthest, in blocks, survey looks along each of the four directions for sea deep enough to
     * count.
     */
    private final int shoreSearch;
    /**
     * Largest spread of ground within FLATNESS_RANGE of a candidate centre that survey accepts.
     */
    private final int maxHeightSpread;
    private final Identifier dock;
    /**
     * Preferred distance inland from the shore point for the dock's land end; placeShore also
     * tries 2, 4 and 6 more, 2 and 4 fewer, then 0.
     */
    private final int dockLandward;
    /**
     * Required building groups; their order fixes the indices used by groupOf and by the loss
     * counts.
     */
    private final List<Requirement> required;
    private final Identifier pathLink;
    /**
     * Each inner list holds alternatives for one shore building; the chunk position picks one per
     * list, and successive lists alternate sides of the dock.
     */
    private final List<List<Identifier>> shoreBuildings;
    /**
     * Used as the ground level delta of placed buildings and as how far they sink below the ground
     * they are seated on.
     */
    private final int shoreGroundDelta;
    /**
     * spacing, separation and salt define the region grid and the per-region random that
     * candidateOfRegion uses to pick each region's candidate chunk.
     */
    private final int spacing;
    private final int separation;
    private final int salt;

    public HutVillageStructure(
            Structure.StructureSettings settings,
            Holder<StructureTemplatePool> startPool,
            int size,
            int maxDistanceFromCenter,
            int shoreSearch,
            int maxHeightSpread,
            Identifier dock,
            int dockLandward,
            List<Requirement> required,
            Identifier pathLink,
            List<List<Identifier>> shoreBuildings,
            int shoreGroundDelta,
            int spacing,
            int separation,
            int salt
    ) {
        super(settings);
        this.startPool = startPool;
        this.size = size;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
        this.shoreSearch = shoreSearch;
        this.maxHeightSpread = maxHeightSpread;
        this.dock = dock;
        this.dockLandward = dockLandward;
        this.required = required;
        this.pathLink = pathLink;
        this.shoreBuildings = shoreBuildings;
        this.shoreGroundDelta = shoreGroundDelta;
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    /**
     * Result of a successful survey: centre at y 0, shore as the last land probe before deep water
     * on the side where water is nearest, held at sea level, and two ground spreads used only to
     * compare sites.
     */
    private record Site(
            BlockPos centre,
            BlockPos shore,
            Direction toWater,
            int spread,
            int hallSpread
    ) {
        /**
         * Compares hall spread first and overall spread only to break a tie; a site with spreads 3
         * and 5 beats one with 3 and 7, and equal sites return false, so the site already held
         * stays.
         */
        boolean flatterThan(Site other) {
            return hallSpread < other.hallSpread
                    || (hallSpread == other.hallSpread && spread < other.spread);
        }
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        // Clears the heightmap caches first, since their keys hold only x and z and heights left
        // from another world or seed on this thread would otherwise be reused.
        forgetColumns();
        ChunkPos chunkPos = context.chunkPos();
        int placeX = chunkPos.getMiddleBlockX();
        int placeZ = chunkPos.getMiddleBlockZ();
        // groupAt returns null outside any island; otherwise the code reads the island centre from
        // entries 0 and 1, a radius from entry 2 and the island type from entry 3.
        OceanFields fields = fields(context);
        double[] island = fields.groupAt(placeX, placeZ);
        // only large islands (type 2) carry a village
        if (island == null || (int) island[3] != OceanFields.TYPE_LARGE) {
            reject(
                    placeX, placeZ,
                    island == null ? "open ocean" : "island type " + (int) island[3] + ", not a large island"
            );
            return Optional.empty();
        }
        // Every chunk of the island gets the same answer from the memo, and only the chunk it
        // names goes on to build, which keeps one village per island.
        Chosen chosen = chooseSite(context, fields, island);
        if (chosen == null) {
            reject(placeX, placeZ, "no settleable spot anywhere on this island");
            return Optional.empty();
        }
        if (chosen.chunk().x() != chunkPos.x() || chosen.chunk().z() != chunkPos.z()) {
            reject(placeX, placeZ, "this island settles at chunk " + chosen.chunk().x() + "," + chosen.chunk().z());
            return Optional.empty();
        }
        Site site = chosen.site();
        Oceania.LOGGER.info(
                "[village] {} settles at {},{}: hall ground within {}, site within {}, sea {} to the {}",
                chunkPos, site.centre().getX(), site.centre().getZ(),
                site.hallSpread(), site.spread(), site.shore().distManhattan(site.centre()), site.toWater()
        );

        // Starts the jigsaw from the chosen centre at y 0 and lets the WORLD_SURFACE_WG heightmap
        // set the start's height, up to size levels deep and within maxDistanceFromCenter.
        Optional<Structure.GenerationStub> generationStub = JigsawPlacement.addPieces(
                context,
                startPool,
                Optional.empty(),
                size,
                site.centre(),
                false,
                Optional.of(Heightmap.Types.WORLD_SURFACE_WG),
                new JigsawStructure.MaxDistance(maxDistanceFromCenter),
                PoolAliasLookup.EMPTY,
                DimensionPadding.ZERO,
                LiquidSettings.APPLY_WATERLOGGING
        );
        // Wraps the jigsaw's generator so the later passes edit the same builder after the jigsaw
        // pieces are in, in a fixed order. Overlaps are settled before the land test, so overlap
        // losses are not replaced; the land test's losses feed placeShore; stitching follows every
        // pass that lays paths; torch posts come after stitching so they see the final paths.
        return generationStub.map(stub -> new Structure.GenerationStub(
                stub.position(),
                (Consumer<StructurePiecesBuilder>) collector -> {
                    long startedNs = System.nanoTime();
                    // Only a generator held as a consumer on the left of the Either runs; a ready
                    // builder on the right adds nothing here.
                    stub.generator().ifLeft(innerCollector -> innerCollector.accept(collector));
                    separateBuildings(context, collector);
                    // Losses counts buildings the land test dropped, by required group and
                    // otherwise, and placeShore uses them to decide how many to put back.
                    Losses lost = groundBuildings(context, collector);
                    // finally clears the height caches even when a pass throws; the logged column
                    // count is the surface cache's size, since columnHeight fills both caches for
                    // each column it probes.
                    try {
                        placeShore(context, collector, site, lost);
                        varyTwins(context, collector);
                        stitchPaths(context, collector);
                        placeTorchPosts(context, collector);
                        census(context, collector);
                    } finally {
                        Oceania.LOGGER.info(
                                "[village] {} assembled in {} ms, {} column(s) probed",
                                context.chunkPos(),
                                (System.nanoTime() - startedNs) / 1_000_000L,
                                SURFACE_HEIGHTS.get().size()
                        );
                        forgetColumns();
                    }
                }
        ));
    }

    /**
     * Logs only: counts every piece, every building, and every building whose element string
     * contains one of the BED_HUTS markers.
     */
    private static void census(Structure.GenerationContext context, StructurePiecesBuilder collector) {
        int pieces = 0;
        int huts = 0;
        int bedded = 0;
        for (StructurePiece piece : collector.build().pieces()) {
            pieces++;
            // Paths, villagers, cats and torches are skipped, so only buildings are counted.
            if (!(piece instanceof PoolElementStructurePiece pool) || !isBuilding(piece)) continue;
            huts++;
            // The first marker that matches counts the building once; the break keeps a building
            // that matches two markers from counting twice.
            String id = pool.getElement().toString();
            for (String hut : BED_HUTS) {
                if (id.contains(hut)) {
                    bedded++;
                    break;
                }
            }
        }
        Oceania.LOGGER.info(
                "[village] {} built: {} pieces, {} buildings, {} with a bed",
                context.chunkPos(), pieces, huts, bedded
        );
    }

    private static final String[] BED_HUTS =
            {"01_", "02_", "03_", "04_", "07_", "10_"};

    /**
     * The chunk that builds, with the site surveyed for it.
     */
    private record Chosen(ChunkPos chunk, Site site) {
    }

    /**
     * World seed plus the island centre cut to whole blocks, so islands in different worlds never
     * share a memo entry.
     */
    private record IslandKey(long seed, int x, int z) {
    }

    /**
     * Most islands kept in the memo; inserting one more drops the one least recently read or
     * written.
     */
    private static final int ISLANDS_REMEMBERED = 2_048;

    // access-ordered, so the least recently asked island is forgotten first
    private static final Map<IslandKey, Optional<Chosen>> ISLANDS = Collections.synchronizedMap(
            new LinkedHashMap<IslandKey, Optional<Chosen>>(64, 0.75f, true) {
        // Called after each put; the access order of the map puts the least recently read island
        // first, so that one goes.
        @Override
        protected boolean removeEldestEntry(Map.Entry<IslandKey, Optional<Chosen>> eldest) {
            return size() > ISLANDS_REMEMBERED;
        }
    });

    private static OceanFields fields(Structure.GenerationContext context) {
        return FieldFunction.fields(context.randomState());
    }

    /**
     * Seeds a fresh random from the world seed, region coordinates and salt, so a region always
     * yields the same candidate chunk. For spacing 32 and separation 8, region (2, -1) gives x in
     * 64..87 and z in -32..-9.
     */
    private ChunkPos candidateOfRegion(long seed, int regionX, int regionZ) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0));
        random.setLargeFeatureWithSalt(seed, regionX, regionZ, this.salt);
        int range = this.spacing - this.separation;
        return new ChunkPos(
                regionX * this.spacing + random.nextInt(range),
                regionZ * this.spacing + random.nextInt(range)
        );
    }

    /**
     * Caches the outcome per island; an island with no site is stored as empty, so it is not
     * surveyed again, and a null from the map means the island has not been asked yet.
     */
    private Chosen chooseSite(Structure.GenerationContext context, OceanFields fields, double[] island) {
        double x = island[0];
        double z = island[1];
        IslandKey key = new IslandKey(context.seed(), (int) x, (int) z);
        Optional<Chosen> memory = ISLANDS.get(key);
        // A remembered empty answer returns null, just as a fresh failed search would.
        if (memory != null) return memory.orElse(null);

        long startedNs = System.nanoTime();
        Chosen chosen = chooseSiteUncached(context, fields, island);
        ISLANDS.put(key, Optional.ofNullable(chosen));
        if (chosen != null) {
            Oceania.LOGGER.info(
                    "[village] island at {},{} settles at chunk {} (centre {},{}) in {} ms: hall ground within {}, site within {}",
                    (int) x, (int) z, chosen.chunk(),
                    chosen.site().centre().getX(), chosen.site().centre().getZ(),
                    (System.nanoTime() - startedNs) / 1_000_000L,
                    chosen.site().hallSpread(), chosen.site().spread()
            );
        } else {
            Oceania.LOGGER.info(
                    "[village] island at {},{} has nowhere to build ({} ms)",
                    (int) x, (int) z, (System.nanoTime() - startedNs) / 1_000_000L
            );
        }
        return chosen;
    }

    /**
     * Turns the island's extent into chunk and then region ranges, surveys up to MAX_SITES_TRIED
     * candidate chunks nearest the island centre, and keeps the flattest site. For centre x 1000
     * and radius 80 the range is 300 blocks, so x spans 700..1300, chunks 43..81 and, with spacing
     * 32, regions 1..2.
     */
    private Chosen chooseSiteUncached(Structure.GenerationContext context, OceanFields fields, double[] island) {
        double x = island[0];
        double z = island[1];
        int islandRadius = (int) island[2];
        int rangeBlocks = islandRadius + SATELLITE_ROOM;

        int minX = SectionPos.blockToSectionCoord((int) x - rangeBlocks);
        int maxX = SectionPos.blockToSectionCoord((int) x + rangeBlocks);
        int minZ = SectionPos.blockToSectionCoord((int) z - rangeBlocks);
        int maxZ = SectionPos.blockToSectionCoord((int) z + rangeBlocks);
        // floorDiv rounds negative chunk numbers down, so regions west or north of the origin are
        // still covered.
        int regionMinX = Math.floorDiv(minX, this.spacing);
        int regionMaxX = Math.floorDiv(maxX, this.spacing);
        int regionMinZ = Math.floorDiv(minZ, this.spacing);
        int regionMaxZ = Math.floorDiv(maxZ, this.spacing);

        List<ChunkPos> candidates = new ArrayList<>();
        for (int regionX = regionMinX; regionX <= regionMaxX; regionX++) {
            for (int regionZ = regionMinZ; regionZ <= regionMaxZ; regionZ++) {
                candidates.add(candidateOfRegion(context.seed(), regionX, regionZ));
            }
        }
        // Nearest candidates first, so the cap spends its surveys close to the island centre.
        candidates.sort(Comparator.comparingDouble(c -> distanceSquared(c, x, z)));

        int tried = 0;
        Chosen best = null;
        for (ChunkPos candidate : candidates) {
            if (tried >= MAX_SITES_TRIED) break;
            int candidateX = candidate.getMiddleBlockX();
            int candidateZ = candidate.getMiddleBlockZ();
            double[] same = fields.groupAt(candidateX, candidateZ);
            // Matching the exact centre values from groupAt identifies the same island; candidates
            // whose middle lies elsewhere are skipped and not counted.
            if (same == null || same[0] != x || same[1] != z) continue;
            tried++;
            // survey returns null with a logged reason when the spot fails any test.
            Site site = survey(context, candidateX, candidateZ);
            // a failed candidate in the shallows or on land may still have a good spot nearby
            if (site == null && LAND
                    && columnHeight(context, candidateX, candidateZ, Heightmap.Types.OCEAN_FLOOR_WG)
                    >= context.chunkGenerator().getSeaLevel() - SLIDE_SHALLOWS) {
                // Tries 24 offsets around the candidate, nearest first, and keeps whichever site
                // is flatter.
                for (int[] offset : SLIDE_OFFSETS) {
                    Site slid = survey(context, candidateX + offset[0], candidateZ + offset[1]);
                    if (slid != null && (site == null || slid.flatterThan(site))) {
                        site = slid;
                    }
                    // A hall spread at or below HALL_SPREAD is good enough, which saves the
                    // remaining surveys.
                    if (site != null && site.hallSpread() <= HALL_SPREAD) break;
                }
            }
            // Flatter sites win, and ties keep the earlier, nearer candidate because flatterThan
            // is strict.
            if (site != null && (best == null || site.flatterThan(best.site()))) {
                best = new Chosen(candidate, site);
            }
        }
        return best;
    }

    private static final int[][] SLIDE_OFFSETS = slideOffsets();

    /**
     * Builds the 5 by 5 grid of slide offsets without its centre, 24 in all, sorted by squared
     * distance, then x, then z, so the order is fixed. The first four, at distance 12, are
     * (-12,0), (0,-12), (0,12), (12,0).
     */
    private static int[][] slideOffsets() {
        List<int[]> offsets = new ArrayList<>();
        for (int dx = -CENTRE_SLIDE; dx <= CENTRE_SLIDE; dx += CENTRE_STEP) {
            for (int dz = -CENTRE_SLIDE; dz <= CENTRE_SLIDE; dz += CENTRE_STEP) {
                if (dx != 0 || dz != 0) {
                    offsets.add(new int[]{dx, dz});
                }
            }
        }
        offsets.sort(Comparator
                .comparingInt((int[] o) -> o[0] * o[0] + o[1] * o[1])
                .thenComparingInt(o -> o[0])
                .thenComparingInt(o -> o[1])
        );
        return offsets.toArray(new int[0][]);
    }

    /**
     * Squared distance from a chunk's middle block to a point, used only to order candidates.
     */
    private static double distanceSquared(ChunkPos chunk, double x, double z) {
        double dx = chunk.getMiddleBlockX() - x;
        double dz = chunk.getMiddleBlockZ() - z;
        return dx * dx + dz * dz;
    }

    /**
     * Tests one centre and returns a Site or null. It needs dry land at least 2 above sea, deep
     * water within shoreSearch along one of four rays, a shore no higher than MAX_SHORE_RISE,
     * limited spread near the centre, a dry hall square with limited rise, and no high ground in
     * three rings round that square.
     */
    private Site survey(Structure.GenerationContext context, int placeX, int placeZ) {
        ChunkGenerator generator = context.chunkGenerator();
        int sea = generator.getSeaLevel();
        // columnHeight gives the top block's own y, so +1 is the level stood on; with sea 63 a top
        // block at 63 gives 64 and fails, while one at 64 passes.
        int centreFloor = columnHeight(context, placeX, placeZ, Heightmap.Types.OCEAN_FLOOR_WG) + 1;
        if (centreFloor < sea + 2) {
            reject(placeX, placeZ, "not dry land, ground at " + centreFloor + " against sea " + sea);
            return null;
        }
        int lowest = centreFloor;
        int highest = centreFloor;
        Direction toWater = null;
        int seaAt = Integer.MAX_VALUE;
        BlockPos shore = null;
        // Each ray stops at the first deep column; the nearest water over all four sides wins, and
        // on equal distance the side met first in Direction.Plane.HORIZONTAL order stays.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            int landX = placeX;
            int landZ = placeZ;
            for (int step = STEP; step <= this.shoreSearch; step += STEP) {
                int x = placeX + side.getStepX() * step;
                int z = placeZ + side.getStepZ() * step;
                int column = columnHeight(context, x, z, Heightmap.Types.OCEAN_FLOOR_WG);
                int floor = column + 1;
                // A probe that is deep enough ends that ray, so nothing beyond the water line
                // feeds the spread.
                if (sea - floor >= MIN_WATER_DEPTH) {
                    if (step < seaAt) {
                        seaAt = step;
                        toWater = side;
                        // The shore is the last land probe before the water, or the centre itself
                        // when the first probe is already water, held at sea level.
                        shore = new BlockPos(landX, sea, landZ);
                    }
                    break;
                }
                // Moves the land end forward only after the probe proved not to be sea.
                landX = x;
                landZ = z;
                // lowest and highest started at the centre's floor, so the spread also counts the
                // centre.
                if (step <= FLATNESS_RANGE) {
                    lowest = Math.min(lowest, floor);
                    highest = Math.max(highest, floor);
                }
            }
        }
        if (toWater == null) {
            reject(placeX, placeZ, "no sea within " + this.shoreSearch);
            return null;
        }
        // The shore's own height is read again at its land column, for the cliff test.
        int shoreFloor = columnHeight(context, shore.getX(), shore.getZ(), Heightmap.Types.OCEAN_FLOOR_WG) + 1;
        if (shoreFloor - sea > MAX_SHORE_RISE) {
            reject(
                    placeX, placeZ,
                    "the shore stands " + (shoreFloor - sea) + " above the water, limit " + MAX_SHORE_RISE
                            + "; this is a cliff, not a beach"
            );
            return null;
        }
        if (highest - lowest > this.maxHeightSpread) {
            reject(
                    placeX, placeZ,
                    "ground rises " + (highest - lowest) + " within " + FLATNESS_RANGE + ", limit "
                            + this.maxHeightSpread + "; sea " + seaAt + " to the " + toWater
            );
            return null;
        }
        // Hall ground uses surface heights from groundAt, and hall samples that are wet fail the
        // site outright.
        int hallLow = Integer.MAX_VALUE;
        int hallHigh = Integer.MIN_VALUE;
        int hallWet = 0;
        int hallSamples = 0;
        // a coarse pass first, then the columns it skipped
        for (int step = 2; LAND && step >= 1; step--) {
            for (int dx = -HALL_REACH; dx <= HALL_REACH; dx += step) {
                for (int dz = -HALL_REACH; dz <= HALL_REACH; dz += step) {
                    // The fine pass skips the odd-odd columns the coarse pass already sampled.
                    // Worked numbers: 100 coarse plus 261 fine make all 361 columns. Rejection
                    // after each pass spares the fine pass when the coarse one already fails.
                    if (step == 1 && dx % 2 != 0 && dz % 2 != 0) continue;
                    BlockPos pos = new BlockPos(placeX + dx, 0, placeZ + dz);
                    hallSamples++;
                    if (!isDry(context, pos)) {
                        hallWet++;
                        continue;
                    }
                    int ground = groundAt(context, pos);
                    hallLow = Math.min(hallLow, ground);
                    hallHigh = Math.max(hallHigh, ground);
                }
            }
            // Checked after each pass, so a coarse failure returns before the fine pass probes its
            // 261 columns.
            if (hallWet > 0) {
                reject(
                        placeX, placeZ,
                        "the hall would stand in water: " + hallWet + " of " + hallSamples + " columns wet within "
                                + HALL_REACH
                );
                return null;
            }
            if (hallHigh - hallLow > HALL_SPREAD_MAX) {
                reject(
                        placeX, placeZ,
                        "the hall's ground rises " + (hallHigh - hallLow) + " within " + HALL_REACH + ", limit "
                                + HALL_SPREAD_MAX
                );
                return null;
            }
        }
        // With the land test off, the hall spread counts as zero when sites are compared.
        if (!LAND) {
            hallLow = 0;
            hallHigh = 0;
        }

        // Rings 10, 11 and 12 blocks out from the centre; the limit is the hall's highest ground
        // plus the last RING_RISE entry, 4.
        for (int d = HALL_REACH + 1; LAND && d <= HALL_REACH + 3; d++) {
            int limit = hallHigh + RING_RISE[RING_RISE.length - 1];
            // Every other block along each side of the ring, starting at the corner, so corners
            // are tested.
            for (int t = -d; t <= d; t += 2) {
                BlockPos[] ring = {
                        new BlockPos(placeX + t, 0, placeZ - d), new BlockPos(placeX + t, 0, placeZ + d),
                        new BlockPos(placeX - d, 0, placeZ + t), new BlockPos(placeX + d, 0, placeZ + t)
                };
                for (BlockPos pos : ring) {
                    if (groundAt(context, pos) > limit) {
                        reject(
                                placeX, placeZ,
                                "ground stands more than " + RING_RISE[RING_RISE.length - 1]
                                        + " above the hall's square " + d + " out"
                        );
                        return null;
                    }
                }
            }
        }
        if (DEBUG) {
            Oceania.LOGGER.info(
                    "[village] {} {} accepted: sea {} to the {}, ground rises {}, hall ground rises {}",
                    placeX, placeZ, seaAt, toWater, highest - lowest, hallHigh - hallLow
            );
        }
        // Centre at y 0; callers and the jigsaw set the real height later.
        return new Site(new BlockPos(placeX, 0, placeZ), shore, toWater, highest - lowest, hallHigh - hallLow);
    }

    /**
     * Logs why a spot failed, only when debug logging is on.
     */
    private static void reject(int x, int z, String reason) {
        if (DEBUG) {
            Oceania.LOGGER.info("[village] {} {} refused: {}", x, z, reason);
        }
    }

    /**
     * Returns the first rotation that turns from into to, for example CLOCKWISE_90 for south to
     * west; vertical pairs match nothing and get NONE.
     */
    private static Rotation turn(Direction from, Direction to) {
        for (Rotation rotation : Rotation.values()) {
            if (rotation.rotate(from) == to) {
                return rotation;
            }
        }
        return Rotation.NONE;
    }

    /**
     * Rotation that turns a template's south side towards the water.
     */
    private static Rotation facing(Direction toWater) {
        return turn(Direction.SOUTH, toWater);
    }

    /**
     * Places the dock, tops up required groups, refills other losses, adds shore buildings, then
     * walks a path from each new building or dock towards the jigsaw paths. Required buildings go
     * first so they take the nearest free spots before the refills do.
     */
    private void placeShore(
            Structure.GenerationContext context,
            StructurePiecesBuilder collector,
            Site site,
            Losses lost
    ) {
        // The dock and every shore building share this one rotation, facing the sea.
        Rotation rotation = facing(site.toWater());
        int sea = context.chunkGenerator().getSeaLevel();
        BlockPos centre = site.centre();
        List<BlockPos> linkFrom = new ArrayList<>();
        // Terrain-matching dock that ignores waterlogging, so it follows the ground and water
        // without being waterlogged.
        StructurePoolElement dockElement = StructurePoolElement.single(dock.toString(), LiquidSettings.IGNORE_WATERLOGGING)
                .apply(StructureTemplatePool.Projection.TERRAIN_MATCHING);

        BoundingBox reserved = null;
        boolean docked = false;
        // Negative entries are skipped below, so a small dockLandward drops some tries; with
        // dockLandward 0, the offset 0 is tried twice.
        int[] offsets = {
                this.dockLandward,
                this.dockLandward + 2, this.dockLandward + 4,
                this.dockLandward + 6, this.dockLandward - 2,
                this.dockLandward - 4, 0
        };
        // 17 positions along the shore, centre first and then alternating sides in steps of 4 out
        // to 32.
        int[] sideways = {0, 4, -4, 8, -8, 12, -12, 16, -16, 20, -20, 24, -24, 28, -28, 32, -32};
        Direction alongShore = site.toWater().getClockWise();
        // the first pass wants a dry land end, the second takes any clear spot
        for (int pass = 0; pass < 2 && !docked; pass++) {
            for (int i = 0; i < sideways.length && !docked; i++) {
                for (int j = 0; j < offsets.length && !docked; j++) {
                    int back = offsets[j];
                    // Skips the offsets that fall seaward of the shore point.
                    if (back < 0) continue;
                    BlockPos foot = site.shore().relative(alongShore, sideways[i])
                            .relative(site.toWater().getOpposite(), back);
                    if (pass == 0 && !isDry(context, foot)) continue;
                    // The land end sits on foot, with the dock's inland edge there and its body
                    // reaching seaward, seated at sea minus 1.
                    BlockPos pivot = anchor(context, dockElement, rotation, foot, site.toWater().getOpposite(), sea - 1);
                    BoundingBox bb = dockElement.getBoundingBox(context.structureTemplateManager(), pivot, rotation);
                    // Claims a column from 4 below to 10 above sea, one block wider than the dock
                    // on every side. The claim is both the piece's bounding box and the collision
                    // test, and it is kept as reserved so the path walkers do not treat the dock
                    // as an obstacle.
                    BoundingBox claim = new BoundingBox(
                            bb.minX(), sea - 4, bb.minZ(), bb.maxX(), sea + 10, bb.maxZ()
                    ).inflatedBy(1, 0, 1);
                    if (collector.findCollisionPiece(claim) != null
                            || obstacleAt(collector, claim, null, true) != null) {
                        continue;
                    }
                    collector.addPiece(new PoolElementStructurePiece(
                            context.structureTemplateManager(), dockElement, pivot,
                            0, rotation, claim, LiquidSettings.IGNORE_WATERLOGGING
                    ));
                    // Paths start one block inland of the dock's land end.
                    linkFrom.add(foot.relative(site.toWater().getOpposite(), 1));
                    reserved = claim;
                    docked = true;
                    Oceania.LOGGER.info(
                            "[village] {} dock seated {} blocks inland and {} along the shore, land end at y={} (sea {}){}",
                            context.chunkPos(), back, sideways[i],
                            groundAt(context, foot), sea,
                            isDry(context, foot) ? "" : "  <- WET FOOTED, nowhere dry was clear"
                    );
                }
            }
        }
        if (!docked) {
            Oceania.LOGGER.info(
                    "[village] {} has no dock: every landward offset collided with a piece already placed",
                    context.chunkPos()
            );
        }

        // Required groups go first and the generic refill second, so required buildings get first
        // pick of the rings round the centre.
        topUpRequired(context, collector, centre, linkFrom, lost);
        refill(context, collector, centre, linkFrom, lost.other());

        // Shore buildings start clockwise of the sea direction and alternate sides.
        Direction across = site.toWater().getClockWise();
        for (List<Identifier> options : shoreBuildings) {
            if (options.isEmpty()) continue;
            // The choice depends only on the chunk; chunk (3, -2) with three options gives
            // floorMod(91, 3) = 1.
            Identifier id = options.get(Math.floorMod(
                    context.chunkPos().x() * 31 + context.chunkPos().z(),
                    options.size()
            ));
            // Rigid, so the building keeps its own shape rather than following the terrain.
            StructurePoolElement element = StructurePoolElement.single(id.toString())
                    .apply(StructureTemplatePool.Projection.RIGID);
            BlockPos stood = tryShoreBuilding(context, collector, element, rotation, site, across, centre);
            if (stood != null) {
                linkFrom.add(stood);
            } else {
                Oceania.LOGGER.info(
                        "[village] {} found no dry, clear spot for {}, either side of the dock",
                        context.chunkPos(), id
                );
            }
            across = across.getOpposite();
        }

        // Built once from the jigsaw's path pieces, so links laid in the loop below still aim at
        // the original network rather than at one another.
        List<BoundingBox> network = jigsawPaths(collector);
        for (BlockPos from : linkFrom) {
            // Each link aims at the middle of the nearest path piece, or at the centre when there
            // is no path at all.
            linkToVillage(context, collector, from, aimFor(network, from, centre), network, reserved);
        }
    }

    /**
     * byGroup counts lost buildings per required group, in the order of the required list; other
     * counts losses outside every group.
     */
    private record Losses(int[] byGroup, int other) {
    }

    /**
     * Counts one lost building under its required group, or under other when groupOf finds none.
     */
    private void count(int[] byGroup, int[] other, String id) {
        int group = groupOf(id);
        if (group >= 0) {
            byGroup[group]++;
        } else {
            other[0]++;
        }
    }

    /**
     * Puts back up to MAX_REPLACED buildings that belonged to no required group. Each is drawn
     * from a list where every hut appears once per weight, excluding shore buildings, grouped
     * buildings, non-rigid elements and templates with no door.
     */
    private void refill(
            Structure.GenerationContext context,
            StructurePiecesBuilder collector,
            BlockPos centre,
            List<BlockPos> linkFrom,
            int lostOther
    ) {
        if (lostOther <= 0) return;
        int want = Math.min(lostOther, MAX_REPLACED);
        List<StructurePoolElement> draw = new ArrayList<>();
        // lookupOrThrow throws when the registry lacks the template pool registry; a missing huts
        // pool just leaves the draw empty.
        context.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL).get(HUTS).ifPresent(pool -> {
            for (Pair<StructurePoolElement, Integer> entry : pool.value().getTemplates()) {
                StructurePoolElement element = entry.getFirst();
                String id = idOf(element);
                if (!(element instanceof SinglePoolElement)) continue;
                if (isShore(id) || groupOf(id) >= 0) continue;
                if (element.getProjection() != StructureTemplatePool.Projection.RIGID) continue;
                if (doorwayOf(context, element) == null) continue;
                // Repeating each element by its weight makes the later index draw weighted.
                for (int w = 0; w < entry.getSecond(); w++) draw.add(element);
            }
        });
        if (draw.isEmpty()) {
            Oceania.LOGGER.info(
                    "[village] {} refill: nothing in the hut pool to draw, {} building(s) stay lost",
                    context.chunkPos(), lostOther
            );
            return;
        }
        // Path columns are taken once, so buildings added in the loop do not change door ranking
        // for later ones.
        Set<Long> paths = pathColumns(context, collector, true);
        int added = 0;
        for (int n = 0; n < want; n++) {
            // Each draw is seeded from the centre moved by (n, 0, n) and the world seed, so the
            // same village redraws the same huts.
            long seed = Mth.getSeed(centre.offset(n, 0, n)) ^ context.seed();
            StructurePoolElement element = draw.get((int) Math.floorMod(seed, (long) draw.size()));
            // The nudge starts at 3, so refills start on different spokes from the first required
            // buildings.
            BlockPos stood = tryNearCentre(context, collector, element, centre, n + 3, paths, doorwayOf(context, element));
            if (stood != null) {
                linkFrom.add(stood);
                added++;
            }
        }
        Oceania.LOGGER.info(
                "[village] {} refill: the land test dropped {} building(s) of no required kind, put back {}",
                context.chunkPos(), lostOther, added
        );
    }

    /**
     * Raises each required group to its target. The target is the larger of the group's minimum
     * and what is present plus the group's losses, capped at MAX_REPLACED. With minimum 2, one
     * present and 3 lost, the target is 4, so up to three are added.
     */
    private void topUpRequired(
            Structure.GenerationContext context,
            StructurePiecesBuilder collector,
            BlockPos centre,
            List<BlockPos> linkFrom,
            Losses lost
    ) {
        // Path columns are taken once for all groups.
        Set<Long> paths = pathColumns(context, collector, true);
        for (int g = 0; g < required.size(); g++) {
            Requirement want = required.get(g);
            if (want.buildings().isEmpty()) continue;
            int have = 0;
            // A piece counts when its element string contains the path of any building in the
            // group; the break counts each piece once.
            for (StructurePiece piece : collector.build().pieces()) {
                if (!(piece instanceof PoolElementStructurePiece pool)) continue;
                String id = pool.getElement().toString();
                for (Identifier kind : want.buildings()) {
                    if (id.contains(kind.getPath())) {
                        have++;
                        break;
                    }
                }
            }
            String label = want.buildings().get(0).getPath();
            int target = Math.max(want.minimum(), have + Math.min(lost.byGroup()[g], MAX_REPLACED));
            if (have >= target) {
                Oceania.LOGGER.info("[village] {} has {} of {}, no top-up needed", context.chunkPos(), have, label);
                continue;
            }
            int added = 0;
            for (int n = 0; n < target - have; n++) {
                // Cycles through the group's buildings, so a group of two alternates between them.
                Identifier id = want.buildings().get(n % want.buildings().size());
                StructurePoolElement element = StructurePoolElement.single(id.toString())
                        .apply(StructureTemplatePool.Projection.RIGID);
                // The nudge grows with each addition, starting at the count already present, so
                // successive additions try spokes in a different order and are shifted sideways.
                BlockPos stood = tryNearCentre(context, collector, element, centre, n + have, paths,
                        doorwayOf(context, element));
                if (stood != null) {
                    linkFrom.add(stood);
                    added++;
                }
            }
            Oceania.LOGGER.info(
                    "[village] {} had {} of {} ({} dropped by the land test), added {} to reach {}",
                    context.chunkPos(), have, label, lost.byGroup()[g], added, target
            );
        }
    }

    /**
     * A footprint is seated when no column stands more than 1 above the seat, none falls more than
     * slope below it, and the rings around it stay low enough.
     */
    private static boolean seated(Structure.GenerationContext context, BoundingBox bounds, Under under, int seat,
            int slope) {
        return under.high() <= seat + 1
                && under.low() >= seat - slope
                && rectangleLevel(context, bounds, seat);
    }

    // the ground in the rings around the footprint may rise only a little above the seat
    private static boolean rectangleLevel(Structure.GenerationContext context, BoundingBox bounds, int bedY) {
        // Rings 1 to 5 out from the box, each with limit bedY plus RING_RISE for that ring; at
        // ring 3 the limit is bedY + 3.
        for (int d = 1; d <= CARVE_RING; d++) {
            int limit = bedY + RING_RISE[d - 1];
            int x0 = bounds.minX() - d;
            int x1 = bounds.maxX() + d;
            int z0 = bounds.minZ() - d;
            int z1 = bounds.maxZ() + d;
            // North and south edges, every other column including the corners.
            for (int x = x0; x <= x1; x += 2) {
                if (groundAt(context, new BlockPos(x, 0, z0)) > limit
                        || groundAt(context, new BlockPos(x, 0, z1)) > limit) return false;
            }
            // West and east edges between the corners, every other column.
            for (int z = z0 + 1; z < z1; z += 2) {
                if (groundAt(context, new BlockPos(x0, 0, z)) > limit
                        || groundAt(context, new BlockPos(x1, 0, z)) > limit) return false;
            }
        }
        return true;
    }

    /**
     * A door as found in the unrotated template: the jigsaw's local cell and its front face.
     */
    private record Doorway(BlockPos local, Direction front) {
        /**
         * Rotates the local cell about the origin and adds the pivot, giving the door's world cell
         * for that rotation.
         */
        BlockPos cell(BlockPos pivot, Rotation rotation) {
            return StructureTemplate.transform(local, Mirror.NONE, rotation, BlockPos.ZERO).offset(pivot);
        }

        Direction facing(Rotation rotation) {
            return rotation.rotate(front);
        }
    }

    // the first horizontal jigsaw of the template is taken as its door
    private static Doorway doorwayOf(Structure.GenerationContext context, StructurePoolElement element) {
        // Returns null for anything but a single element and for templates with no horizontal
        // jigsaw; callers treat null as having no door.
        if (!(element instanceof SinglePoolElement single)) return null;
        StructureTemplate template = ((SinglePoolElementAccessor) single).oceania$template()
                .map(id -> context.structureTemplateManager().getOrCreate(id), t -> t);
        // The template is scanned unrotated, so the position and face are local and later turned
        // by Doorway.
        StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(Rotation.NONE);
        for (StructureTemplate.StructureBlockInfo info
                : template.filterBlocks(BlockPos.ZERO, settings, Blocks.JIGSAW)) {
            Direction front = JigsawBlock.getFrontFacing(info.state());
            if (front.getAxis().isHorizontal()) return new Doorway(info.pos(), front);
        }
        return null;
    }

    /**
     * Looks ahead of a door in a widening fan and returns the first distance at which a path
     * column appears, or -1. At distance 3 it tests the straight cell plus up to 3 cells to each
     * side, seven in all.
     */
    private static int pathAhead(Set<Long> paths, BlockPos door, Direction face, int limit) {
        Direction side = face.getClockWise();
        for (int ahead = 1; ahead <= limit; ahead++) {
            BlockPos on = door.relative(face, ahead);
            for (int lateral = 0; lateral <= ahead; lateral++) {
                if (paths.contains(pack(on.getX() + side.getStepX() * lateral, on.getZ() + side.getStepZ() * lateral))
                        || paths.contains(pack(on.getX() - side.getStepX() * lateral, on.getZ() - side.getStepZ() * lateral))) {
                    return ahead;
                }
            }
        }
        return -1;
    }

    /**
     * Lowest and highest surface height under a footprint.
     */
    private record Under(int low, int high) {
        int spread() {
            return high - low;
        }
    }

    /**
     * Probes every column of the footprint, so the cost grows with its area; the height caches
     * make repeated probes cheap.
     */
    private static Under groundUnder(Structure.GenerationContext context, BoundingBox bounds) {
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
            for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                int ground = groundAt(context, new BlockPos(x, 0, z));
                low = Math.min(low, ground);
                high = Math.max(high, ground);
            }
        }
        return new Under(low, high);
    }

    /**
     * Searches rings round the centre for a dry, fairly level spot that is clear of other pieces,
     * adds the building there and returns where a path to it should start, or null.
     */
    private BlockPos tryNearCentre(
            Structure.GenerationContext context,
            StructurePiecesBuilder collector,
            StructurePoolElement element,
            BlockPos centre,
            int nudge,
            Set<Long> paths,
            Doorway doorway
    ) {
        int rejectedWet = 0;
        int rejectedSlope = 0;
        int rejectedHit = 0;
        int rejectedRise = 0;
        int worst = Integer.MAX_VALUE;
        // Eight spokes, clockwise from north.
        int[][] spokes = {
                {0, -1}, {1, -1}, {1, 0}, {1, 1},
                {0, 1}, {-1, 1}, {-1, 0}, {-1, -1},
        };
        // Eleven rings, 14 to 44 blocks out.
        for (int out = BED_RING_MIN; out <= BED_RING_MAX; out += 3) {
            for (int s = 0; s < spokes.length; s++) {
                // The nudge rotates which spoke is tried first, so successive buildings spread
                // round the centre.
                int[] spoke = spokes[(s + nudge) % spokes.length];
                // The nudge also shifts the spot sideways by twice its value. With nudge 3, ring
                // 14 and spoke (1, 1), the spot is (20, 8) from the centre.
                BlockPos spot = centre.offset(spoke[0] * out + spoke[1] * nudge * 2, 0, spoke[1] * out - spoke[0] * nudge * 2);
                int ground = groundAt(context, spot);
                // A wet anchor is skipped without counting towards the logged rejections.
                if (!isDry(context, spot)) {
                    continue;
                }
                // Sinks the building by shoreGroundDelta so its floor meets the ground.
                int bottom = ground - this.shoreGroundDelta;
                // Direction of the spoke's larger component; anchor puts the building's edge on
                // that side at the spot, so the body lies towards the centre.
                Direction away = Math.abs(spoke[0]) >= Math.abs(spoke[1])
                        ? (spoke[0] >= 0 ? Direction.EAST : Direction.WEST)
                        : (spoke[1] >= 0 ? Direction.SOUTH : Direction.NORTH);

                // With FACE_PATHS off or no door, only NONE is tried.
                Rotation[] order = rankRotations(context, element, spot, bottom, away, centre, paths, doorway);
                for (Rotation rotation : order) {
                    BlockPos pivot = anchor(context, element, rotation, spot.atY(bottom), away, bottom);
                    BoundingBox bounds = element.getBoundingBox(context.structureTemplateManager(), pivot, rotation);
                    // With FACE_PATHS on, any wet column rejects; otherwise one column in twenty
                    // may be wet.
                    if (FACE_PATHS ? wetColumns(context, bounds) > 0 : !isDryFootprint(context, bounds)) {
                        rejectedWet++;
                        continue;
                    }
                    Under under = groundUnder(context, bounds);
                    worst = Math.min(worst, under.spread());
                    if (under.spread() > MAX_FOOTPRINT_SLOPE) {
                        rejectedSlope++;
                        continue;
                    }
                    // Lifts the building to its highest ground, minus the delta, so no column
                    // stands above the floor.
                    if (FACE_PATHS && under.high() != ground) {
                        int seat = under.high() - this.shoreGroundDelta;
                        pivot = pivot.atY(seat);
                        bounds = element.getBoundingBox(context.structureTemplateManager(), pivot, rotation);
                    }
                    // The box is grown by one block so buildings keep at least a block apart.
                    if (obstacleAt(collector, bounds.inflatedBy(1, 0, 1), null, true) != null) {
                        rejectedHit++;
                        continue;
                    }
                    // The rings are tested against the floor level, the box's bottom plus the
                    // delta.
                    if (LAND && !rectangleLevel(context, bounds, bounds.minY() + this.shoreGroundDelta)) {
                        rejectedRise++;
                        continue;
                    }
                    collector.addPiece(new PoolElementStructurePiece(
                            context.structureTemplateManager(), element, pivot,
                            this.shoreGroundDelta, rotation, bounds, LiquidSettings.APPLY_WATERLOGGING
                    ));
                    // Without a door, the path starts at the spot itself.
                    if (doorway == null) return spot.atY(ground);
                    BlockPos door = doorway.cell(pivot, rotation);
                    Direction front = doorway.facing(rotation);
                    BlockPos stepOut = door.relative(front);
                    Oceania.LOGGER.info(
                            "[village] {} top-up seated at {},{} rotation {}, door {},{} facing {}, path {} ahead",
                            context.chunkPos(), spot.getX(), spot.getZ(), rotation,
                            door.getX(), door.getZ(), front, pathAhead(paths, door, front, DOOR_REACH)
                    );
                    // The path starts on the cell just outside the door.
                    return stepOut.atY(groundAt(context, stepOut));
                }
            }
        }
        Oceania.LOGGER.info(
                "[village] {} found no spot near the centre: {} wet, {} too steep (flattest was {}), {} collided, {} walled in by the ground round them",
                context.chunkPos(), rejectedWet, rejectedSlope,
                worst == Integer.MAX_VALUE ? -1 : worst, rejectedHit, rejectedRise
        );
        return null;
    }

    // rotations whose door finds a path soonest come first, ties broken by closeness to the centre
    private Rotation[] rankRotations(
            Structure.GenerationContext context,
            StructurePoolElement element,
            BlockPos spot,
            int bottom,
            Direction away,
            BlockPos centre,
            Set<Long> paths,
            Doorway doorway
    ) {
        // The copy is ranked in place; with the feature off or no door, only NONE is returned.
        Rotation[] order = Rotation.values().clone();
        if (!FACE_PATHS || doorway == null) return new Rotation[]{Rotation.NONE};
        int[] ahead = new int[order.length];
        long[] toCentre = new long[order.length];
        for (int r = 0; r < order.length; r++) {
            BlockPos pivot = anchor(context, element, order[r], spot.atY(bottom), away, bottom);
            BlockPos door = doorway.cell(pivot, order[r]);
            int found = pathAhead(paths, door, doorway.facing(order[r]), DOOR_REACH);
            // A door that sees no path within DOOR_REACH sorts after every door that does.
            ahead[r] = found < 0 ? Integer.MAX_VALUE : found;
            toCentre[r] = Math.abs((long) door.getX() - centre.getX()) + Math.abs((long) door.getZ() - centre.getZ());
        }
        // Insertion sort, which is stable, so rotations with equal keys keep the order of
        // Rotation.values.
        for (int a = 1; a < order.length; a++) {
            for (int b = a; b > 0 && (ahead[b] < ahead[b - 1]
                    || ahead[b] == ahead[b - 1] && toCentre[b] < toCentre[b - 1]); b--) {
                Rotation swapR = order[b];
                order[b] = order[b - 1];
                order[b - 1] = swapR;
                int swapA = ahead[b];
                ahead[b] = ahead[b - 1];
                ahead[b - 1] = swapA;
                long swapC = toCentre[b];
                toCentre[b] = toCentre[b - 1];
                toCentre[b - 1] = swapC;
            }
        }
        return order;
    }

    /**
     * Collects the x-z columns of gravel blocks in each template, placed with the piece's position
     * and rotation. With pathOnly false, buildings' gravel is included too, which repair uses to
     * find gravel inside buildings.
     */
    private static Set<Long> pathColumns(Structure.GenerationContext context, StructurePiecesBuilder collector,
            boolean pathOnly) {
        Set<Long> columns = new HashSet<>();
        for (StructurePiece piece : collector.build().pieces()) {
            if (piece instanceof PoolElementStructurePiece pool && (!pathOnly || isPath(pool))) {
                columnsOf(context, pool, Blocks.GRAVEL, columns);
            }
        }
        return columns;
    }

    /**
     * World columns of the jigsaw blocks of every piece that is not a path; fillGaps treats these
     * as doorways.
     */
    private static Set<Long> doorColumns(Structure.GenerationContext context, StructurePiecesBuilder collector) {
        Set<Long> columns = new HashSet<>();
        for (StructurePiece piece : collector.build().pieces()) {
            if (piece instanceof PoolElementStructurePiece pool && !isPath(pool)) {
                columnsOf(context, pool, Blocks.JIGSAW, columns);
            }
        }
        return columns;
    }

    /**
     * Adds the world x-z column of each block of the given kind in the piece's template, placed
     * with its position and rotation; non-single elements add nothing.
     */
    private static void columnsOf(Structure.GenerationContext context, PoolElementStructurePiece pool, Block block,
            Set<Long> into) {
        if (!(pool.getElement() instanceof SinglePoolElement single)) return;
        StructureTemplate template = ((SinglePoolElementAccessor) single).oceania$template()
                .map(id -> context.structureTemplateManager().getOrCreate(id), t -> t);
        StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(pool.getRotation());
        for (StructureTemplate.StructureBlockInfo info : template.filterBlocks(pool.getPosition(), settings, block)) {
            into.add(pack(info.pos().getX(), info.pos().getZ()));
        }
    }

    // x in the high 32 bits, z in the low
    private static long pack(int x, int z) {
        // Masking z keeps its sign from spilling into the x bits; pack(1, -1) is
        // 0x00000001_FFFFFFFF.
        return (long) x << 32 | z & 0xffffffffL;
    }

    /**
     * The arithmetic shift restores the sign of x.
     */
    private static int unpackX(long key) {
        return (int) (key >> 32);
    }

    /**
     * Casting keeps the low 32 bits, which restores z with its sign.
     */
    private static int unpackZ(long key) {
        return (int) key;
    }

    /**
     * Splits the path columns into runs a walker can follow, joins each smaller run to the growing
     * main network from its nearest column, then calls repair.
     */
    private void stitchPaths(Structure.GenerationContext context, StructurePiecesBuilder collector) {
        Set<Long> columns = pathColumns(context, collector, true);
        if (columns.isEmpty()) {
            Oceania.LOGGER.info("[village] {} has no path of any kind: nothing to stitch or repair", context.chunkPos());
            return;
        }
        // split the path columns into runs a walker can follow without climbing more than a block
        List<Set<Long>> runs = new ArrayList<>();
        Set<Long> todo = new HashSet<>(columns);
        while (!todo.isEmpty()) {
            // The first column of each run depends on HashSet order, which does not change the
            // runs found.
            long seed = todo.iterator().next();
            todo.remove(seed);
            Set<Long> run = new HashSet<>();
            List<Long> stack = new ArrayList<>();
            stack.add(seed);
            run.add(seed);
            while (!stack.isEmpty()) {
                long at = stack.remove(stack.size() - 1);
                int x = unpackX(at);
                int z = unpackZ(at);
                int here = groundAt(context, new BlockPos(x, 0, z));
                for (Direction step : Direction.Plane.HORIZONTAL) {
                    int nx = x + step.getStepX();
                    int nz = z + step.getStepZ();
                    long next = pack(nx, nz);
                    // A neighbour joins only if it is a path column not yet taken and its ground
                    // differs by at most MAX_RISE.
                    if (!todo.contains(next)
                            || Math.abs(groundAt(context, new BlockPos(nx, 0, nz)) - here) > MAX_RISE) continue;
                    todo.remove(next);
                    run.add(next);
                    stack.add(next);
                }
            }
            runs.add(run);
        }
        // A single run needs no stitching, but repair still runs.
        if (runs.size() <= 1) {
            Oceania.LOGGER.info("[village] {} path network is already one run of {} blocks", context.chunkPos(),
                    columns.size());
        } else {
            // Largest run first; it becomes the main network.
            runs.sort((a, b) -> Integer.compare(b.size(), a.size()));
            Set<Long> main = new HashSet<>(runs.get(0));
            int joined = 0;
            // The main network grows as runs join, so later runs can link to any run already
            // joined.
            for (int n = 1; n < runs.size() && n <= MAX_STITCHES; n++) {
                Set<Long> run = runs.get(n);
                // One-column boxes that serve only as x-z targets for arrived and aimFor.
                List<BoundingBox> target = new ArrayList<>();
                for (long key : main) {
                    int x = unpackX(key);
                    int z = unpackZ(key);
                    target.add(new BoundingBox(x, context.chunkGenerator().getMinY(), z, x,
                            context.chunkGenerator().getMinY(), z));
                }
                // Tests every pair of columns, so the cost grows with run size times network size.
                long best = run.iterator().next();
                long bestDistance = Long.MAX_VALUE;
                for (long from : run) {
                    for (long to : main) {
                        long dx = (long) unpackX(from) - unpackX(to);
                        long dz = (long) unpackZ(from) - unpackZ(to);
                        long d = dx * dx + dz * dz;
                        if (d < bestDistance) {
                            bestDistance = d;
                            best = from;
                        }
                    }
                }
                BlockPos from = new BlockPos(unpackX(best), 0, unpackZ(best));
                from = from.atY(groundAt(context, from));
                // Passing from as the fallback centre is never used, since target is never empty;
                // aimFor returns the nearest main column.
                linkToVillage(context, collector, from, aimFor(target, from, from), target, null);
                // The run counts as joined even if its link was cut short.
                main.addAll(run);
                joined++;
            }
            Oceania.LOGGER.info(
                    "[village] {} path network was in {} runs ({} blocks); joined {}",
                    context.chunkPos(), runs.size(), columns.size(), joined
            );
        }
        repair(context, collector);
    }

    /**
     * Counts from one repair: run gaps and doorway gaps filled, stub path pieces dropped and their
     * columns.
     */
    private record Repairs(int runGaps, int doorGaps, int stubPieces, int stubColumns) {
        Repairs plus(Repairs other) {
            return new Repairs(runGaps + other.runGaps, doorGaps + other.doorGaps, stubPieces + other.stubPieces,
                    stubColumns + other.stubColumns);
        }
    }

    /**
     * Fills one-block gaps, then prunes dead ends against a fresh path set that includes the new
     * fill pieces, and logs the totals.
     */
    private Repairs repair(Structure.GenerationContext context, StructurePiecesBuilder collector) {
        Set<Long> paths = pathColumns(context, collector, true);
        // Gravel of all pieces minus the path gravel leaves gravel laid inside buildings, which
        // counts as paved for gaps.
        Set<Long> buildings = pathColumns(context, collector, false);
        buildings.removeAll(paths);
        Repairs repairs = fillGaps(context, collector, paths, buildings, doorColumns(context, collector));
        repairs = repairs.plus(pruneStubs(context, collector, pathColumns(context, collector, true)));
        Oceania.LOGGER.info(
                "[village] {} path repair: {} run gap(s) filled, {} doorway gap(s) filled, {} stub column(s) removed in {} piece(s)",
                context.chunkPos(), repairs.runGaps(), repairs.doorGaps(), repairs.stubColumns(), repairs.stubPieces()
        );
        return repairs;
    }

    // lays single path blocks into one-block gaps of a run and between a doorway and a path beside it
    private Repairs fillGaps(Structure.GenerationContext context, StructurePiecesBuilder collector, Set<Long> paths,
            Set<Long> buildings, Set<Long> doors) {
        // Builds the same path segment element as linkToVillage.
        StructurePoolElement segment = StructurePoolElement.single(pathLink.toString())
                .apply(StructureTemplatePool.Projection.TERRAIN_MATCHING);
        Set<Long> paved = new HashSet<>(paths);
        paved.addAll(buildings);
        Set<Long> bare = new HashSet<>();
        // Bare columns are unpaved neighbours of paved ones, the only places a one-block gap can
        // be.
        for (long key : paved) {
            for (Direction step : Direction.Plane.HORIZONTAL) {
                long next = pack(unpackX(key) + step.getStepX(), unpackZ(key) + step.getStepZ());
                if (!paved.contains(next)) {
                    bare.add(next);
                }
            }
        }
        int runGaps = 0;
        int doorGaps = 0;
        for (long key : bare) {
            int x = unpackX(key);
            int z = unpackZ(key);
            BlockPos here = new BlockPos(x, 0, z);
            if (LAND && !isDry(context, here)) continue;
            int ground = groundAt(context, here);
            // A doorway column is paved only if a path beside it differs in ground by at most
            // MAX_RISE.
            if (doors.contains(key)) {
                boolean joinsAPath = false;
                for (Direction step : Direction.Plane.HORIZONTAL) {
                    BlockPos side = here.relative(step);
                    if (paths.contains(pack(side.getX(), side.getZ()))
                            && Math.abs(groundAt(context, side) - ground) <= MAX_RISE) {
                        joinsAPath = true;
                        break;
                    }
                }
                if (!joinsAPath) continue;
                // paths and paved are updated as blocks are laid, so later bare columns see the
                // new ones.
                lay(context, collector, segment, here.atY(ground), ground);
                paths.add(key);
                paved.add(key);
                doorGaps++;
                continue;
            }
            // A run gap has paved columns on both opposite sides; x is preferred when both axes
            // qualify. For example, paved (5,7) and (7,7) make (6,7) a gap if both ends are within
            // 1 of its ground.
            boolean acrossX = paved.contains(pack(x + 1, z)) && paved.contains(pack(x - 1, z));
            boolean acrossZ = paved.contains(pack(x, z + 1)) && paved.contains(pack(x, z - 1));
            if (!acrossX && !acrossZ) continue;
            BlockPos a = acrossX ? new BlockPos(x + 1, 0, z) : new BlockPos(x, 0, z + 1);
            BlockPos b = acrossX ? new BlockPos(x - 1, 0, z) : new BlockPos(x, 0, z - 1);
            if (Math.abs(groundAt(context, a) - ground) <= MAX_RISE && Math.abs(groundAt(context, b) - ground) <= MAX_RISE) {
                lay(context, collector, segment, here.atY(ground), ground);
                paths.add(key);
                paved.add(key);
                runGaps++;
            }
        }
        return new Repairs(runGaps, doorGaps, 0, 0);
    }

    /**
     * Adds the segment with no rotation at height y and a ground level delta of 0.
     */
    private void lay(Structure.GenerationContext context, StructurePiecesBuilder collector, StructurePoolElement segment,
            BlockPos at, int ground) {
        // With NORTH, the segment's minimum-z edge sits on at, centred along x.
        BlockPos origin = anchor(context, segment, Rotation.NONE, at, Direction.NORTH, ground);
        BoundingBox box = segment.getBoundingBox(context.structureTemplateManager(), origin, Rotation.NONE);
        collector.addPiece(new PoolElementStructurePiece(
                context.structureTemplateManager(), segment, origin, 0,
                Rotation.NONE, box, LiquidSettings.APPLY_WATERLOGGING
        ));
    }

    // peels dead-end path columns that lead to no building, then drops path pieces made only of them
    private static Repairs pruneStubs(Structure.GenerationContext context, StructurePiecesBuilder collector,
            Set<Long> paths) {
        // Box of every non-path piece, including villager, cat and torch pieces; a column near any
        // of them is never peeled.
        List<BoundingBox> buildings = new ArrayList<>();
        for (StructurePiece piece : collector.build().pieces()) {
            if (piece instanceof PoolElementStructurePiece pool && !isPath(pool)) {
                buildings.add(piece.getBoundingBox());
            }
        }
        Set<Long> live = new HashSet<>(paths);
        Set<Long> stubs = new HashSet<>();
        for (int round = 0; round < MAX_STUB_ROUNDS; round++) {
            Set<Long> tips = new HashSet<>();
            for (long key : live) {
                // Columns that reach a building are never tips, so paths leading to buildings
                // survive.
                if (atBuilding(buildings, key)) continue;
                int neighbours = 0;
                for (Direction step : Direction.Plane.HORIZONTAL) {
                    if (live.contains(pack(unpackX(key) + step.getStepX(), unpackZ(key) + step.getStepZ()))) {
                        neighbours++;
                    }
                }
                // A column with at most one live neighbour is a dead end; an isolated column has
                // none.
                if (neighbours <= 1) {
                    tips.add(key);
                }
            }
            // Stops as soon as a round finds no tips.
            if (tips.isEmpty()) break;
            live.removeAll(tips);
            stubs.addAll(tips);
        }
        if (stubs.isEmpty()) {
            return new Repairs(0, 0, 0, 0);
        }
        List<StructurePiece> keep = new ArrayList<>();
        int dropped = 0;
        int droppedColumns = 0;
        for (StructurePiece piece : collector.build().pieces()) {
            // A path piece is dropped only when every one of its gravel columns was peeled, so
            // pieces that also carry live path stay.
            if (piece instanceof PoolElementStructurePiece pool && isPath(pool) && dropped < MAX_STUBS_PRUNED) {
                Set<Long> own = new HashSet<>();
                columnsOf(context, pool, Blocks.GRAVEL, own);
                // A piece with no gravel is never dropped.
                if (!own.isEmpty() && stubs.containsAll(own)) {
                    dropped++;
                    droppedColumns += own.size();
                    continue;
                }
            }
            keep.add(piece);
        }
        // The builder is rebuilt only when something was dropped.
        if (dropped > 0) {
            collector.clear();
            for (StructurePiece piece : keep) {
                collector.addPiece(piece);
            }
        }
        return new Repairs(0, 0, dropped, droppedColumns);
    }

    /**
     * True when the column lies within BUILDING_REACH of any box, on both x and z.
     */
    private static boolean atBuilding(List<BoundingBox> buildings, long key) {
        int x = unpackX(key);
        int z = unpackZ(key);
        for (BoundingBox box : buildings) {
            if (x >= box.minX() - BUILDING_REACH && x <= box.maxX() + BUILDING_REACH
                    && z >= box.minZ() - BUILDING_REACH && z <= box.maxZ() + BUILDING_REACH) {
                return true;
            }
        }
        return false;
    }

    /**
     * Boxes of all path pieces in the builder at the time of the call.
     */
    private static List<BoundingBox> jigsawPaths(StructurePiecesBuilder collector) {
        List<BoundingBox> out = new ArrayList<>();
        for (StructurePiece piece : collector.build().pieces()) {
            if (piece instanceof PoolElementStructurePiece pool && isPath(pool)) {
                out.add(piece.getBoundingBox());
            }
        }
        return out;
    }

    /**
     * True when the x-z position lies inside any box; height is ignored.
     */
    private static boolean arrived(List<BoundingBox> network, BlockPos at) {
        for (BoundingBox box : network) {
            if (at.getX() >= box.minX() && at.getX() <= box.maxX() && at.getZ() >= box.minZ() && at.getZ() <= box.maxZ()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paths, villagers, cats and torches are told apart only by substrings of the element's
     * string.
     */
    private static boolean isPath(PoolElementStructurePiece piece) {
        return piece.getElement().toString().contains("/path_");
    }

    /**
     * Furniture covers paths, villagers, cats and torches.
     */
    private static boolean isFurniture(PoolElementStructurePiece piece) {
        String id = piece.getElement().toString();
        return id.contains("/path_") || id.contains("/villager_") || id.contains("/cat_") || id.contains("/torch_");
    }

    /**
     * Any pool piece that is not furniture counts as a building, including docks and shore
     * buildings.
     */
    private static boolean isBuilding(StructurePiece piece) {
        return piece instanceof PoolElementStructurePiece pool && !isFurniture(pool);
    }

    /**
     * Returns the middle of the path box whose middle is nearest, or centre when the network is
     * empty, at centre's height.
     */
    private static BlockPos aimFor(List<BoundingBox> network, BlockPos from, BlockPos centre) {
        BoundingBox best = null;
        long bestDistance = Long.MAX_VALUE;
        for (BoundingBox path : network) {
            // Integer halving of minX plus maxX rounds towards zero, so a box spanning 3..6 has
            // middle 4.
            long x = (path.minX() + path.maxX()) / 2L - from.getX();
            long z = (path.minZ() + path.maxZ()) / 2L - from.getZ();
            long distance = x * x + z * z;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = path;
            }
        }
        if (best == null) return centre;
        return new BlockPos((best.minX() + best.maxX()) / 2, centre.getY(), (best.minZ() + best.maxZ()) / 2);
    }

    /**
     * Returns the first claimed box that overlaps in x and z, ignoring height.
     */
    private static BoundingBox footprintClash(List<BoundingBox> claimed, BoundingBox box) {
        for (BoundingBox claim : claimed) {
            if (claim.intersects(box.minX(), box.minZ(), box.maxX(), box.maxZ())) return claim;
        }
        return null;
    }

    /**
     * Lets each building claim its x-z footprint in piece order; a later building on a claimed
     * footprint is dropped, along with markers whose lowest corner lies in its box. Paths and
     * torches are never dropped here.
     */
    private static void separateBuildings(
            Structure.GenerationContext context,
            StructurePiecesBuilder collector
    ) {
        if (!SEPARATE) {
            Oceania.LOGGER.info("[village] {} footprint rule off (-Doceania.village.separate=false)", context.chunkPos());
            return;
        }
        List<StructurePiece> pieces = collector.build().pieces();
        boolean[] drop = new boolean[pieces.size()];
        List<BoundingBox> claimed = new ArrayList<>();
        List<BoundingBox> lost = new ArrayList<>();
        for (int n = 0; n < pieces.size(); n++) {
            StructurePiece piece = pieces.get(n);
            // Only buildings claim or lose footprints.
            if (!isBuilding(piece)) {
                continue;
            }
            BoundingBox box = piece.getBoundingBox();
            // Earlier pieces win, so the jigsaw's start piece, placed first, keeps its ground.
            if (footprintClash(claimed, box) == null) {
                claimed.add(box);
            } else {
                drop[n] = true;
                lost.add(box);
            }
        }
        if (lost.isEmpty()) {
            Oceania.LOGGER.info(
                    "[village] {} no building stands on another: {} footprint(s) claimed",
                    context.chunkPos(), claimed.size()
            );
            return;
        }

        int markers = 0;
        // Label that lets the inner loop move to the next piece once a marker is dropped.
        l:
        for (int n = 0; n < pieces.size(); n++) {
            StructurePiece piece = pieces.get(n);
            // Only non-path furniture that is still kept is tested.
            if (drop[n] || isBuilding(piece) || !(piece instanceof PoolElementStructurePiece pool) || isPath(pool)) {
                continue;
            }
            BoundingBox box = piece.getBoundingBox();
            for (BoundingBox gone : lost) {
                // A marker belongs to a dropped building when its lowest corner lies inside that
                // building's box.
                if (gone.isInside(box.minX(), box.minY(), box.minZ())) {
                    drop[n] = true;
                    markers++;
                    continue l;
                }
            }
        }
        List<StructurePiece> keep = new ArrayList<>(pieces.size());
        for (int n = 0; n < pieces.size(); n++) {
            if (!drop[n]) keep.add(pieces.get(n));
        }
        // The builder is rebuilt from the kept pieces in their original order.
        collector.clear();
        for (StructurePiece piece : keep) {
            collector.addPiece(piece);
        }
        Oceania.LOGGER.info(
                "[village] {} separated: dropped {} building(s) standing on ground already claimed and {} marker(s) inside them, {} footprint(s) kept",
                context.chunkPos(), lost.size(), markers, claimed.size()
        );
    }

    // buildings block on their footprint alone, other pieces only where the boxes truly overlap; paths never block
    private static StructurePiece obstacleAt(
            StructurePiecesBuilder collector,
            BoundingBox footprint,
            BoundingBox reserved,
            boolean ownFootprintOnly
    ) {
        // Returns the first blocking piece in builder order, or null.
        for (StructurePiece piece : collector.build().pieces()) {
            BoundingBox box = piece.getBoundingBox();
            // The dock's claim is skipped by equality of boxes, so paths can start beside and walk
            // over it.
            if (reserved != null && box.equals(reserved)) continue;
            if (!box.intersects(footprint.minX(), footprint.minZ(), footprint.maxX(), footprint.maxZ())) continue;
            // With ownFootprintOnly and the footprint rule on, a building overlapping in x and z
            // blocks, whatever its height.
            if (ownFootprintOnly && SEPARATE && isBuilding(piece)) return piece;
            // Otherwise pieces block only when the boxes overlap in 3D.
            if (!box.intersects(footprint)) continue;
            // Path pieces never block.
            if (piece instanceof PoolElementStructurePiece pool && isPath(pool)) continue;
            return piece;
        }
        return null;
    }

    /**
     * Dry when the WORLD_SURFACE_WG and OCEAN_FLOOR_WG heightmap tests stop at the same block; a
     * different block, such as water above the floor, makes the column wet.
     */
    private static boolean isDry(Structure.GenerationContext context, BlockPos pos) {
        int solid = columnHeight(context, pos.getX(), pos.getZ(), Heightmap.Types.WORLD_SURFACE_WG);
        int floor = columnHeight(context, pos.getX(), pos.getZ(), Heightmap.Types.OCEAN_FLOOR_WG);
        return solid == floor;
    }

    // samples the base column once and caches both heights for it
    private static int columnHeight(
            Structure.GenerationContext context,
            int x,
            int z,
            Heightmap.Types type
    ) {
        // The cache key holds only x and z, so results are valid only until forgetColumns clears
        // them.
        Long2IntMap cache = type == Heightmap.Types.WORLD_SURFACE_WG ? SURFACE_HEIGHTS.get() : FLOOR_HEIGHTS.get();
        long key = pack(x, z);
        int known = cache.get(key);
        // Integer.MIN_VALUE marks a miss, since the maps return it for absent keys.
        if (known != Integer.MIN_VALUE) return known;

        NoiseColumn column = context.chunkGenerator().getBaseColumn(x, z, context.heightAccessor(), context.randomState());
        int top = context.heightAccessor().getMaxY();
        int bottom = context.heightAccessor().getMinY();
        int surface = bottom;
        int floor = bottom;
        Predicate<BlockState> surfaceTest = Heightmap.Types.WORLD_SURFACE_WG.isOpaque();
        Predicate<BlockState> floorTest = Heightmap.Types.OCEAN_FLOOR_WG.isOpaque();
        boolean surfaceFound = false;
        // A single scan down from the top records the first block passing the surface test and
        // stops at the first passing the floor test.
        for (int y = top; y >= bottom; y--) {
            BlockState state = column.getBlock(y);
            if (!surfaceFound && surfaceTest.test(state)) {
                surface = y;
                surfaceFound = true;
            }
            // The floor ends the scan; a column with no passing block keeps the bottom for both
            // heights.
            if (floorTest.test(state)) {
                floor = y;
                break;
            }
        }
        // Both heights are stored together, so a later request for the other type costs no second
        // scan.
        SURFACE_HEIGHTS.get().put(key, surface);
        FLOOR_HEIGHTS.get().put(key, floor);
        return type == Heightmap.Types.WORLD_SURFACE_WG ? surface : floor;
    }

    /**
     * One pair of caches per thread, so threads generating at once never share entries.
     */
    private static final ThreadLocal<Long2IntMap> SURFACE_HEIGHTS =
            ThreadLocal.withInitial(HutVillageStructure::newHeightCache);
    private static final ThreadLocal<Long2IntMap> FLOOR_HEIGHTS =
            ThreadLocal.withInitial(HutVillageStructure::newHeightCache);

    private static Long2IntMap newHeightCache() {
        Long2IntOpenHashMap map = new Long2IntOpenHashMap();
        // No height in the world reaches Integer.MIN_VALUE, so it serves as the miss marker.
        map.defaultReturnValue(Integer.MIN_VALUE);
        return map;
    }

    /**
     * Clears only the calling thread's caches.
     */
    private static void forgetColumns() {
        SURFACE_HEIGHTS.get().clear();
        FLOOR_HEIGHTS.get().clear();
    }

    /**
     * Number of columns in the box's x-z footprint that isDry rejects.
     */
    private static int wetColumns(Structure.GenerationContext context, BoundingBox box) {
        int wet = 0;
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                if (!isDry(context, new BlockPos(x, 0, z))) {
                    wet++;
                }
            }
        }
        return wet;
    }

    // at most one column in twenty may be wet
    private static boolean isDryFootprint(Structure.GenerationContext context, BoundingBox box) {
        // A 10 by 10 footprint has 100 columns, so up to 5 wet ones still pass.
        int columns = (box.maxX() - box.minX() + 1) * (box.maxZ() - box.minZ() + 1);
        return wetColumns(context, box) * 20 <= columns;
    }

    /**
     * The surface height is the top block's y; over water it is the water's top.
     */
    private static int groundAt(Structure.GenerationContext context, BlockPos pos) {
        return columnHeight(context, pos.getX(), pos.getZ(), Heightmap.Types.WORLD_SURFACE_WG);
    }

    /**
     * Walks the jigsaw pieces in order and returns the buildings it lost by group. It drops path
     * pieces with any wet gravel column, drops wet buildings other than the hall, and keeps or
     * lifts buildings by how well they sit. Buildings still not seated at their highest ground are
     * dropped, though the hall is kept. Markers then follow their buildings.
     */
    private Losses groundBuildings(Structure.GenerationContext context, StructurePiecesBuilder collector) {
        // With the land test off, nothing is dropped and the losses are all zero.
        if (!LAND) {
            Oceania.LOGGER.info("[village] {} land test off (-Doceania.village.land=false)", context.chunkPos());
            return new Losses(new int[this.required.size()], 0);
        }
        List<StructurePiece> pieces = collector.build().pieces();
        List<StructurePiece> out = new ArrayList<>(pieces.size());
        List<BoundingBox> vacated = new ArrayList<>();
        List<BoundingBox> shiftedBoxes = new ArrayList<>();
        List<Integer> shiftedBy = new ArrayList<>();
        int[] lost = new int[this.required.size()];
        int[] lostOther = {0};
        int wetBuildings = 0;
        int reseated = 0;
        int uneven = 0;
        int wetPaths = 0;
        int hallKept = 0;
        boolean hallSeen = false;
        // Pieces that are not pool pieces pass through untouched.
        for (StructurePiece piece : pieces) {
            if (!(piece instanceof PoolElementStructurePiece pool)) {
                out.add(piece);
                continue;
            }
            // A path piece goes if any one of its gravel columns is wet.
            if (isPath(pool)) {
                Set<Long> own = new HashSet<>();
                columnsOf(context, pool, Blocks.GRAVEL, own);
                boolean wet = false;
                for (long key : own) {
                    if (!isDry(context, new BlockPos(unpackX(key), 0, unpackZ(key)))) {
                        wet = true;
                        break;
                    }
                }
                if (wet) {
                    wetPaths++;
                } else {
                    out.add(piece);
                }
                continue;
            }
            // Furniture and non-rigid buildings are kept as placed.
            if (!isBuilding(piece) || pool.getElement().getProjection() != StructureTemplatePool.Projection.RIGID) {
                out.add(piece);
                continue;
            }
            // the first building is the hall; it is never dropped
            boolean hall = !hallSeen;
            hallSeen = true;
            BoundingBox box = pool.getBoundingBox();
            String id = idOf(pool.getElement());
            // A non-hall building with any wet column is dropped and counted as lost.
            if (!hall && wetColumns(context, box) > 0) {
                wetBuildings++;
                vacated.add(box);
                count(lost, lostOther, id);
                continue;
            }
            // The floor is the box bottom plus the ground level delta.
            int floor = box.minY() + pool.getGroundLevelDelta();
            Under under = groundUnder(context, box);
            int slope = hall ? HALL_SPREAD_MAX : MAX_FOOTPRINT_SLOPE;
            // The hall may slope by HALL_SPREAD_MAX, other buildings by MAX_FOOTPRINT_SLOPE.
            if (seated(context, box, under, floor, slope)) {
                out.add(piece);
                continue;
            }
            // Tries lifting or lowering the floor to the highest ground. For box bottom 62 with
            // delta 1, the floor is 63; ground 63..66 fails there, since 66 is over 64, but seats
            // at 66 if the low column is within the slope and the rings pass, giving dy 3.
            int seat = under.high();
            if (!seated(context, box, under, seat, slope)) {
                // The hall is kept even when it fails, and the log flags it.
                if (hall) {
                    hallKept++;
                    Oceania.LOGGER.info(
                            "[village] {} hall {} kept on uneven ground: box {}..{} under floor {}",
                            context.chunkPos(), id, under.low(), under.high(), floor
                    );
                    out.add(piece);
                    continue;
                }
                uneven++;
                vacated.add(box);
                count(lost, lostOther, id);
                continue;
            }
            // dy may be negative, lowering a building that floated above its ground.
            int dy = seat - floor;
            PoolElementStructurePiece moved = new PoolElementStructurePiece(
                    context.structureTemplateManager(), pool.getElement(),
                    pool.getPosition().offset(0, dy, 0),
                    pool.getGroundLevelDelta(), pool.getRotation(),
                    box.moved(0, dy, 0), LiquidSettings.APPLY_WATERLOGGING
            );
            // Junctions move with the building so the ground adaptation around it follows the new
            // height.
            for (JigsawJunction junction : pool.getJunctions()) {
                moved.addJunction(new JigsawJunction(
                        junction.getSourceX(), junction.getSourceGroundY() + dy, junction.getSourceZ(),
                        junction.getDeltaY(), junction.getDestProjection()
                ));
            }
            shiftedBoxes.add(box);
            shiftedBy.add(dy);
            reseated++;
            if (DEBUG) {
                Oceania.LOGGER.info(
                        "[village] {} {} at {} re-seated by {} (ground {}..{}, floor was {})",
                        context.chunkPos(), id, box.getCenter().toShortString(), dy,
                        under.low(), under.high(), floor
                );
            }
            out.add(moved);
        }
        // Nothing changed, so the marker pass and the rebuild are skipped.
        if (wetBuildings + reseated + uneven + wetPaths == 0) {
            Oceania.LOGGER.info("[village] {} land test: every building dry and level as placed, no path in the water", context.chunkPos());
            return new Losses(lost, lostOther[0]);
        }
        // markers follow their building: dropped with it, or moved by the same amount
        List<StructurePiece> kept = new ArrayList<>(out.size());
        int markersDropped = 0;
        int markersMoved = 0;
        // A marker's box is matched by its lowest corner, and the first vacated or shifted box
        // containing it decides its fate.
        for (StructurePiece piece : out) {
            if (piece instanceof PoolElementStructurePiece pool && isMarker(pool)) {
                BoundingBox box = piece.getBoundingBox();
                boolean gone = false;
                for (BoundingBox vacant : vacated) {
                    if (vacant.isInside(box.minX(), box.minY(), box.minZ())) {
                        gone = true;
                        break;
                    }
                }
                if (gone) {
                    markersDropped++;
                    continue;
                }
                // A marker inside no shifted box keeps its place.
                int dy = 0;
                for (int i = 0; i < shiftedBoxes.size(); i++) {
                    BoundingBox old = shiftedBoxes.get(i);
                    if (old.isInside(box.minX(), box.minY(), box.minZ())) {
                        dy = shiftedBy.get(i);
                        break;
                    }
                }
                if (dy == 0) {
                    kept.add(piece);
                    continue;
                }
                markersMoved++;
                kept.add(new PoolElementStructurePiece(
                        context.structureTemplateManager(), pool.getElement(),
                        pool.getPosition().offset(0, dy, 0),
                        pool.getGroundLevelDelta(), pool.getRotation(),
                        box.moved(0, dy, 0), LiquidSettings.APPLY_WATERLOGGING
                ));
                continue;
            }
            kept.add(piece);
        }
        collector.clear();
        for (StructurePiece piece : kept) {
            collector.addPiece(piece);
        }
        Oceania.LOGGER.info(
                "[village] {} land test: {} building(s) dropped for standing in water, {} re-seated, {} dropped for ground the beard would wall in, {} path piece(s) dropped out of the water; {} marker(s) dropped, {} moved{}",
                context.chunkPos(), wetBuildings, reseated, uneven, wetPaths, markersDropped, markersMoved,
                hallKept > 0 ? "; THE HALL STANDS ON GROUND THAT FAILED" : ""
        );
        return new Losses(lost, lostOther[0]);
    }

    /**
     * Replaces a rigid building that has an identical building within TWIN_REACH with another hut
     * of the same group, turned so its door stays where the old one was.
     */
    private void varyTwins(Structure.GenerationContext context, StructurePiecesBuilder collector) {
        Optional<Holder.Reference<StructureTemplatePool>> huts =
                context.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL).get(HUTS);
        if (huts.isEmpty()) {
            Oceania.LOGGER.info("[village] {} no huts pool, twins left as drawn", context.chunkPos());
            return;
        }
        // Stock is each distinct rigid, non-shore hut with a door from the huts pool, so every
        // element later taken from it has a Doorway.
        List<StructurePoolElement> stock = new ArrayList<>();
        Set<String> stockIds = new HashSet<>();
        for (Pair<StructurePoolElement, Integer> entry : huts.get().value().getTemplates()) {
            StructurePoolElement element = entry.getFirst();
            String id = idOf(element);
            if (!(element instanceof SinglePoolElement)) continue;
            if (element.getProjection() != StructureTemplatePool.Projection.RIGID || isShore(id)) continue;
            if (doorwayOf(context, element) == null) continue;
            // Each template id enters the stock once, whatever its weight.
            if (stockIds.add(id)) stock.add(element);
        }
        List<StructurePiece> pieces = collector.build().pieces();
        List<StructurePiece> out = new ArrayList<>(pieces.size());
        List<PoolElementStructurePiece> seen = new ArrayList<>();
        List<BoundingBox> vacated = new ArrayList<>();
        List<StructurePiece> markers = new ArrayList<>();
        int pairs = 0;
        int redrawn = 0;
        for (int i = 0; i < pieces.size(); i++) {
            StructurePiece piece = pieces.get(i);
            if (!(piece instanceof PoolElementStructurePiece pool)
                    || !isBuilding(piece)
                    || pool.getElement().getProjection() != StructureTemplatePool.Projection.RIGID) {
                out.add(piece);
                continue;
            }
            String id = idOf(pool.getElement());
            List<PoolElementStructurePiece> near = new ArrayList<>();
            boolean twin = false;
            // Only buildings kept earlier in the order are compared, so the first of a pair stays
            // and the second is redrawn.
            for (PoolElementStructurePiece other : seen) {
                if (other.getBoundingBox().inflatedBy(TWIN_REACH).intersects(pool.getBoundingBox())) {
                    near.add(other);
                    twin |= idOf(other.getElement()).equals(id);
                }
            }
            PoolElementStructurePiece keep = pool;
            // Ids not in the stock, such as shore buildings, are never redrawn.
            if (twin && stockIds.contains(id)) {
                pairs++;
                // Pieces already decided plus those not yet visited, so the collision test sees
                // earlier replacements and later originals.
                List<StructurePiece> current = new ArrayList<>(out);
                current.addAll(pieces.subList(i + 1, pieces.size()));
                Redrawn drawn = redraw(context, current, pool, id, near, stock);
                if (drawn != null) {
                    keep = drawn.piece();
                    markers.addAll(drawn.markers());
                    vacated.add(pool.getBoundingBox());
                    redrawn++;
                    if (DEBUG) {
                        Oceania.LOGGER.info(
                                "[village] {} twin {} at {} re-drawn as {}",
                                context.chunkPos(), id, pool.getBoundingBox().getCenter().toShortString(),
                                idOf(keep.getElement())
                        );
                    }
                }
            }
            out.add(keep);
            // seen holds the replacement, so later twins are judged against what actually stands.
            seen.add(keep);
        }
        if (redrawn == 0) {
            Oceania.LOGGER.info("[village] {} twins: {} found, none re-drawn", context.chunkPos(), pairs);
            return;
        }

        // Markers inside replaced buildings are dropped, and the new buildings' markers are
        // appended at the end.
        List<StructurePiece> kept = new ArrayList<>(out.size() + markers.size());
        int dropped = 0;
        for (StructurePiece piece : out) {
            if (piece instanceof PoolElementStructurePiece pool && isMarker(pool)) {
                BoundingBox box = piece.getBoundingBox();
                boolean inside = false;
                for (BoundingBox gone : vacated) {
                    if (gone.isInside(box.minX(), box.minY(), box.minZ())) {
                        inside = true;
                        break;
                    }
                }
                if (inside) {
                    dropped++;
                    continue;
                }
            }
            kept.add(piece);
        }
        kept.addAll(markers);
        collector.clear();
        for (StructurePiece piece : kept) collector.addPiece(piece);
        Oceania.LOGGER.info(
                "[village] {} twins: {} found, {} re-drawn; {} marker(s) dropped with the old templates, {} placed by the new",
                context.chunkPos(), pairs, redrawn, dropped, markers.size()
        );
    }

    /**
     * A replacement piece and the markers drawn for its template.
     */
    private record Redrawn(PoolElementStructurePiece piece, List<StructurePiece> markers) {
    }

    // swaps a twin for another hut of the same group, turned so its door sits where the old one did
    private Redrawn redraw(
            Structure.GenerationContext context,
            List<StructurePiece> current,
            PoolElementStructurePiece old,
            String id,
            List<PoolElementStructurePiece> near,
            List<StructurePoolElement> stock
    ) {
        // A missing old door leaves the twin as it is.
        Doorway oldDoor = doorwayOf(context, old.getElement());
        if (oldDoor == null) return null;
        BlockPos doorCell = oldDoor.cell(old.getPosition(), old.getRotation());
        Direction doorFacing = oldDoor.facing(old.getRotation());
        // The old floor height, which the new piece and its markers keep.
        int groundY = old.getBoundingBox().minY() + old.getGroundLevelDelta();

        // Ids outside every group get -1 and can be swapped only for other ungrouped huts.
        int group = groupOf(id);
        Set<String> nearIds = new HashSet<>();
        for (PoolElementStructurePiece other : near) nearIds.add(idOf(other.getElement()));
        List<StructurePoolElement> options = new ArrayList<>();
        for (StructurePoolElement element : stock) {
            String candidate = idOf(element);
            // Excludes the twin's own id and any id standing nearby, so the swap cannot create a
            // new twin with a neighbour.
            if (candidate.equals(id) || nearIds.contains(candidate)) continue;
            if (groupOf(candidate) != group) continue;
            options.add(element);
        }
        if (options.isEmpty()) return null;
        // The first option tried depends on the old position and the world seed, and the loop
        // wraps round through all options.
        int start = (int) Math.floorMod(Mth.getSeed(old.getPosition()) ^ context.seed(), (long) options.size());
        for (int k = 0; k < options.size(); k++) {
            StructurePoolElement element = options.get((start + k) % options.size());
            Doorway door = doorwayOf(context, element);
            // Turns the new door to face where the old one faced.
            Rotation rotation = turn(door.front(), doorFacing);
            // Subtracting the rotated local door cell puts the new door on the old door's cell.
            BlockPos origin = doorCell.subtract(StructureTemplate.transform(door.local(), Mirror.NONE, rotation, BlockPos.ZERO));
            BoundingBox box = element.getBoundingBox(context.structureTemplateManager(), origin, rotation);
            // The first option whose box is clear is taken.
            if (blocked(current, old, box)) continue;
            PoolElementStructurePiece piece = new PoolElementStructurePiece(
                    context.structureTemplateManager(), element, origin,
                    groundY - box.minY(), rotation, box, LiquidSettings.APPLY_WATERLOGGING
            );

            // The old junctions are copied unchanged.
            for (JigsawJunction junction : old.getJunctions()) piece.addJunction(junction);
            return new Redrawn(piece, markersFor(context, element, origin, rotation, groundY));
        }
        return null;
    }

    /**
     * Tests a replacement's box against every other piece, skipping the old building and markers
     * inside it, since they go with it.
     */
    private static boolean blocked(List<StructurePiece> current, PoolElementStructurePiece old, BoundingBox box) {
        BoundingBox oldBox = old.getBoundingBox();
        for (StructurePiece piece : current) {
            if (piece == old) continue;
            BoundingBox other = piece.getBoundingBox();
            boolean ownFurniture = piece instanceof PoolElementStructurePiece pool
                    && isMarker(pool) && oldBox.isInside(other.minX(), other.minY(), other.minZ());
            if (ownFurniture) continue;
            // Other buildings block on x-z overlap alone, other pieces on a full 3D overlap.
            if (isBuilding(piece)
                    ? other.intersects(box.minX(), box.minZ(), box.maxX(), box.maxZ())
                    : other.intersects(box)) {
                return true;
            }
        }
        return false;
    }

    // draws a marker for each vertical jigsaw of the new template from the pool it names
    private static List<StructurePiece> markersFor(
            Structure.GenerationContext context,
            StructurePoolElement element,
            BlockPos origin,
            Rotation rotation,
            int groundY
    ) {
        // An element that is not single yields no markers.
        List<StructurePiece> markers = new ArrayList<>();
        if (!(element instanceof SinglePoolElement single)) return markers;
        StructureTemplate template = ((SinglePoolElementAccessor) single).oceania$template()
                .map(id -> context.structureTemplateManager().getOrCreate(id), t -> t);
        StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(rotation);
        Registry<StructureTemplatePool> pools = context.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL);
        for (StructureTemplate.StructureBlockInfo info : template.filterBlocks(origin, settings, Blocks.JIGSAW)) {
            Direction front = JigsawBlock.getFrontFacing(info.state());
            // Only vertical jigsaws with block data are used.
            if (!front.getAxis().isVertical() || info.nbt() == null) continue;
            // The pool name comes from the jigsaw's "pool" tag, falling back to minecraft:empty;
            // unparseable names and pools missing from the registry are skipped.
            Identifier poolId = Identifier.tryParse(info.nbt().getStringOr("pool", "minecraft:empty"));
            if (poolId == null) continue;
            Optional<Holder.Reference<StructureTemplatePool>> pool =
                    pools.get(ResourceKey.create(Registries.TEMPLATE_POOL, poolId));
            if (pool.isEmpty()) continue;
            List<StructurePoolElement> draw = new ArrayList<>();
            for (Pair<StructurePoolElement, Integer> entry : pool.get().value().getTemplates()) {
                for (int w = 0; w < entry.getSecond(); w++) draw.add(entry.getFirst());
            }
            if (draw.isEmpty()) continue;
            // The marker stands in the cell the jigsaw faces.
            BlockPos cell = info.pos().relative(front);
            // A weighted draw seeded by that cell and the world seed, so the choice repeats for
            // the same position.
            StructurePoolElement marker = draw.get((int) Math.floorMod(
                    Mth.getSeed(cell) ^ context.seed(), (long) draw.size()
            ));
            // The ground level delta is set so the marker's ground level matches groundY.
            BoundingBox box = marker.getBoundingBox(context.structureTemplateManager(), cell, rotation);
            markers.add(new PoolElementStructurePiece(
                    context.structureTemplateManager(), marker, cell,
                    groundY - box.minY(), rotation, box, LiquidSettings.APPLY_WATERLOGGING
            ));
        }
        return markers;
    }

    /**
     * For single elements, the template id as a string; the path, marker and furniture tests use
     * the element's own toString instead.
     */
    private static String idOf(StructurePoolElement element) {
        if (element instanceof SinglePoolElement single) {
            return ((SinglePoolElementAccessor) single).oceania$template()
                    .map(Identifier::toString, t -> element.toString());
        }
        return element.toString();
    }

    /**
     * Villager and cat pieces only; these follow their buildings when buildings are dropped, moved
     * or redrawn.
     */
    private static boolean isMarker(PoolElementStructurePiece piece) {
        String id = piece.getElement().toString();
        return id.contains("/villager_") || id.contains("/cat_");
    }

    /**
     * Exact match against the full id string; the first group containing the id wins, and -1 means
     * no group.
     */
    private int groupOf(String id) {
        for (int g = 0; g < required.size(); g++) {
            for (Identifier kind : required.get(g).buildings()) {
                if (kind.toString().equals(id)) return g;
            }
        }
        return -1;
    }

    /**
     * True when the id appears in any shore option list.
     */
    private boolean isShore(String id) {
        for (List<Identifier> group : shoreBuildings) {
            for (Identifier kind : group) {
                if (kind.toString().equals(id)) return true;
            }
        }
        return false;
    }

    // walks from the start towards the village a block at a time, laying path and stepping round obstacles
    private void linkToVillage(Structure.GenerationContext context, StructurePiecesBuilder collector, BlockPos from,
            BlockPos centre, List<BoundingBox> network, BoundingBox reserved) {
        // Each step heads along the larger of the x and z distances, or along the smaller one when
        // that step changes height less. Wet columns are stepped over unlaid, and an obstacle
        // makes the walk jump past its far side.
        StructurePoolElement segment = StructurePoolElement.single(pathLink.toString())
                .apply(StructureTemplatePool.Projection.TERRAIN_MATCHING);
        BlockPos at = from;
        int laid = 0;
        int skipped = 0;
        for (int step = 0; step < MAX_LINK_SEGMENTS; step++) {
            int dx = centre.getX() - at.getX();
            int dz = centre.getZ() - at.getZ();
            // With a network, it stops once standing inside any path box; without one, within
            // LINK_ARRIVED blocks of the target.
            boolean done = network.isEmpty() ? Math.abs(dx) + Math.abs(dz) <= LINK_ARRIVED : arrived(network, at);
            if (done) break;
            // Dominant axis; a tie goes to x.
            Direction straight = Math.abs(dx) >= Math.abs(dz)
                    ? (dx > 0 ? Direction.EAST : Direction.WEST)
                    : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
            // The other axis, or null when there is no distance left on it.
            Direction sideways = Math.abs(dx) >= Math.abs(dz)
                    ? (dz > 0 ? Direction.SOUTH : dz < 0 ? Direction.NORTH : null)
                    : (dx > 0 ? Direction.EAST : dx < 0 ? Direction.WEST : null);
            Direction towards = straight;
            // Prefers the sideways step only when its height change is strictly smaller.
            if (sideways != null) {
                int here = groundAt(context, at);
                if (Math.abs(groundAt(context, at.relative(sideways, LINK_SEGMENT)) - here)
                        < Math.abs(groundAt(context, at.relative(straight, LINK_SEGMENT)) - here)) {
                    towards = sideways;
                }
            }
            // Wet columns get no path but still use a step.
            if (LAND && !isDry(context, at)) {
                skipped++;
                at = at.relative(towards, LINK_SEGMENT);
                continue;
            }
            Rotation towardsRotation = facing(towards);
            int ground = groundAt(context, at);
            // The segment's back edge sits on the current column, facing the way it walks.
            BlockPos origin = anchor(context, segment, towardsRotation, at.atY(ground), towards.getOpposite(), ground);
            BoundingBox box = segment.getBoundingBox(context.structureTemplateManager(), origin, towardsRotation);
            // The dock's claim is ignored, and only true 3D overlaps block.
            StructurePiece obstacle = obstacleAt(collector, box, reserved, false);
            if (obstacle == null) {
                collector.addPiece(new PoolElementStructurePiece(
                        context.structureTemplateManager(), segment, origin,
                        0, towardsRotation, box, LiquidSettings.APPLY_WATERLOGGING
                ));
                laid++;
                at = at.relative(towards, LINK_SEGMENT);
                continue;
            }
            skipped++;
            BoundingBox wall = obstacle.getBoundingBox();
            // Blocks needed to step just past the obstacle's far side; heading east from x 10 past
            // a wall ending at 14 gives 5, landing on x 15, and heading west from x 10 past a wall
            // starting at 6 gives 5, landing on x 5.
            int clear = switch (towards) {
                case EAST -> wall.maxX() + 1 - at.getX();
                case WEST -> at.getX() - wall.minX() + 1;
                case SOUTH -> wall.maxZ() + 1 - at.getZ();
                default -> at.getZ() - wall.minZ() + 1;
            };
            // At least one block, so the walk always advances.
            at = at.relative(towards, Math.max(1, clear));
        }
        Oceania.LOGGER.info(
                "[village] path link from {},{} to {},{}: {} laid, {} skipped ({}% of the walk laid nothing)",
                from.getX(), from.getZ(), centre.getX(), centre.getZ(), laid, skipped,
                100 * skipped / Math.max(1, laid + skipped)
        );
    }

    /**
     * Searches both sides of the shore point, sideways then inland, for a dry, clear and level
     * spot facing the sea. It adds the building there and returns a path start one block inland of
     * the spot, or null.
     */
    private BlockPos tryShoreBuilding(
            Structure.GenerationContext context,
            StructurePiecesBuilder collector,
            StructurePoolElement element,
            Rotation rotation,
            Site site,
            Direction across,
            BlockPos centre
    ) {
        int rejectedAnchor = 0;
        int rejectedFootprint = 0;
        int rejectedCollision = 0;
        int rejectedUneven = 0;
        int driest = Integer.MAX_VALUE;
        String blockedBy = "nothing";
        // the first pass wants a fully dry footprint, the second allows one wet column in twenty
        for (int pass = LAND ? 0 : 1; pass < 2; pass++) {
            // The preferred side first, then the other.
            for (Direction side : new Direction[]{across, across.getOpposite()}) {
                for (int sideways = SHORE_SIDEWAYS_MIN; sideways <= SHORE_SIDEWAYS_MAX; sideways += 2) {
                    for (int inland = SHORE_INLAND_MIN; inland <= SHORE_INLAND_MAX; inland += 2) {
                        BlockPos spot = site.shore().relative(side, sideways)
                                .relative(site.toWater().getOpposite(), inland);
                        // Anchor columns must be dry; their ground sets the first seat.
                        int ground = columnHeight(context, spot.getX(), spot.getZ(), Heightmap.Types.WORLD_SURFACE_WG);
                        if (!isDry(context, spot)) {
                            rejectedAnchor++;
                            continue;
                        }
                        int bottom = ground - this.shoreGroundDelta;
                        BlockPos origin = anchor(context, element, rotation, spot.atY(bottom),
                                site.toWater().getOpposite(), bottom);
                        BoundingBox box = element.getBoundingBox(context.structureTemplateManager(), origin, rotation);
                        int wet = wetColumns(context, box);
                        driest = Math.min(driest, wet);
                        // The lenient pass allows one wet column in twenty; for 8 by 10, 80
                        // columns, up to 4.
                        int columns = (box.maxX() - box.minX() + 1) * (box.maxZ() - box.minZ() + 1);
                        if (pass == 0 ? wet > 0 : wet * 20 > columns) {
                            rejectedFootprint++;
                            continue;
                        }
                        // Grown by one block to keep a gap from other pieces.
                        StructurePiece blocker = obstacleAt(collector, box.inflatedBy(1, 0, 1), null, true);
                        if (blocker != null) {
                            rejectedCollision++;
                            if (blocker instanceof PoolElementStructurePiece pool) {
                                String id = pool.getElement().toString();
                                // The blocker name is cut to start at "hut_village/", or kept
                                // whole when that text is absent.
                                blockedBy = id.substring(Math.max(0, id.indexOf("hut_village/")));
                            } else {
                                blockedBy = blocker.getClass().getSimpleName();
                            }
                            continue;
                        }
                        Under under = groundUnder(context, box);
                        // The seat is the highest ground under the footprint.
                        int seat = under.high();
                        if (LAND && (under.spread() > MAX_FOOTPRINT_SLOPE || !rectangleLevel(context, box, seat))) {
                            rejectedUneven++;
                            continue;
                        }
                        // With the land test off, the seat stays at the anchor's ground.
                        if (!LAND) {
                            seat = ground;
                        }
                        // The building is moved to the seat when it differs from the anchor's
                        // ground.
                        if (seat != ground) {
                            origin = origin.atY(seat - this.shoreGroundDelta);
                            box = element.getBoundingBox(context.structureTemplateManager(), origin, rotation);
                        }
                        Oceania.LOGGER.info(
                                "[village] {} shore building seated, {} of {} columns wet, ground {}..{}, floor at {}",
                                context.chunkPos(), wet,
                                (box.maxX() - box.minX() + 1) * (box.maxZ() - box.minZ() + 1),
                                under.low(), under.high(), seat
                        );
                        collector.addPiece(new PoolElementStructurePiece(
                                context.structureTemplateManager(), element, origin,
                                this.shoreGroundDelta, rotation, box, LiquidSettings.APPLY_WATERLOGGING
                        ));
                        // The path to the building starts one block inland of its anchor spot.
                        return spot.relative(site.toWater().getOpposite(), 1).atY(ground);
                    }
                }
            }
        }
        Oceania.LOGGER.info(
                "[village] {} no shore spot: {} wet anchor, {} wet footprint (driest {} columns), {} collided (last blocker: {}), {} uneven",
                context.chunkPos(), rejectedAnchor, rejectedFootprint,
                driest == Integer.MAX_VALUE ? -1 : driest, rejectedCollision, blockedBy, rejectedUneven
        );
        return null;
    }

    /**
     * Walks the path columns in a fixed order and stands a post beside a column when no earlier
     * post is near, on a dry, level, unoccupied side.
     */
    private void placeTorchPosts(Structure.GenerationContext context, StructurePiecesBuilder collector) {
        Set<Long> paths = pathColumns(context, collector, true);
        if (paths.isEmpty()) return;
        List<BoundingBox> taken = new ArrayList<>();
        for (StructurePiece piece : collector.build().pieces()) {
            taken.add(piece.getBoundingBox());
        }
        StructurePoolElement post = StructurePoolElement.single(TORCH_POST.toString())
                .apply(StructureTemplatePool.Projection.RIGID);
        // Sorting the packed keys makes the walk order fixed; the HashSet order is not.
        List<Long> ordered = new ArrayList<>(paths);
        // Signed long order sorts by x, then by z as an unsigned value, so within one x the z
        // values 0, 1, 2 come before -2, -1.
        ordered.sort(null);
        List<Long> placed = new ArrayList<>();
        for (long key : ordered) {
            int x = unpackX(key);
            int z = unpackZ(key);
            // Columns within TORCH_SPACING of any earlier post are skipped.
            if (nearAPost(placed, x, z)) continue;
            int walk = groundAt(context, new BlockPos(x, 0, z));
            for (Direction step : Direction.Plane.HORIZONTAL) {
                int px = x + step.getStepX();
                int pz = z + step.getStepZ();
                // The neighbour must not be a path, must lie outside every piece taken at the
                // start, and must be dry.
                if (paths.contains(pack(px, pz)) || occupied(taken, px, pz) || !isDry(context, new BlockPos(px, 0, pz))) {
                    continue;
                }
                int ground = groundAt(context, new BlockPos(px, 0, pz));
                if (Math.abs(ground - walk) > MAX_RISE) continue;
                // The post is set one block above the ground.
                lay(context, collector, post, new BlockPos(px, 0, pz), ground + 1);
                placed.add(pack(px, pz));
                break;
            }
        }
        Oceania.LOGGER.info(
                "[village] {} stood {} torch post(s) along {} path column(s)",
                context.chunkPos(), placed.size(), paths.size()
        );
    }

    /**
     * True when the column lies inside any box on x and z.
     */
    private static boolean occupied(List<BoundingBox> taken, int x, int z) {
        for (BoundingBox box : taken) {
            if (x >= box.minX() && x <= box.maxX() && z >= box.minZ() && z <= box.maxZ()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an earlier post is within TORCH_SPACING - 1 on both axes.
     */
    private static boolean nearAPost(List<Long> placed, int x, int z) {
        for (long key : placed) {
            if (Math.abs(unpackX(key) - x) < TORCH_SPACING && Math.abs(unpackZ(key) - z) < TORCH_SPACING) {
                return true;
            }
        }
        return false;
    }

    // origin that puts the element's edge facing away on the target, centred along the other axis
    private BlockPos anchor(Structure.GenerationContext context, StructurePoolElement element, Rotation rotation,
            BlockPos target, Direction away, int y) {
        // Probing at the origin with the rotation gives the rotated extents relative to the pivot.
        BoundingBox probe = element.getBoundingBox(context.structureTemplateManager(), BlockPos.ZERO, rotation);
        // For away EAST, with probe x 0..6 and z 0..4, the offsets are 6 and 2; a target at (100,
        // 50) then gives origin (94, 48), so x spans 94..100 with the east edge on the target.
        int offsetX = switch (away) {
            case EAST -> probe.maxX();
            case WEST -> probe.minX();
            default -> (probe.minX() + probe.maxX()) / 2;
        };
        int offsetZ = switch (away) {
            case SOUTH -> probe.maxZ();
            case NORTH -> probe.minZ();
            default -> (probe.minZ() + probe.maxZ()) / 2;
        };
        return new BlockPos(target.getX() - offsetX, y, target.getZ() - offsetZ);
    }

    @Override
    public StructureType<?> type() {
        return OceaniaStructures.HUT_VILLAGE;
    }
}
