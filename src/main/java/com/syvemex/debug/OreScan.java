/*
 * Builds a plain-text report on a square of chunks centred on one block position, reached either
 * from the startup hook in init or from the chat command through run. scan turns the centre into a
 * chunk origin and side length, then tallies the watched block states per depth band from each
 * section's palette counts. It then calls ventCheck, bubbleCheck and shoreCheck over the same
 * chunks and puts their lines ahead of the ore table. bubbleCheck hands one verdict map to every
 * bodyVerdict call it makes, so each water body is flood-filled at most once per report. No state
 * outlives a single scan call.
 */
package com.syvemex.debug;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.syvemex.Oceania;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Debug scan of the blocks around a point. Watched block states are counted per depth band from
 * the palette counts of each 16-block section; sections that hold only air are skipped. The vent,
 * bubble and shore checks are run over the same chunks.
 *
 * <p>Density is reported two ways, per chunk and per million blocks of the rock that actually
 * sits in that band. Setting {@code -Doceania.ore.radius} (and optionally {@code oceania.ore.x}
 * and {@code oceania.ore.z}) runs one scan when the server has started, logs it and stops the
 * server; unset, only the command is registered.
 */
public final class OreScan {

    /**
     * A value of zero or below leaves the startup scan switched off; the default of -1 means an
     * unset property always disables it.
     */
    private static final int AUTO_RADIUS = Integer.getInteger("oceania.ore.radius", -1);
    /**
     * Null when the property is unset, and init then falls back to the respawn position for that
     * axis.
     */
    private static final Integer AUTO_X = Integer.getInteger("oceania.ore.x");
    private static final Integer AUTO_Z = Integer.getInteger("oceania.ore.z");

    /**
     * Band b covers y from BANDS[b] up to but not including BANDS[b + 1], which gives seven bands;
     * the two sentinels are printed as "bottom" and "top". For example, y = -100 falls in band 3,
     * which is -150..-60.
     */
    private static final int[] BANDS =
            {Integer.MIN_VALUE, -400, -250, -150, -60, 0, 63, Integer.MAX_VALUE};

    /**
     * Insertion order is kept so that report rows come out in the order they are declared. A block
     * may sit under more than one name, and scan then counts it in each row.
     */
    private static final Map<String, Block[]> WATCH = new LinkedHashMap<>();

