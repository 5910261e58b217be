/*
 * Runs only when armed: after the server starts it picks the hut villages nearest the overworld
 * spawn, forces generation of the chunks under each one and logs measurements of its pieces before
 * halting the server. init registers the listener, run walks the indexed villages and hands each
 * structure start to measure, and measure calls dock for pieces named as docks and naturalTop and
 * groundTop for column heights. Buildings are rigid pool pieces whose short name starts with two
 * digits and an underscore, and each of their columns is classified by what lies under it, how far
 * it hangs above solid ground and whether ground pokes into it. The same village's footprints are
 * then used to sample open columns and set the generator's heightmap prediction against the built
 * world. Every line goes through log, prefixed with a tag and formatted in the root locale.
 */
package com.syvemex.debug;

import com.syvemex.Oceania;
import com.syvemex.village.OceaniaStructures;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * Numbers about the hut villages nearest spawn: how many columns of each building float over air
 * (gap >= 2 between the building's lowest blocks and the first solid block below), how many columns have
 * ground inside their footprint, what the buildings stand on, how deep the terrain around them is cut,
 * and how the predicted floor compares with the generated one. The server halts when the run is done.
 *
 * <p>Armed by {@code -Doceania.smoke=village}.
 */
public final class VillageSmoke {

    /**
     * Read once when the class loads; the property must equal "village" exactly, and any other
     * value or none leaves init doing nothing.
     */
    private static final boolean ENABLED = "village".equals(System.getProperty("oceania.smoke", ""));

    private static final ResourceKey<StructureSet> SET =
            ResourceKey.create(Registries.STRUCTURE_SET, Oceania.id("hut_villages"));
    private static final Identifier HUT_VILLAGE = OceaniaStructures.HUT_VILLAGE_ID;
    /**
     * Captures the path segment after "hut_village/" in an element's string form, so text
     * containing "hut_village/07_abc" yields "07_abc".
     */
    private static final Pattern NAME = Pattern.compile("hut_village/([a-z0-9_]+)");
    /**
     * Integer.getInteger falls back to 2 when the property is unset or not an integer.
     */
    private static final int VILLAGES = Integer.getInteger("oceania.village.smoke.count", 2);

    /**
     * Caps the downward scan under each column, so a logged gap of 16 means no solid block was met
     * within sixteen blocks, or the world bottom was reached.
     */
    private static final int MAX_GAP = 16;

    /** How far around a building's footprint the terrain cut is measured, in blocks. */
    private static final int CUT_RING = 6;

    /** How far around a building's footprint ground rising above its floor is measured, in blocks. */
    private static final int WALL_RING = 2;

    /** Blocks counted as natural ground. */
    private static final Set<Block> NATURAL = Set.of(
            Blocks.STONE, Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.SAND, Blocks.SANDSTONE,
            Blocks.MUD, Blocks.PODZOL, Blocks.DEEPSLATE, Blocks.ANDESITE, Blocks.DIORITE,
            Blocks.GRANITE, Blocks.CLAY, Blocks.ROOTED_DIRT
    );

    private VillageSmoke() {
    }

    /**
     * Must be called during mod setup; the finally block halts the server whether or not the run
     * throws, so an armed server never stays up after the measurements.
     */
    public static void init() {
        if (!ENABLED) return;
        ServerLifecycleEvents.SERVER_STARTED.register((MinecraftServer server) -> {
            try {
                run(server.overworld());
            } catch (Exception e) {
                Oceania.LOGGER.error("[village] smoke failed", e);
            } finally {
                server.halt(false);
            }
        });
    }

    /**
     * Villages are numbered only when a start is found, so the numbers in the log stay consecutive
     * even when an indexed position is skipped.
     */
    private static void run(ServerLevel level) {
        BlockPos spawn = level.getRespawnData().pos();
        List<BlockPos> found = StructureIndex.ordered(level, SET, HUT_VILLAGE, spawn, VILLAGES, 12);
        log("%d village(s) indexed near spawn %s", found.size(), spawn.toShortString());
        int n = 0;
        for (BlockPos at : found) {
            StructureStart start = StructureIndex.startAt(level, at, HUT_VILLAGE);
            if (start == null) {
                log("village at %s has no start", at.toShortString());
                continue;
            }
            n++;
            measure(level, start, n);
        }
        log("DONE");
    }

    private record Building(String name, BoundingBox box) {
    }

    private static void measure(ServerLevel level, StructureStart start, int n) {
        BoundingBox box = start.getBoundingBox();
        // Load the chunks under the whole village, with one chunk of margin.
        int cx0 = SectionPos.blockToSectionCoord(box.minX()) - 1;
        int cz0 = SectionPos.blockToSectionCoord(box.minZ()) - 1;
        int cx1 = SectionPos.blockToSectionCoord(box.maxX()) + 1;
        int cz1 = SectionPos.blockToSectionCoord(box.maxZ()) + 1;
        // Forcing each chunk through getChunk makes the blocks readable below; the logged chunk
        // count is the rectangle's area, e.g. chunk columns 10..12 by 4..4 give 3 by 3 with the
        // margin added, counted as (12-10+1)*(4-4+1) after widening to 9..13 by 3..5, that is 15.
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                level.getChunk(cx, cz);
            }
        }
        log("village %d at chunk %s: box %s, %d pieces, %d chunks generated",
                n, start.getChunkPos(), box, start.getPieces().size(),
                (cx1 - cx0 + 1) * (cz1 - cz0 + 1));

        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        List<Building> buildings = new ArrayList<>();
        // Every piece's footprint, docks included.
        List<BoundingBox> footprints = new ArrayList<>();
        int columns = 0, floating = 0, buried = 0;
        int groundTotal = 0, coralTotal = 0, waterTotal = 0, coralBelowTotal = 0;
        int wetBuildings = 0, cutBuildings = 0, walledBuildings = 0;
        TreeMap<Integer, Integer> gapHist = new TreeMap<>();

        for (StructurePiece piece : start.getPieces()) {
            // The footprint is recorded before the dock and building filters, so the open-column
            // check later excludes docks and non-rigid pool pieces as well.
            if (!(piece instanceof PoolElementStructurePiece pool)) continue;
            footprints.add(pool.getBoundingBox());
            String name = shortName(pool.getElement().toString());
            var projection = pool.getElement().getProjection();
            BoundingBox b = pool.getBoundingBox();
            if (name.contains("dock")) {
                dock(level, gen, rs, pool, name);
                continue;
            }
            // Non-rigid pieces and names that fail isBuilding are neither measured nor counted
            // among the buildings.
            if (projection != StructureTemplatePool.Projection.RIGID || !isBuilding(name)) continue;
            buildings.add(new Building(name, b));

            int cols = 0, gapSum = 0, gapMax = 0, floatCols = 0, buriedCols = 0;
            int onGround = 0, onCoral = 0, onWater = 0, coralBelow = 0;
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int x = b.minX(); x <= b.maxX(); x++) {
                for (int z = b.minZ(); z <= b.maxZ(); z++) {
                    cols++;
                    // What the lowest block of the building stands on.
                    BlockState under = level.getBlockState(p.set(x, b.minY() - 1, z));
                    // The order matters: coral wins over water, so waterlogged coral counts as
                    // coral, and any block matching none of the three is counted later as other,
                    // by subtracting the three counts from the column count.
                    if (isCoral(under)) onCoral++;
                    else if (under.getFluidState().isSource()) onWater++;
                    else if (NATURAL.contains(under.getBlock())) onGround++;
                    // Coral within four blocks below the building's lowest row.
                    for (int y = b.minY() - 1; y >= b.minY() - 4; y--) {
                        if (isCoral(level.getBlockState(p.set(x, y, z)))) { coralBelow++; break; }
                    }
                    int gap = 0;
                    // Trace: a solid block right under the lowest row gives gap 0; two non-solid
                    // blocks and then a solid one give gap 2, which counts as floating.
                    for (int y = b.minY() - 1; y > level.getMinY() && gap < MAX_GAP; y--, gap++) {
                        if (level.getBlockState(p.set(x, y, z)).isSolid()) break;
                    }
                    gapSum += gap;
                    gapMax = Math.max(gapMax, gap);
                    gapHist.merge(gap, 1, Integer::sum);
                    // A gap of 1 does not count as floating.
                    if (gap >= 2) floatCols++;
                    // Ground inside the footprint between the floor and the top: a hillside the
                    // building punches through.
                    boolean ground = false;
                    // Starts one block above the floor level given by the ground level delta and
                    // stops at the first natural block, so one match marks the column as buried.
                    for (int y = b.minY() + pool.getGroundLevelDelta() + 1; y <= b.maxY() && !ground; y++) {
                        ground = NATURAL.contains(level.getBlockState(p.set(x, y, z)).getBlock());
                    }
                    if (ground) buriedCols++;
                }
            }
            columns += cols;
            floating += floatCols;
            buried += buriedCols;
            groundTotal += onGround;
            coralTotal += onCoral;
            waterTotal += onWater;
            coralBelowTotal += coralBelow;

            // On a ring around the footprint (every second column): how far the real natural ground
            // lies below the predicted floor (cut), and, close to the footprint, how far it rises
            // above the building's floor (rise).
            int floor = b.minY() + pool.getGroundLevelDelta();
            // cut starts at 0 so ground above the prediction never makes it negative; rise starts
            // at the minimum int and stays there if no ring column lies close enough to the
            // footprint.
            int cut = 0;
            int rise = Integer.MIN_VALUE;
            int ringCols = 0;
            // Stepping by 2 samples every second column and row in a band CUT_RING wide, skipping
            // the footprint itself.
            for (int x = b.minX() - CUT_RING; x <= b.maxX() + CUT_RING; x += 2) {
                for (int z = b.minZ() - CUT_RING; z <= b.maxZ() + CUT_RING; z += 2) {
                    if (x >= b.minX() && x <= b.maxX() && z >= b.minZ() && z <= b.maxZ()) continue;
                    ringCols++;
                    int real = naturalTop(level, x, z, p);
                    // The heightmap gives the first free y, so subtracting one yields the
                    // predicted top block; with pred 64 and real 60 the cut is 4, which flags the
                    // building CUT.
                    int pred = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs) - 1;
                    cut = Math.max(cut, pred - real);
                    // CUT_RING / 3 is 2 in integer division, matching WALL_RING, so rise only uses
                    // ring columns at most two blocks from the footprint; x = minX - 4 is skipped
                    // here.
                    if (x < b.minX() - CUT_RING / 3 || x > b.maxX() + CUT_RING / 3
                            || z < b.minZ() - CUT_RING / 3 || z > b.maxZ() + CUT_RING / 3) continue;
                    rise = Math.max(rise, real - floor);
                }
            }
            // A single column over a water source or coral is enough to mark the whole building
            // wet.
            boolean wet = onWater > 0 || onCoral > 0;
            if (wet) wetBuildings++;
            if (cut >= 3) cutBuildings++;
            if (rise >= 2) walledBuildings++;

            // The mean gap is guarded against an empty footprint, and the other count is what
            // remains after ground, coral and water.
            log("  %-28s rot %-18s at %-18s y %d..%d delta %d  gap mean %.1f max %2d  floating %3d/%3d  ground inside %3d/%3d  under: ground %3d coral %3d water %3d other %3d, coral within 4 below %3d  ring(%d): cut %2d rise %3d%s%s%s",
                    name, pool.getRotation(), b.getCenter().toShortString(), b.minY(), b.maxY(),
                    pool.getGroundLevelDelta(), cols == 0 ? 0.0 : (double) gapSum / cols, gapMax, floatCols, cols,
                    buriedCols, cols,
                    onGround, onCoral, onWater, cols - onGround - onCoral - onWater, coralBelow,
                    ringCols, cut, rise, wet ? "  WET" : "", cut >= 3 ? "  CUT" : "",
                    rise >= 2 ? "  WALL" : "");
        }

        log("village %d: under the buildings' lowest rows: ground %d, coral %d, water %d, other %d of %d columns; coral within four blocks below %d (%.1f%%)",
                n, groundTotal, coralTotal, waterTotal, columns - groundTotal - coralTotal - waterTotal,
                columns, coralBelowTotal, columns == 0 ? 0.0 : 100.0 * coralBelowTotal / columns);
        // The thresholds repeat the per-building flags: cut of 3 or more, rise of 2 or more.
        log("village %d: %d of %d buildings over water or reef, %d with the beard's cut 3 or deeper within %d, %d with ground 2 or more above the floor within %d",
                n, wetBuildings, buildings.size(), cutBuildings, CUT_RING, walledBuildings, WALL_RING);

        StringBuilder hist = new StringBuilder();
        // The TreeMap keeps gaps in ascending order, so the histogram prints like "0:120 1:8
        // 16:3".
        gapHist.forEach((gap, count) -> hist.append(gap).append(":").append(count).append(" "));
        log("village %d: %d buildings, %d columns, %d floating (gap >= 2, %.0f%%), %d with ground inside (%.0f%%); gap histogram %s",
                n, buildings.size(), columns, floating, columns == 0 ? 0.0 : 100.0 * floating / columns,
                buried, columns == 0 ? 0.0 : 100.0 * buried / columns, hist.toString().trim());

        // Twins: the same building within four blocks of another copy of itself.
        int twins = 0;
        // Only pairs with j greater than i are tested, so each pair is counted once; inflatedBy(4)
        // widens one box on every side, so copies up to four blocks apart count as twins.
        for (int i = 0; i < buildings.size(); i++) {
            for (int j = i + 1; j < buildings.size(); j++) {
                Building a = buildings.get(i), c = buildings.get(j);
                if (a.name().equals(c.name()) && a.box().inflatedBy(4).intersects(c.box())) {
                    twins++;
                    log("  twins: %s at %s and %s", a.name(), a.box().getCenter().toShortString(),
                            c.box().getCenter().toShortString());
                }
            }
        }
        log("village %d: %d twin pair(s)", n, twins);

        // The prediction against the built world, on columns outside every piece: the real floor
        // against the predicted one, and whether both agree on dry or wet.
        TreeMap<Integer, Integer> errHist = new TreeMap<>();
        int samples = 0, dryMismatch = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // A grid every four blocks over the village box plus eight blocks of margin, skipping
        // columns inside any recorded footprint.
        for (int x = box.minX() - 8; x <= box.maxX() + 8; x += 4) {
            for (int z = box.minZ() - 8; z <= box.maxZ() + 8; z += 4) {
                boolean covered = false;
                for (BoundingBox f : footprints) {
                    if (x >= f.minX() && x <= f.maxX() && z >= f.minZ() && z <= f.maxZ()) {
                        covered = true; break;
                    }
                }
                if (covered) continue;
                int predFloor = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
                int predSurface = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
                // Adding one turns the top ground block into the first free y, the same convention
                // getBaseHeight uses, so real floor 63 against predicted 65 records an error of
                // -2.
                int realFloor = groundTop(level, x, z, p) + 1;
                int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                // A water source at either the top block or the block just above the ground makes
                // the column wet.
                boolean realDry = !level.getBlockState(p.set(x, top, z)).getFluidState().isSource()
                        && !level.getBlockState(p.set(x, realFloor, z)).getFluidState().isSource();
                // The generator predicts dry when the ocean floor and world surface heights
                // coincide, meaning nothing fluid sits on top.
                boolean predDry = predFloor == predSurface;
                samples++;
                errHist.merge(realFloor - predFloor, 1, Integer::sum);
                if (realDry != predDry) dryMismatch++;
            }
        }
        StringBuilder eh = new StringBuilder();
        errHist.forEach((err, count) -> eh.append(err).append(":").append(count).append(" "));
        log("village %d: prediction check on %d open columns: real floor minus predicted %s; dry/wet disagreements %d",
                n, samples, eh.toString().trim(), dryMismatch);
    }

    /** The highest natural ground block in the column, or the bottom of the world if there is none. */
    private static int naturalTop(ServerLevel level, int x, int z, BlockPos.MutableBlockPos p) {
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        // The block at the world's minimum Y is never tested; falling through returns that Y, so a
        // column with no natural ground shows as a very deep cut in measure.
        while (y > level.getMinY()) {
            if (NATURAL.contains(level.getBlockState(p.set(x, y, z)).getBlock())) return y;
            y--;
        }
        return y;
    }

    /** The highest solid block in the column that is neither a log nor leaves. */
    private static int groundTop(ServerLevel level, int x, int z, BlockPos.MutableBlockPos p) {
        // That heightmap ignores leaves but still stops at logs, so logs are skipped explicitly to
        // reach the ground beneath trees.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        while (y > level.getMinY()) {
            BlockState s = level.getBlockState(p.set(x, y, z));
            if (s.isSolid() && !s.is(BlockTags.LOGS) && !s.is(BlockTags.LEAVES)) return y;
            y--;
        }
        return y;
    }

    /**
     * Reports a dock row by row along its longer horizontal side, with ties going to x; a box 3
     * wide in x and 10 long in z gives 10 rows of 3 columns along z.
     */
    private static void dock(ServerLevel level, ChunkGenerator gen, RandomState rs,
                             PoolElementStructurePiece pool, String name) {
        BoundingBox b = pool.getBoundingBox();
        int rows = b.maxX() - b.minX() >= b.maxZ() - b.minZ()
                ? b.maxX() - b.minX() + 1 : b.maxZ() - b.minZ() + 1;
        boolean alongX = b.maxX() - b.minX() >= b.maxZ() - b.minZ();
        int across = alongX ? b.maxZ() - b.minZ() + 1 : b.maxX() - b.minX() + 1;
        log("  dock %s: rot %s box %s, %s, rows along %s", name, pool.getRotation(), b,
                pool.getElement().getProjection(), alongX ? "x" : "z");
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int r = 0; r < rows; r++) {
            int blocks = 0, onWater = 0, onGround = 0, gravel = 0;
            int predDry = 0, realDry = 0, cols = 0;
            int yMin = Integer.MAX_VALUE, yMax = Integer.MIN_VALUE;
            for (int c = 0; c < across; c++) {
                int x = alongX ? b.minX() + r : b.minX() + c;
                int z = alongX ? b.minZ() + c : b.minZ() + r;
                cols++;
                int predFloor = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
                int predSurface = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
                if (predFloor == predSurface) predDry++;
                int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                if (!level.getBlockState(p.set(x, top, z)).getFluidState().isSource()) realDry++;
                // The deck's height: the highest plank or gravel block in the column, scanned down
                // from just above the box.
                for (int y = b.maxY() + 2; y >= b.minY() - 8; y--) {
                    BlockState s = level.getBlockState(p.set(x, y, z));
                    if (s.is(Blocks.JUNGLE_PLANKS) || s.is(Blocks.GRAVEL)) {
                        blocks++;
                        if (s.is(Blocks.GRAVEL)) gravel++;
                        yMin = Math.min(yMin, y);
                        yMax = Math.max(yMax, y);
                        BlockState under = level.getBlockState(p.set(x, y - 1, z));
                        // The block under the deck is counted as water, as ground when solid, or
                        // in neither count.
                        if (under.getFluidState().isSource()) onWater++;
                        else if (under.isSolid()) onGround++;
                        break;
                    }
                }
            }
            // Prints "-" for a row with no deck, one number when every deck block shares a height,
            // or a range otherwise.
            String ys = blocks == 0 ? "-" : yMin == yMax ? String.valueOf(yMin) : yMin + ".." + yMax;
            log("    row %2d: %d deck blocks (%d gravel) y %s, %d on water, %d on ground; columns predicted dry %d/%d, really dry %d/%d",
                    r, blocks, gravel, ys, onWater, onGround, predDry, cols, realDry, cols);
        }
    }

    private static boolean isCoral(BlockState state) {
        // Coral blocks, plain coral and wall coral all count, so fans and plants on a reef
        // register as well as solid blocks.
        return state.is(BlockTags.CORAL_BLOCKS) || state.is(BlockTags.CORALS) || state.is(BlockTags.WALL_CORALS);
    }

    private static boolean isBuilding(String name) {
        // For example "03_hut" passes, while "dock_a" and "03_" fail, the length check requiring
        // at least one character after the underscore.
        return name.length() > 3 && Character.isDigit(name.charAt(0)) && Character.isDigit(name.charAt(1))
                && name.charAt(2) == '_';
    }

    private static String shortName(String elementString) {
        Matcher m = NAME.matcher(elementString);
        // Without a match the whole element string is returned, which then also feeds the dock and
        // building name checks.
        return m.find() ? m.group(1) : elementString;
    }

    private static void log(String fmt, Object... args) {
        // Locale.ROOT keeps decimal points as dots in the percentages and means whatever the
        // server's default locale is.
        Oceania.LOGGER.info("[village] " + String.format(Locale.ROOT, fmt, args));
    }
}
