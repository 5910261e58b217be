/*
 * Renders a vertical cross-section of the overworld along one horizontal line into a PNG and
 * returns a one-line text report. Two entry points feed render: a startup listener driven by
 * system properties, which halts the server afterwards, and the /oceania slice command, which
 * centres on the caller. render makes two passes over the columns. The first samples OceanFields
 * for the floor height, cave-air depth and flooding flag, which set the y window and count
 * breaches. The second reads real block states from top to bottom, painting pixels and tallying
 * openings, depth bands, cave runs and water/air contacts against the previous column.
 */
package com.syvemex.debug;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.syvemex.Oceania;
import com.syvemex.worldgen.field.OceanFields;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Vertical cross-section of the generated world along a horizontal line, written as a PNG plus a
 * text report: the floor, the open space under it, caves, and water in contact with air.
 * The floor and cave fields come from {@link MapDump#fields}; the picture is read from the chunks.
 * Nothing here carves anything.
 *
 * With {@code -Doceania.slice.len=N} the slice is rendered once the server has started, and the
 * server is halted afterwards. {@code -Doceania.slice.x=/ .z=} pin the centre, otherwise it is
 * spawn; {@code -Doceania.slice.axis=z} runs the line along Z instead of X.
 */
public final class SliceDump {

    /**
     * Any value of zero or less, including the default -1 when the property is absent, turns the
     * startup render off entirely, list mode included.
     */
    private static final int AUTO_LEN = Integer.getInteger("oceania.slice.len", -1);
    /**
     * Null when the property is absent or not an integer; the startup render then falls back to
     * the spawn coordinate.
     */
    private static final Integer AUTO_X = Integer.getInteger("oceania.slice.x");
    private static final Integer AUTO_Z = Integer.getInteger("oceania.slice.z");
    /**
     * Only "z" in any letter case selects the Z axis; a missing or other value runs the line along
     * X.
     */
    private static final boolean AUTO_ALONG_X = !"z".equalsIgnoreCase(System.getProperty("oceania.slice.axis", "x"));

    /**
     * The automatic y window reaches BELOW blocks under the lowest floor on the line and ABOVE
     * blocks over the highest one. Openings more than DEEP blocks under the floor are tallied
     * separately as deep air or water.
     */
    private static final int BELOW = 160;
    private static final int ABOVE = 40;
    private static final int DEEP = 64;

    // Optional pinned y window for the startup render, and a list of several lines at once:
    //   `-Doceania.slice.list=X,Z[,x|z][;X,Z[,x|z]...] -Doceania.slice.len=256`
    private static final Integer AUTO_Y_LO = Integer.getInteger("oceania.slice.ylo");
    private static final Integer AUTO_Y_HI = Integer.getInteger("oceania.slice.yhi");

    /**
     * An empty or blank value leaves list mode off, so the single centre from slice.x and slice.z
     * is used.
     */
    private static final String AUTO_LIST = System.getProperty("oceania.slice.list", "");

    /** Depth band size and count of the below-floor histogram in the report. */
    private static final int BAND = 32;
    /**
     * Band b covers depths b*32 up to (b+1)*32 below the floor. The last band, from 288 down, is
     * open-ended and catches everything deeper.
     */
    private static final int BANDS = 10;

    private SliceDump() {}

    /**
     * Registers the startup hook and the command; no render happens until one of them fires.
     */
    public static void init() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            if (AUTO_LEN <= 0) return;
            ServerLevel level = server.overworld();
            if (!AUTO_LIST.isBlank()) {
                // Each entry is "X,Z" or "X,Z,axis": "100,-40,z" renders along Z at X 100, Z -40,
                // while "100,-40" runs along X. An entry with fewer than two parts is skipped. A
                // non-numeric coordinate makes Integer.parseInt throw out of the listener.
                for (String entry : AUTO_LIST.split(";")) {
                    String[] parts = entry.trim().split(",");
                    if (parts.length < 2) continue;
                    boolean alongX = parts.length < 3 || !"z".equalsIgnoreCase(parts[2].trim());
                    Oceania.LOGGER.info("[slice] {}", render(level,
                            Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            AUTO_LEN, alongX, dir(level)));
                }
                // All listed slices are written; the server is not needed any more.
                server.halt(false);
                return;
            }
            // Without pinned coordinates the line is centred on the level's respawn position.
            BlockPos spawn = level.getRespawnData().pos();
            int cx = AUTO_X != null ? AUTO_X : spawn.getX();
            int cz = AUTO_Z != null ? AUTO_Z : spawn.getZ();
            Oceania.LOGGER.info("[slice] {}", render(level, cx, cz, AUTO_LEN, AUTO_ALONG_X, dir(level)));
            // The startup render is a one-shot diagnostic; the server stops after it.
            server.halt(false);
        });

        // /oceania slice renders 256 blocks and /oceania slice <length> accepts 16 to 2048, with
        // Brigadier rejecting other lengths. Both forms run along X, and DebugCommands::visibleTo
        // decides who may use them.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("oceania").requires(DebugCommands::visibleTo)
                        .then(Commands.literal("slice")
                                .executes(ctx -> slice(ctx.getSource(), 256, true))
                                .then(Commands.argument("length", IntegerArgumentType.integer(16, 2048))
                                        .executes(ctx -> slice(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "length"), true))))));
    }

    /**
     * Returns 1 as the command result whether the render succeeded or not, because failures come
     * back as message text.
     */
    private static int slice(CommandSourceStack src, int length, boolean alongX) {
        ServerLevel level = src.getLevel();
        // Flooring keeps negative positions in their own block, so a position of -0.5 becomes
        // block -1.
        String result = render(level, (int) Math.floor(src.getPosition().x), (int) Math.floor(src.getPosition().z),
                length, alongX, dir(level));
        src.sendSystemMessage(Component.literal(result));
        return 1;
    }

    /**
     * Both entry points write into the same oceania-maps folder under the server directory.
     */
    private static Path dir(ServerLevel level) {
        return level.getServer().getServerDirectory().resolve("oceania-maps");
    }

    /** Uses the y window pinned by system properties, if any. */
    public static String render(ServerLevel level, int centreX, int centreZ, int length,
                                boolean alongX, Path dir) {
        // The command path goes through here too, so a y window pinned by system properties also
        // applies to in-game renders.
        return render(level, centreX, centreZ, length, alongX, dir, AUTO_Y_LO, AUTO_Y_HI);
    }

    /**
     * {@code yLoWanted/yHiWanted} pin the vertical window (clamped to the level); when null it is
     * taken from the floor range of the line. A pinned window becomes part of the file name.
     */
    public static String render(ServerLevel level, int centreX, int centreZ, int length,
                                boolean alongX, Path dir, Integer yLoWanted, Integer yHiWanted) {
        long start = System.nanoTime();
        OceanFields fields = MapDump.fields(level);

        // The line starts half a length before the centre. For length 256 at centre X 100 it
        // covers X -28 to 227; for length 5 at centre 0 it covers -2 to 2, so the centre sits at
        // index half.
        int half = length / 2;
        int first = (alongX ? centreX : centreZ) - half;

        double[] floors = new double[length];
        double[] airs = new double[length];
        boolean[] wets = new boolean[length];
        double floorMin = Double.MAX_VALUE;
        // Starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double and
        // would spoil the maximum for negative floors.
        double floorMax = -Double.MAX_VALUE;
        int wetColumns = 0;
        int breaches = 0;

        for (int i = 0; i < length; i++) {
            int x = alongX ? first + i : centreX;
            int z = alongX ? centreZ : first + i;
            // The sample is taken at the same x, z that the block pass below visits for index i,
            // so the field arrays and the picture columns line up.
            OceanFields.Sample s = fields.sample(x, z);
            floors[i] = s.floorY;
            airs[i] = s.caveAir;
            // Columns the field marks as flooding.
            wets[i] = s.wet > 0.9;
            if (wets[i]) wetColumns++;
            // A breach needs a field floorMin under 63.0 and the bottom of the cave band, floorY
            // minus caveAir, above that floorMin. For example, floorY 40 with caveAir 10 gives 30,
            // which counts when floorMin is 25.
            if (s.floorMin < 63.0 && s.floorY - s.caveAir > s.floorMin) breaches++;
            floorMin = Math.min(floorMin, floors[i]);
            floorMax = Math.max(floorMax, floors[i]);
        }

        // Casting to int truncates toward zero, so a floor of 40.7 gives 40 - 160 = -120 before
        // clamping to the level's minimum Y. A pinned bound is clamped the same way.
        int yLo = Math.max(level.getMinY(),
                yLoWanted != null ? yLoWanted : (int) floorMin - BELOW);
        int yHi = Math.min(level.getMaxY(),
                yHiWanted != null ? yHiWanted : (int) floorMax + ABOVE);
        // Both ends are inclusive, so the window from -64 to 100 is 165 rows tall.
        int height = yHi - yLo + 1;

        // One pixel column per block along the line. Row 0 is yHi, so the picture reads top-down
        // like the world.
        BufferedImage img = new BufferedImage(length, height, BufferedImage.TYPE_INT_RGB);

        long open = 0;
        long rock = 0;
        long water = 0;
        long lava = 0;
        long deepAir = 0;
        long deepWater = 0;
        // Water/air contacts at or above the bottom of the cave band ("water over air").
        long leaks = 0;
        // Integer.MIN_VALUE marks that no contact has been seen yet, so only the first contact's
        // position is kept for the report.
        int leakX = Integer.MIN_VALUE;
        int leakY = 0;
        // The same contacts deeper down ("aquifer water running").
        long flows = 0;
        int flowX = Integer.MIN_VALUE;
        int flowY = 0;
        boolean[] prevWater = new boolean[height];
        boolean[] prevAir = new boolean[height];
        // The first column has no neighbour, so sideways water/air contacts are only checked from
        // the second column on.
        boolean havePrev = false;
        int caveColumns = 0;
        // NaN means no cave cell was found anywhere on the line; the report then omits the cave y
        // range.
        double caveTop = Double.NaN;
        double caveBottom = Double.NaN;
        // Open share of the blocks below the floor, by depth band.
        long[] bandOpen = new long[BANDS];
        long[] bandAll = new long[BANDS];
        // The same histogram restricted to flooding columns.
        long[] wetBandOpen = new long[BANDS];
        long[] wetBandAll = new long[BANDS];
        long wetOpen = 0;
        long wetUnder = 0;
        long wetWater = 0;

        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // The current chunk is reused while the line stays inside it.
        LevelChunk chunk = null;
        // x >> 4 is an arithmetic shift and rounds toward negative infinity, so x -1 falls in
        // chunk -1, not chunk 0. Along X the chunk changes at most every 16 blocks.
        int chunkX = Integer.MIN_VALUE;
        int chunkZ = Integer.MIN_VALUE;

        for (int i = 0; i < length; i++) {
            int x = alongX ? first + i : centreX;
            int z = alongX ? centreZ : first + i;
            if (chunk == null || x >> 4 != chunkX || z >> 4 != chunkZ) {
                chunkX = x >> 4;
                chunkZ = z >> 4;
                chunk = level.getChunk(chunkX, chunkZ);
            }

            // run counts consecutive openings going down this column and starts again at zero for
            // each column.
            int run = 0;
            boolean cave = false;
            // Fresh arrays per column, so the ones handed to prevWater and prevAir are never
            // overwritten while still being read.
            boolean[] colWater = new boolean[height];
            boolean[] colAir = new boolean[height];
            net.minecraft.world.level.block.state.BlockState above = null;

            // The scan goes downward so that above always holds the block at y + 1 from the
            // previous iteration.
            for (int y = yHi; y >= yLo; y--) {
                at.set(x, y, z);
                BlockState state = chunk.getBlockState(at);
                img.setRGB(i, yHi - y, colour(state));

                boolean isWater = state.getBlock() == Blocks.WATER;
                boolean isLava = state.getBlock() == Blocks.LAVA;
                boolean isAir = state.isAir();
                // Only air, water and lava count as openings. Every other block under the floor,
                // plants and decoration included, is counted as rock.
                boolean opening = isAir || isWater || isLava;
                colWater[yHi - y] = isWater;
                colAir[yHi - y] = isAir;

                // Water directly above air in the same column.
                boolean drop = above != null && above.getBlock() == Blocks.WATER && isAir;

                // Water where the previous column had air at the same height.
                if (!drop && havePrev && isWater && prevAir[yHi - y]) drop = true;
                // Air where the previous column had water at the same height.
                if (!drop && havePrev && isAir && prevWater[yHi - y]) drop = true;
                // The !drop guards make each block count at most once, even when it touches water
                // both above and sideways.
                if (drop) {
                    // At or above the bottom of the cave band it counts as water over air,
                    // deeper as aquifer water running.
                    if (y >= floors[i] - airs[i]) {
                        leaks++;
                        if (leakX == Integer.MIN_VALUE) { leakX = x; leakY = y; }
                    } else {
                        flows++;
                        if (flowX == Integer.MIN_VALUE) { flowX = x; flowY = y; }
                    }
                }

                // Updated only after the contact check, so the check above compares against the
                // block one higher.
                above = state;

                // Only blocks strictly under the field's floor feed the statistics; blocks at or
                // above it are only drawn.
                if (y < floors[i]) {
                    // Depth is measured from the unrounded floor. With floor 50.5 and y 10 the
                    // depth is 40.5, which gives band 1 (32 to 64); any depth of 288 or more lands
                    // in band 9.
                    int band = Math.min(BANDS - 1, (int) ((floors[i] - y) / BAND));
                    bandAll[band]++;
                    if (opening) bandOpen[band]++;
                    if (wets[i]) {
                        wetBandAll[band]++;
                        wetUnder++;
                        if (opening) {
                            wetBandOpen[band]++;
                            wetOpen++;
                            if (isWater) wetWater++;
                        }
                    }
                    if (opening) {
                        open++;
                        if (isWater) water++;
                        if (isLava) lava++;
                        // Deep means more than 64 below the floor. Lava is left out of both deep
                        // tallies, so the deep air and water shares are of those two only.
                        if (y < floors[i] - DEEP) {
                            if (isWater) deepWater++;
                            else if (!isLava) deepAir++;
                        }
                    } else {
                        rock++;
                    }

                    // A cave cell needs two stacked openings more than three blocks below the
                    // floor. caveTop and caveBottom are the highest and lowest such cells over the
                    // whole line, not per column.
                    if (opening && y < floors[i] - 3) {
                        run++;
                        if (run >= 2) {
                            cave = true;
                            caveTop = Double.isNaN(caveTop) ? y : Math.max(caveTop, y);
                            caveBottom = Double.isNaN(caveBottom) ? y : Math.min(caveBottom, y);
                        }
                    } else {
                        run = 0;
                    }
                }
            }

            prevWater = colWater;
            prevAir = colAir;
            havePrev = true;
            // A column counts once if it holds at least one cave cell, however many it has.
            if (cave) caveColumns++;

            // Sea level reference, and where the floor sits in this column.
            if (yLo <= OceanFields.SEA_LEVEL && OceanFields.SEA_LEVEL <= yHi && i % 4 == 0) {
                img.setRGB(i, yHi - OceanFields.SEA_LEVEL, 0xFF0000);
            }
            // Truncated like the window bounds, so a floor of 40.7 is marked at row y 40.
            int fy = (int) floors[i];
            if (yLo <= fy && fy <= yHi && i % 8 == 0) {
                img.setRGB(i, yHi - fy, 0x00FF00);
            }
        }

        try {
            Files.createDirectories(dir);
            // A pinned y window is part of the name, so differently focused renders of one line
            // do not overwrite each other.
            String tag = level.getSeed() + "-" + centreX + "_" + centreZ + "-"
                    + (alongX ? "x" : "z") + length
                    + (yLoWanted == null && yHiWanted == null ? "" : "-y" + yLo + "_" + yHi);
            Path file = dir.resolve("slice-" + tag + ".png");
            ImageIO.write(img, "png", file.toFile());

            // under is every block below the floor on the line, so the open, water and lava shares
            // are all taken against it.
            long under = open + rock;
            StringBuilder bands = new StringBuilder();
            for (int b = 0; b < BANDS; b++) {
                // Labels read like "0-32: 12.5%" and end with "288+: ...". A band with no blocks
                // prints 0 rather than dividing by zero.
                bands.append(String.format("%s%d%s: %.1f%%", b == 0 ? "" : " ",
                        b * BAND, b == BANDS - 1 ? "+" : "-" + ((b + 1) * BAND),
                        bandAll[b] == 0 ? 0 : 100.0 * bandOpen[b] / bandAll[b]));
            }
            // Same histogram over the flooding columns only.
            StringBuilder wetBands = new StringBuilder();
            for (int b = 0; b < BANDS; b++) {
                wetBands.append(String.format("%s%d%s: %.1f%%", b == 0 ? "" : " ",
                        b * BAND, b == BANDS - 1 ? "+" : "-" + ((b + 1) * BAND),
                        wetBandAll[b] == 0 ? 0 : 100.0 * wetBandOpen[b] / wetBandAll[b]));
            }

            // Every percentage with a counter that can be zero is guarded to print 0. The cave
            // share divides by length, which both entry points keep positive.
            return String.format(
                    "slice %d blocks along %s at %d,%d, y %d..%d: %.1fs; "
                            + "floor %.0f..%.0f; under the floor %.2f%% open (%.2f%% water, %.2f%% lava); "
                            + "more than %d below it %d open, %.0f%% air and %.0f%% water; "
                            + "caves in %d of %d columns (%.1f%%)%s; "
                            + "cover breaches: %d of %d; "
                            + "water over air: %d%s; "
                            + "aquifer water running: %d%s; "
                            + "open by depth below floor [%s]%s; written to %s",
                    length, alongX ? "x" : "z", centreX, centreZ, yLo, yHi,
                    (System.nanoTime() - start) / 1e9,
                    floorMin, floorMax,
                    under == 0 ? 0 : 100.0 * open / under,
                    under == 0 ? 0 : 100.0 * water / under,
                    under == 0 ? 0 : 100.0 * lava / under,
                    DEEP, deepAir + deepWater,
                    deepAir + deepWater == 0 ? 0 : 100.0 * deepAir / (deepAir + deepWater),
                    deepAir + deepWater == 0 ? 0 : 100.0 * deepWater / (deepAir + deepWater),
                    caveColumns, length, 100.0 * caveColumns / length,
                    Double.isNaN(caveTop) ? "" : String.format(", cave y %.0f..%.0f", caveBottom, caveTop),
                    breaches, length,
                    leaks, leaks == 0 ? "" : String.format(" (first at %d,%d)", leakX, leakY),
                    flows, flows == 0 ? "" : String.format(" (first at %d,%d)", flowX, flowY),
                    bands,
                    wetColumns == 0 ? "; no flooding columns on this line"
                            : String.format("; flooding columns %d of %d (%.1f%%), in them %.2f%% open of which"
                                    + " %.0f%% water, by depth [%s]",
                                    wetColumns, length, 100.0 * wetColumns / length,
                                    wetUnder == 0 ? 0 : 100.0 * wetOpen / wetUnder,
                                    wetOpen == 0 ? 0 : 100.0 * wetWater / wetOpen, wetBands),
                    file.toAbsolutePath());
        } catch (IOException e) {
            // The exception is logged with its stack trace, and its text is returned so the
            // command caller or startup log still sees why the render failed.
            Oceania.LOGGER.error("[slice] failed", e);
            return "slice failed: " + e;
        }
    }

    /** Picture colour of a block, by block identity; magenta for anything not listed. */
    private static int colour(BlockState state) {
        // Air is checked through isAir, so every air variant draws light grey before any block
        // identity check. The checks run in order and the first match returns.
        if (state.isAir()) return 0xF4F4F4;
        var b = state.getBlock();
        if (b == Blocks.WATER) return 0x2B6CB0;
        if (b == Blocks.LAVA) return 0xFF7A18;
        if (b == Blocks.STONE) return 0x8A8A8A;
        if (b == Blocks.DEEPSLATE) return 0x4A4A52;
        if (b == Blocks.BASALT) return 0x33333A;
        if (b == Blocks.SAND) return 0xE8D9A0;
        if (b == Blocks.SANDSTONE) return 0xD0BC82;
        if (b == Blocks.GRAVEL) return 0x9A8F80;
        if (b == Blocks.GRASS_BLOCK) return 0x5A9E3A;
        if (b == Blocks.DIRT) return 0x7A5A3A;
        if (b == Blocks.BEDROCK) return 0x111111;
        // Underground rock variants.
        if (b == Blocks.GRANITE) return 0xA8796A;
        if (b == Blocks.DIORITE) return 0xD8D8D2;
        if (b == Blocks.ANDESITE) return 0x9B9B9B;
        if (b == Blocks.TUFF) return 0x6C6C62;
        // Ores; the deepslate variants share the colour of the plain ore.
        if (b == Blocks.COAL_ORE || b == Blocks.DEEPSLATE_COAL_ORE) return 0x101010;
        if (b == Blocks.IRON_ORE || b == Blocks.DEEPSLATE_IRON_ORE) return 0xE0A070;
        if (b == Blocks.COPPER_ORE || b == Blocks.DEEPSLATE_COPPER_ORE) return 0xD97B3A;
        if (b == Blocks.GOLD_ORE || b == Blocks.DEEPSLATE_GOLD_ORE) return 0xF5D020;
        if (b == Blocks.REDSTONE_ORE || b == Blocks.DEEPSLATE_REDSTONE_ORE) return 0xE01010;
        if (b == Blocks.LAPIS_ORE || b == Blocks.DEEPSLATE_LAPIS_ORE) return 0x2040D0;
        if (b == Blocks.DIAMOND_ORE || b == Blocks.DEEPSLATE_DIAMOND_ORE) return 0x20E0E0;
        if (b == Blocks.EMERALD_ORE || b == Blocks.DEEPSLATE_EMERALD_ORE) return 0x20D050;
        // Vegetation.
        if (b == Blocks.JUNGLE_LOG || b == Blocks.OAK_LOG || b == Blocks.JUNGLE_WOOD) return 0x4A3418;
        if (b == Blocks.JUNGLE_LEAVES || b == Blocks.OAK_LEAVES) return 0x2F7A22;
        if (b == Blocks.VINE || b == Blocks.COCOA) return 0x3F8A30;
        if (b == Blocks.BAMBOO || b == Blocks.SUGAR_CANE) return 0x7AB53A;
        if (b == Blocks.SHORT_GRASS || b == Blocks.TALL_GRASS || b == Blocks.FERN) return 0x5FAE3A;
        if (b == Blocks.DANDELION || b == Blocks.POPPY) return 0xE8E040;
        if (b == Blocks.DEAD_BUSH) return 0x8A7040;
        if (b == Blocks.SEAGRASS || b == Blocks.TALL_SEAGRASS) return 0x2F8F6A;
        if (b == Blocks.KELP || b == Blocks.KELP_PLANT) return 0x3FA050;
        if (b == Blocks.SEA_PICKLE) return 0x9FBF3A;
        // Cave blocks and decoration.
        if (b == Blocks.DRIPSTONE_BLOCK) return 0x7D6A5A;
        if (b == Blocks.POINTED_DRIPSTONE) return 0xB08A6A;
        if (b == Blocks.AMETHYST_BLOCK || b == Blocks.BUDDING_AMETHYST) return 0x9A5CF0;
        if (b == Blocks.AMETHYST_CLUSTER || b == Blocks.LARGE_AMETHYST_BUD
                || b == Blocks.MEDIUM_AMETHYST_BUD || b == Blocks.SMALL_AMETHYST_BUD) return 0xC89CFF;
        if (b == Blocks.CALCITE) return 0xE8E4DC;
        if (b == Blocks.SMOOTH_BASALT) return 0x3C3C44;
        if (b == Blocks.SCULK || b == Blocks.SCULK_VEIN) return 0x0B2A30;
        if (b == Blocks.SCULK_CATALYST || b == Blocks.SCULK_SENSOR) return 0x10606A;
        if (b == Blocks.SCULK_SHRIEKER) return 0x20C0D0;
        if (b == Blocks.MOSS_BLOCK || b == Blocks.MOSS_CARPET) return 0x4F8A2A;
        if (b == Blocks.AZALEA || b == Blocks.FLOWERING_AZALEA
                || b == Blocks.AZALEA_LEAVES || b == Blocks.FLOWERING_AZALEA_LEAVES) return 0x5FA040;
        if (b == Blocks.ROOTED_DIRT || b == Blocks.HANGING_ROOTS) return 0x8A6A4A;
        if (b == Blocks.CAVE_VINES || b == Blocks.CAVE_VINES_PLANT) return 0x7FB040;
        if (b == Blocks.SPORE_BLOSSOM) return 0xF070A0;
        if (b == Blocks.BIG_DRIPLEAF || b == Blocks.BIG_DRIPLEAF_STEM || b == Blocks.SMALL_DRIPLEAF) return 0x3F9A40;
        if (b == Blocks.CLAY) return 0xA0A8B8;
        if (b == Blocks.RAW_COPPER_BLOCK) return 0xC06A40;
        if (b == Blocks.RAW_IRON_BLOCK) return 0xC8A080;
        if (b == Blocks.GLOW_LICHEN) return 0x90C0A0;
        // Structure blocks.
        if (b == Blocks.SPAWNER || b == Blocks.MOSSY_COBBLESTONE || b == Blocks.COBBLESTONE) return 0x6A7A6A;
        // Deepslate brick, tile and polished blocks with their stairs and slabs all draw in one
        // dark colour, setting them apart from plain deepslate.
        if (b == Blocks.DEEPSLATE_BRICKS || b == Blocks.DEEPSLATE_TILES || b == Blocks.POLISHED_DEEPSLATE
                || b == Blocks.CRACKED_DEEPSLATE_BRICKS || b == Blocks.CRACKED_DEEPSLATE_TILES
                || b == Blocks.DEEPSLATE_TILE_STAIRS || b == Blocks.DEEPSLATE_BRICK_STAIRS
                || b == Blocks.DEEPSLATE_TILE_SLAB || b == Blocks.DEEPSLATE_BRICK_SLAB) return 0x2C3038;
        if (b == Blocks.SOUL_LANTERN || b == Blocks.SOUL_FIRE) return 0x40D0E0;
        if (b == Blocks.SOUL_SAND) {}
        if (b == Blocks.REINFORCED_DEEPSLATE) return 0x1A2430;
        if (b == Blocks.BLACKSTONE) return 0x2A2630;
        if (b == Blocks.SOUL_SAND) return 0x5A4636;
        if (b == Blocks.MAGMA_BLOCK) return 0xC2410C;
        if (b == Blocks.BUBBLE_COLUMN) return 0x9FD8F0;
        if (b == Blocks.GLOW_LICHEN) return 0x86D07A;
        if (b == Blocks.CLAY) return 0x9AA3B0;
        if (b == Blocks.RAW_IRON_BLOCK || b == Blocks.RAW_COPPER_BLOCK) return 0xE8E8E8;
        if (b == Blocks.RAW_GOLD_BLOCK || b == Blocks.ANCIENT_DEBRIS) return 0xFFD700;
        if (b == Blocks.TUBE_CORAL_BLOCK || b == Blocks.BRAIN_CORAL_BLOCK
                || b == Blocks.BUBBLE_CORAL_BLOCK || b == Blocks.FIRE_CORAL_BLOCK
                || b == Blocks.HORN_CORAL_BLOCK) return 0xD052A0;
        // Magenta marks any block without its own colour, so unlisted blocks stand out in the
        // picture.
        return 0xFF00FF;
    }
}