    static {
        WATCH.put("coal", new Block[]{Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE});
        WATCH.put("iron", new Block[]{Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE});
        WATCH.put("copper", new Block[]{Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE});
        WATCH.put("gold", new Block[]{Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE});
        WATCH.put("redstone", new Block[]{Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE});
        WATCH.put("lapis", new Block[]{Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE});
        WATCH.put("diamond", new Block[]{Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE});
        WATCH.put("emerald", new Block[]{Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE});
        // Common filler and surface blocks.
        WATCH.put("granite", new Block[]{Blocks.GRANITE});
        WATCH.put("diorite", new Block[]{Blocks.DIORITE});
        WATCH.put("andesite", new Block[]{Blocks.ANDESITE});
        WATCH.put("tuff", new Block[]{Blocks.TUFF});
        WATCH.put("dirt", new Block[]{Blocks.DIRT});
        WATCH.put("gravel", new Block[]{Blocks.GRAVEL});
        WATCH.put("clay", new Block[]{Blocks.CLAY});
        WATCH.put("magma", new Block[]{Blocks.MAGMA_BLOCK});
        WATCH.put("jungle_log", new Block[]{Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES});
        WATCH.put("grass/flower", new Block[]{Blocks.SHORT_GRASS, Blocks.TALL_GRASS,
                Blocks.DANDELION, Blocks.POPPY});
        WATCH.put("bamboo/cane", new Block[]{Blocks.BAMBOO, Blocks.SUGAR_CANE});
        WATCH.put("cactus", new Block[]{Blocks.CACTUS});
        WATCH.put("kelp", new Block[]{Blocks.KELP, Blocks.KELP_PLANT});
        WATCH.put("seagrass", new Block[]{Blocks.SEAGRASS, Blocks.TALL_SEAGRASS});
        WATCH.put("coral", new Block[]{Blocks.TUBE_CORAL_BLOCK, Blocks.BRAIN_CORAL_BLOCK,
                Blocks.BUBBLE_CORAL_BLOCK, Blocks.FIRE_CORAL_BLOCK, Blocks.HORN_CORAL_BLOCK});
        WATCH.put("sea_pickle", new Block[]{Blocks.SEA_PICKLE});
        WATCH.put("vent rock", new Block[]{Blocks.BLACKSTONE});
        // MAGMA_BLOCK is also listed under "magma", so every magma block adds to both rows.
        WATCH.put("vent core", new Block[]{Blocks.SOUL_SAND, Blocks.MAGMA_BLOCK});
        WATCH.put("bubbles", new Block[]{Blocks.BUBBLE_COLUMN});
        WATCH.put("glow_lichen", new Block[]{Blocks.GLOW_LICHEN});
        WATCH.put("nodule Fe/Cu", new Block[]{Blocks.RAW_IRON_BLOCK, Blocks.RAW_COPPER_BLOCK});
        WATCH.put("nodule Au/Nt", new Block[]{Blocks.RAW_GOLD_BLOCK, Blocks.ANCIENT_DEBRIS});
        WATCH.put("dripstone", new Block[]{Blocks.DRIPSTONE_BLOCK, Blocks.POINTED_DRIPSTONE});
        WATCH.put("amethyst", new Block[]{Blocks.AMETHYST_BLOCK, Blocks.BUDDING_AMETHYST, Blocks.AMETHYST_CLUSTER});
        WATCH.put("calcite", new Block[]{Blocks.CALCITE});
        WATCH.put("sculk", new Block[]{Blocks.SCULK, Blocks.SCULK_VEIN, Blocks.SCULK_CATALYST, Blocks.SCULK_SENSOR});
        WATCH.put("shrieker", new Block[]{Blocks.SCULK_SHRIEKER});
        WATCH.put("moss", new Block[]{Blocks.MOSS_BLOCK, Blocks.MOSS_CARPET});
        WATCH.put("cave_vines", new Block[]{Blocks.CAVE_VINES, Blocks.CAVE_VINES_PLANT});
        WATCH.put("azalea", new Block[]{Blocks.AZALEA, Blocks.FLOWERING_AZALEA, Blocks.AZALEA_LEAVES, Blocks.FLOWERING_AZALEA_LEAVES});
        WATCH.put("dripleaf", new Block[]{Blocks.BIG_DRIPLEAF, Blocks.SMALL_DRIPLEAF});
        WATCH.put("sulfur", new Block[]{Blocks.SULFUR, Blocks.POTENT_SULFUR});
        WATCH.put("sulfur_spike", new Block[]{Blocks.SULFUR_SPIKE});
        WATCH.put("cinnabar", new Block[]{Blocks.CINNABAR});
        WATCH.put("spawner", new Block[]{Blocks.SPAWNER});
        WATCH.put("lava", new Block[]{Blocks.LAVA});
        WATCH.put("city stone", new Block[]{Blocks.DEEPSLATE_BRICKS, Blocks.DEEPSLATE_TILES,
                Blocks.REINFORCED_DEEPSLATE});
        WATCH.put("trial stone", new Block[]{Blocks.TUFF_BRICKS, Blocks.POLISHED_TUFF,
                Blocks.CHISELED_TUFF, Blocks.TRIAL_SPAWNER, Blocks.VAULT});
    }

    /**
     * Zero is left out of these codes because the verdict map returns 0 for a key it does not
     * hold, and bodyVerdict reads 0 as "not filled yet".
     */
    private static final byte BODY_CLOSED = 1;
    private static final byte BODY_OPEN = 2;
    private static final byte BODY_OVER_CAP = 3;
    /** Most water blocks a single fill visits before its verdict is given up as unknown. */
    private static final int FILL_CAP =
            Integer.getInteger("oceania.ore.fill.cap", 400_000);

    /**
     * Holds only static members, so it is never instantiated.
     */
    private OreScan() {
    }

    /**
     * Registers the command and, when the launch properties name a radius, scans once the server
     * has started, writes the result to the log and halts the server.
     */
    public static void init() {
        // The hook is registered every time; the radius check inside decides whether it does
        // anything.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            if (AUTO_RADIUS <= 0) return;
            ServerLevel level = server.overworld();
            BlockPos spawn = level.getRespawnData().pos();
            // Default to the respawn point.
            int cx = AUTO_X != null ? AUTO_X : spawn.getX();
            int cz = AUTO_Z != null ? AUTO_Z : spawn.getZ();
            // The scan runs synchronously inside the started callback, so the halt below only
            // happens after the whole report has been logged.
            Oceania.LOGGER.info("[ore] {}", scan(level, cx, cz, AUTO_RADIUS));
            // Stops the server straight after logging, which makes a property-driven launch a
            // one-shot measurement run.
            server.halt(false);
        });
        // With no argument, "/oceania ore" uses radius 6, which is 13 by 13 chunks. An explicit
        // radius is limited to 1..24, and 24 gives 49 by 49 = 2401 chunks.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("oceania")
                        .requires(DebugCommands::visibleTo)
                        .then(Commands.literal("ore")
                                .executes(ctx -> run(ctx.getSource(), 6))
                                .then(Commands.argument("radius",
                                                IntegerArgumentType.integer(1, 24))
                                        .executes(ctx -> run(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "radius")))))));
    }

    /**
     * Floors the source position to block coordinates before scanning, so x = -0.5 becomes -1
     * where a plain cast would give 0. It returns 1, the usual Brigadier success count.
     */
    private static int run(CommandSourceStack src, int radius) {
        src.sendSystemMessage(Component.literal(scan(src.getLevel(),
                (int) Math.floor(src.getPosition().x), (int) Math.floor(src.getPosition().z), radius)));
        return 1;
    }

    /**
     * Counts bubble columns with no soul sand or magma source within 64 blocks below, and air
     * below sea level that touches water, singling out the air whose water body reaches the sea.
     */
    private static String bubbleCheck(ServerLevel level, int cx0, int cz0, int side) {
        long columns = 0, orphans = 0, airPockets = 0, seaBreach = 0, undecided = 0;
        BlockPos first = null, firstAir = null;
        StringBuilder examples = new StringBuilder();
        int shown = 0;
        // Sixteen buckets of 32 blocks of depth below sea level; breaches 480 or more blocks below
        // the sea all land in the last bucket.
        long[] breachByBand = new long[16];
        // Shared by every bodyVerdict call in this check, so once a water body has a verdict, any
        // air block touching it reads that verdict instead of filling again.
        Long2ByteOpenHashMap map = new Long2ByteOpenHashMap();
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        int sea = level.getSeaLevel();

        for (int dx = 0; dx < side; dx++) {
            for (int dz = 0; dz < side; dz++) {
                LevelChunk chunk = level.getChunk(cx0 + dx, cz0 + dz);
                LevelChunkSection[] sections = chunk.getSections();
                for (int i = 0; i < sections.length; i++) {
                    LevelChunkSection section = sections[i];
                    if (section.hasOnlyAir()) continue;
                    // This is the section's lowest y. For example, with a min Y of -64 and i = 3,
                    // y0 is -16.
                    int y0 = chunk.getMinY() + (i << 4);
                    // Sections that begin above sea level are skipped; blocks higher up in a lower
                    // section are cut off by the break below.
                    if (y0 > sea) continue;
                    // These palette tests can report a state that no longer appears in the
                    // section, but false means the state is certainly absent, so the block loop is
                    // skipped only when neither state can be present.
                    boolean anyBubble = section.maybeHas(s -> s.is(Blocks.BUBBLE_COLUMN));
                    boolean anyAir = section.maybeHas(BlockBehaviour.BlockStateBase::isAir);
                    if (!anyBubble && !anyAir) continue;
                    for (int ly = 0; ly < 16; ly++) {
                        int y = y0 + ly;
                        // y grows with ly, so the loop can stop early. With sea level 63, only y ≤
                        // 60 is examined.
                        if (y > sea - 3) break;
                        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
                            BlockState state = section.getBlockState(lx, ly, lz);
                            // Addition binds tighter than the shift, so this is (chunk x) × 16 +
                            // local x; the same holds for z.
                            int x = (cx0 + dx << 4) + lx, z = (cz0 + dz << 4) + lz;
                            if (state.is(Blocks.BUBBLE_COLUMN)) {
                                columns++;
                                boolean sourced = false;
                                // Walks down at most 64 blocks. The source test comes first
                                // because soul sand and magma hold no fluid and would otherwise
                                // end the walk as unsourced. Anything else that is neither a
                                // bubble column nor fluid-bearing ends it too.
                                for (int d = 1; d <= 64; d++) {
                                    probe.set(x, y - d, z);
                                    BlockState below = level.getBlockState(probe);
                                    if (below.is(Blocks.SOUL_SAND) || below.is(Blocks.MAGMA_BLOCK)) {
                                        sourced = true;
                                        break;
                                    }
                                    // Blocks with any fluid, including waterlogged ones, are
                                    // passed through and do not end the walk.
                                    if (!below.is(Blocks.BUBBLE_COLUMN) && below.getFluidState().isEmpty())
                                        break;
                                }
                                if (!sourced) {
                                    orphans++;
                                    if (first == null) first = new BlockPos(x, y, z);
                                }
                            } else if (state.isAir()) {
                                // Looks at all six neighbours and stops at the first one whose
                                // water body is open, since one open body is enough.
                                boolean touching = false, toSea = false, unsure = false;
                                for (Direction d : Direction.values()) {
                                    probe.set(x, y, z).move(d);
                                    if (!level.getBlockState(probe).getFluidState().is(FluidTags.WATER))
                                        continue;
                                    touching = true;
                                    // The verdict belongs to the neighbouring water block, not to
                                    // the air block itself.
                                    byte v = bodyVerdict(level, probe.getX(), probe.getY(), probe.getZ(), sea, map);
                                    if (v == BODY_OPEN) {
                                        toSea = true;
                                        break;
                                    }
                                    // An over-cap body does not end the loop, because a later
                                    // neighbour may still prove open and clear the doubt.
                                    if (v == BODY_OVER_CAP) unsure = true;
                                }
                                // Unknown is reported as unknown, never as open.
                                if (unsure && !toSea) undecided++;
                                // Counted even when every water neighbour came back closed or
                                // unknown, so airPockets always covers seaBreach and undecided.
                                if (touching) {
                                    airPockets++;
                                    if (firstAir == null) firstAir = new BlockPos(x, y, z);
                                }
                                if (toSea) {
                                    seaBreach++;
                                    // Depth below sea in 32-block steps, clamped to 0..15. With
                                    // sea 63 and y = 0, (63 - 0) / 32 = 1, printed as "32-64".
                                    breachByBand[Math.min(15, Math.max(0, (sea - y) / 32))]++;
                                    // At most six breach coordinates are listed; the count above
                                    // still includes every breach.
                                    if (shown < 6) {
                                        examples.append(shown == 0 ? "" : ", ")
                                                .append(x).append(",").append(y).append(",").append(z);
                                        shown++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        StringBuilder bands = new StringBuilder();
        // Only non-empty buckets are printed, labelled by their depth range below sea level.
        for (int b = 0; b < breachByBand.length; b++) {
            if (breachByBand[b] != 0) bands.append(bands.length() == 0 ? "" : " ")
                    .append(b * 32).append("-").append(b * 32 + 32).append(":").append(breachByBand[b]);
        }
        // The breach line says "(clean)" only when there were no breaches and no unknown verdicts,
        // so an unknown result never reads as clean.
        return String.format("bubble invariant: %d bubble columns, %d orphaned (no source below)%s%n"
                        + "  air touching water under the sea: %d block%s%s%n  of those OPEN TO THE SEA: %d%s%s%n",
                columns, orphans, first == null ? "" : " - first at " + first.toShortString(),
                airPockets, airPockets == 1 ? "" : "s",
                firstAir == null ? " (clean)" : " - first at " + firstAir.toShortString(),
                seaBreach,
                shown == 0 ? (undecided == 0 ? " (clean)" : "")
                        : " - at " + examples,
                bands.length() == 0 ? "" : "; by depth below sea [" + bands + "]")
                + (undecided == 0 ? "" : String.format(
                "  WARNING: %d air block%s touched a water body larger than the %d-block fill cap, "
                        + "verdict unknown%n",
                undecided, undecided == 1 ? "" : "s", FILL_CAP));
    }

    /**
     * Flood-fills the water body that contains a block, highest water first, and remembers the
     * verdict for every block it reached: open once the fill gets within one block of sea level,
     * closed when it runs out of water, and unknown once it passes the fill cap. Cached per body:
     * the fill is the expensive case.
     */
    private static byte bodyVerdict(ServerLevel level, int x, int y, int z, int sea, Long2ByteMap verdicts) {
        long start = BlockPos.asLong(x, y, z);
        byte known = verdicts.get(start);
        // A block reached by any earlier fill, open, closed or over cap, returns that cached
        // verdict straight away.
        if (known != 0) return known;
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // Ordered by descending Y, so upward paths are explored first and an open body meets the
        // sea-level test with little of it visited. Positions are boxed Longs packed by
        // BlockPos.asLong.
        PriorityQueue<Long> queue = new PriorityQueue<>(
                Comparator.comparingInt(p -> -BlockPos.getY(p)));
        LongSet seen = new LongOpenHashSet();
        queue.add(start);
        seen.add(start);
        byte verdict = BODY_CLOSED;
        while (!queue.isEmpty()) {
            // The cap is checked against discovered blocks, not polled ones, before each poll. The
            // set can therefore exceed FILL_CAP by up to the neighbours added in the last step.
            if (seen.size() > FILL_CAP) {
                verdict = BODY_OVER_CAP;
                break;
            }
            long cur = queue.poll();
            int cx = BlockPos.getX(cur), cy = BlockPos.getY(cur), cz = BlockPos.getZ(cur);
            // With sea level 63, any water reached at y ≥ 62 makes the body open.
            if (cy >= sea - 1) {
                verdict = BODY_OPEN;
                break;
            }
            for (Direction d : Direction.values()) {
                probe.set(cx, cy, cz).move(d);
                // All six directions are followed, and any block whose fluid is tagged water
                // counts, whether it is a source, flowing water or a waterlogged block.
                if (!level.getBlockState(probe).getFluidState().is(FluidTags.WATER)) continue;
                long next = probe.asLong();
                if (seen.add(next)) queue.add(next);
            }
        }
        // Every block reached belongs to the same body and shares its verdict.
        for (LongIterator it = seen.iterator(); it.hasNext(); ) {
            // This includes blocks still waiting in the queue when the fill stopped early. An
            // over-cap verdict is cached as well, so later air touching that body does not start
            // another fill.
            verdicts.put(it.nextLong(), verdict);
        }
        return verdict;
    }

    /**
     * Tallies the top block of each column whose ocean-floor height lies between eight below and
     * four above sea level, and notes the first bare stone or deepslate among them.
     */
    private static String shoreCheck(ServerLevel level, int cx0, int cz0, int side) {
        // Keyed by the block's registry path without its namespace. The keys start in first-seen
        // order and are sorted by count only for output.
        Map<String, Integer> tally = new LinkedHashMap<>();
        BlockPos first = null;
        int total = 0;
        int sea = level.getSeaLevel();
        for (int dx = 0; dx < side; dx++) {
            for (int dz = 0; dz < side; dz++) {
                LevelChunk chunk = level.getChunk(cx0 + dx, cz0 + dz);
                for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
                    int x = (cx0 + dx << 4) + lx, z = (cz0 + dz << 4) + lz;
                    // The block at this heightmap height is what gets tallied. Columns where it is
                    // air or holds fluid are skipped and do not count towards the total.
                    int y = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, lx, lz);
                    // With sea level 63, the window is y 55..67 inclusive.
                    if (y < sea - 8 || y > sea + 4) continue;
                    BlockPos at = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(at);
                    if (state.isAir() || !state.getFluidState().isEmpty()) continue;
                    String name = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
                    tally.merge(name, 1, Integer::sum);
                    total++;
                    if (first == null && (state.is(Blocks.STONE) || state.is(Blocks.DEEPSLATE)))
                        first = at;
                }
            }
        }
        int counted = total;
        StringBuilder sb = new StringBuilder(String.format(
                "shore surface (y %d..%d), %d columns:", sea - 8, sea + 4, counted));
        // Shows the eight most common surface blocks as percentages of all counted columns; for
        // example, 30 of 120 gives 25.0%. The max guard keeps an empty tally from dividing by
        // zero.
        tally.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(8)
                .forEach(e -> sb.append(String.format(" %s %.1f%%,", e.getKey(),
                        100.0 * e.getValue() / Math.max(1, counted))));
        if (first != null) sb.append(" first bare stone at ").append(first.toShortString());
        return sb.append(System.lineSeparator()).toString();
    }

    /**
     * Used both as a palette filter for whole sections and as the per-block test in ventCheck.
     */
    private static boolean isChimney(BlockState state) {
        return state.is(Blocks.BLACKSTONE) || state.is(Blocks.BASALT)
                || state.is(Blocks.MAGMA_BLOCK);
    }

    /**
     * Counts chimney blocks that sit on water, and those of them with water on two or more
     * horizontal sides.
     */
    private static String ventCheck(ServerLevel level, int cx0, int cz0, int side) {
        // total counts every chimney block, perched the ones with water directly below, and
        // floating the perched ones that also have water on at least two horizontal sides.
        long floating = 0, total = 0, perched = 0;
        BlockPos first = null;
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < side; dx++) for (int dz = 0; dz < side; dz++) {
            LevelChunk chunk = level.getChunk(cx0 + dx, cz0 + dz);
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                LevelChunkSection section = sections[i];
                // Sections whose palette cannot hold any chimney state are skipped without reading
                // their blocks.
                if (section.hasOnlyAir() || !section.maybeHas(OreScan::isChimney)) continue;
                int y0 = chunk.getMinY() + (i << 4);
                for (int ly = 0; ly < 16; ly++) for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
                    if (!isChimney(section.getBlockState(lx, ly, lz))) continue;
                    total++;
                    int x = (cx0 + dx << 4) + lx, y = y0 + ly, z = (cz0 + dz << 4) + lz;
                    // Waterlogged blocks below also count as water here.
                    if (!level.getBlockState(probe.set(x, y - 1, z)).getFluidState().is(FluidTags.WATER))
                        continue;
                    perched++;
                    int open = 0;
                    for (Direction d : Direction.Plane.HORIZONTAL)
                        if (level.getBlockState(probe.set(x, y, z).move(d)).getFluidState().is(FluidTags.WATER))
                            open++;
                    if (open >= 2) {
                        floating++;
                        if (first == null) first = new BlockPos(x, y, z);
                    }
                }
            }
        }
        return String.format("vent invariant: %d of %d chimney blocks sit on water, %d of those "
                        + "with two or more open sides%s%n",
                perched, total, floating, first == null ? " (clean)" : " - first at " + first.toShortString());
    }

    /**
     * Scans the chunks within radius chunks of the centre's chunk and returns the full multi-line
     * report. The centre is converted with an arithmetic shift, so x = -1 lies in chunk -1. For
     * example, radius 6 around chunk (10, 4) covers chunks 4..16 by -2..10, which is 169 chunks.
     */
    public static String scan(ServerLevel level, int centreX, int centreZ, int radius) {
        long start = System.nanoTime();
        int cx0 = (centreX >> 4) - radius, cz0 = (centreZ >> 4) - radius;
        int side = radius * 2 + 1;
        int bands = BANDS.length - 1;
        Map<String, long[]> counts = new LinkedHashMap<>();
        for (String name : WATCH.keySet()) counts.put(name, new long[bands]);
        Map<String, BlockPos> found = new LinkedHashMap<>();
        // Inverse of WATCH from block to row names, so each palette entry needs one lookup and a
        // block listed under two names feeds both rows.
        Map<Block, List<String>> lookup = new LinkedHashMap<>();
        WATCH.forEach((name, blocks) -> {
            for (Block b : blocks) lookup.computeIfAbsent(b, k -> new ArrayList<>()).add(name);
        });
        // Per-band count of blocks that are neither air nor fluid-bearing; it is the denominator
        // for the per-million figures.
        long[] solid = new long[bands];

        for (int dx = 0; dx < side; dx++) {
            for (int dz = 0; dz < side; dz++) {
                int chunkX = cx0 + dx, chunkZ = cz0 + dz;
                LevelChunk chunk = level.getChunk(chunkX, chunkZ);
                LevelChunkSection[] sections = chunk.getSections();
                for (int i = 0; i < sections.length; i++) {
                    LevelChunkSection section = sections[i];
                    if (section.hasOnlyAir()) continue;
                    // Each whole section is put in the band of its midpoint. The section spanning
                    // -64..-49 has midpoint -56 and counts entirely in -60..0, even though four of
                    // its layers lie below -60.
                    int y = chunk.getMinY() + (i << 4) + 8;
                    int band = bandOf(y);
                    // Counts come from the section's paletted storage, one callback per distinct
                    // state with n as that state's number of occurrences, so individual blocks are
                    // never read.
                    section.getStates().count((state, n) -> {
                        List<String> names = lookup.get(state.getBlock());
                        if (names != null) for (String name : names) {
                            counts.get(name)[band] += n;
                            // Records the centre of the chunk and the midpoint of the section
                            // where a name first shows up, not the exact block.
                            found.putIfAbsent(name, new BlockPos((chunkX << 4) + 8, y, (chunkZ << 4) + 8));
                        }
                        // Waterlogged blocks are left out of the rock total along with air and
                        // plain fluids.
                        if (!state.isAir() && state.getFluidState().isEmpty()) solid[band] += n;
                    });
                }
            }
        }

        int chunks = side * side;
        StringBuilder sb = new StringBuilder();
        // The checks are appended first, and the elapsed time is read afterwards, so the printed
        // seconds cover the checks as well as the palette pass.
        sb.append(ventCheck(level, cx0, cz0, side));
        sb.append(bubbleCheck(level, cx0, cz0, side));
        sb.append(shoreCheck(level, cx0, cz0, side));
        sb.append(String.format("ore scan %d by %d chunks at %d,%d: %.1fs, %d chunks%n  %-9s",
                side, side, centreX, centreZ, (System.nanoTime() - start) / 1e9, chunks, "band y"));
        List<String> labels = new ArrayList<>();
        for (int b = 0; b < bands; b++) {
            labels.add(String.format("%s..%s", BANDS[b] == Integer.MIN_VALUE ? "bottom" : String.valueOf(BANDS[b]),
                    BANDS[b + 1] == Integer.MAX_VALUE ? "top" : String.valueOf(BANDS[b + 1])));
            sb.append(String.format("%14s", labels.get(b)));
        }
        sb.append(String.format("%n  %-9s", "rock/ch"));
        // Average rock per chunk in each band; the per-million cells below are measured against
        // it.
        for (int b = 0; b < bands; b++) sb.append(String.format("%14.0f", (double) solid[b] / chunks));

        for (Map.Entry<String, long[]> e : counts.entrySet()) {
            long total = 0;
            for (long v : e.getValue()) total += v;
            // Names never seen anywhere in the area are left out of the table.
            if (total == 0) continue;
            sb.append(String.format("%n  %-9s", e.getKey()));
            for (int b = 0; b < bands; b++) {
                double perChunk = (double) e.getValue()[b] / chunks;
                // For example, 50 blocks in a band holding 2,000,000 rock blocks gives 25 per
                // million. A band with no rock shows 0 rather than dividing by zero.
                double perM = solid[b] == 0 ? 0 : 1_000_000d * e.getValue()[b] / solid[b];
                // Empty cells show "."; the others show blocks per chunk followed by
                // per-million-rock in parentheses.
                sb.append(String.format("%14s", e.getValue()[b] == 0 ? "."
                        : String.format("%.1f(%.0f)", perChunk, perM)));
            }
            sb.append(String.format("   total %.1f/ch", (double) total / chunks));
        }
        sb.append("\n  cells are blocks per chunk (per million blocks of rock in that band)");

        StringBuilder where = new StringBuilder();
        // Only these five rows get a first-seen location, and they are printed in this fixed
        // order.
        for (String key : new String[]{"vent core", "nodule Au/Nt", "nodule Fe/Cu", "kelp", "coral"}) {
            BlockPos at = found.get(key);
            if (at != null) where.append(String.format("  %s near %d,%d (y %d)", key, at.getX(), at.getZ(), at.getY()));
        }
        if (where.length() > 0) sb.append(String.format("%n  first seen:%s", where));
        return sb.toString();
    }

    /**
     * Searches from the highest lower bound down and returns the first band whose lower bound y
     * reaches. For example, y = 63 gives band 6 (63..top) and y = 62 gives band 5 (0..63).
     */
    private static int bandOf(int y) {
        for (int b = BANDS.length - 2; b >= 0; b--) if (y >= BANDS[b]) return b;
        return 0;
    }
}
