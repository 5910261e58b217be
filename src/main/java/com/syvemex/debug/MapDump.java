/*
 * Samples the seeded ocean terrain fields on a grid around a point and writes PNG maps plus a text
 * report, either on a headless server start or from the /oceania map, island and probe commands.
 * init registers two listeners. The server-started one reads system properties, renders a full
 * map, logs nearest-island, structure and village reports and then halts the server. The command
 * one has map and probe handlers that both end in render. render makes one sampling pass that
 * fills the images, counters and per-cell arrays, then a second pass over those arrays checks the
 * cave cover invariant, then writes the files and builds the report string it logs and returns.
 * The colour helpers turn a Sample or a floor height into packed 0xRRGGBB values, and island moves
 * the player to a spot chosen by safeLanding.
 */
package com.syvemex.debug;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.syvemex.Oceania;
import com.syvemex.village.OceaniaStructures;
import com.syvemex.worldgen.OceaniaFluidPicker;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.FlowTiles;
import com.syvemex.worldgen.field.OceanFields;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Dumps the floor of the ocean around a position as a heat-map PNG, so the seabed shape can be read
 * without the client, together with a text report of the terrain fields sampled along that floor.
 *
 * <p>Run headlessly with {@code -Doceania.map.radius=N} (optionally {@code -Doceania.map.step},
 * {@code -Doceania.map.x} and {@code -Doceania.map.z}) and the server writes the map, logs its report
 * and stops. {@code -Doceania.flow.dump=true} points the flow tile dump at the same directory.
 * Files land in {@code <server>/oceania-maps/} as {@code floor-<seed>-<x>_<z>-r<radius>.png}.
 */
public final class MapDump {
    /** Half-width of the headless map in blocks; not positive means no headless run. */
    private static final int AUTO_RADIUS = Integer.getInteger("oceania.map.radius", -1);

    /** Blocks per pixel of the headless map. */
    private static final int AUTO_STEP = Integer.getInteger("oceania.map.step", 4);

    /** Headless map centre, defaulting to the spawn position. */
    private static final Integer AUTO_X = Integer.getInteger("oceania.map.x");
    /**
     * Integer.getInteger yields null when the property is unset or not a number, which init reads
     * as "use the spawn coordinate".
     */
    private static final Integer AUTO_Z = Integer.getInteger("oceania.map.z");

    /** Where the cave biome layers are sampled: this many blocks below the floor. */
    private static final int CAVE_MID_DEPTH = 80;
    /**
     * Used like CAVE_MID_DEPTH in render: each depth is subtracted from the truncated floor height
     * and the result shifted right by two to get the biome cell Y.
     */
    private static final int CAVE_DEEP_DEPTH = 200;

    /** Slope thresholds the columns are counted against. */
    private static final double[] SLOPE_BUCKETS = { 1.0, 1.5, 2.0, 3.0, 5.0 };
    /** Pit-noise buckets the platform interior is reported against. */
    private static final double[] PIT_BUCKETS = { 0.58, 0.62, 0.66, 0.70, 0.74 };

    private MapDump() {}

    /**
     * Registers two listeners and returns; nothing is sampled until the server has started or a
     * command runs. The started listener does headless work only when AUTO_RADIUS is positive, so
     * a normal start does no more than optionally set the flow dump directory.
     */
    public static void init() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Boolean.getBoolean is true only when the property is the text true (case ignored),
            // so any other value leaves the flow dump directory untouched.
            if (Boolean.getBoolean("oceania.flow.dump")) {
                FlowTiles.dumpDir = mapsDir(server.overworld());
            }
            // AUTO_RADIUS and the other properties are read once when the class loads, so changing
            // them after that has no effect.
            if (AUTO_RADIUS > 0) {
                ServerLevel level = server.overworld();
                BlockPos spawn = level.getRespawnData().pos();
                // The two axes fall back independently: setting only the X property still takes
                // the spawn Z.
                int cx = AUTO_X != null ? AUTO_X : spawn.getX();
                int cz = AUTO_Z != null ? AUTO_Z : spawn.getZ();
                // The full render writes all its images and the legend before any of the group
                // reports below are logged.
                render(level, cx, cz, AUTO_RADIUS, AUTO_STEP, mapsDir(level), true);

                // One field stack serves every report and sample in this listener.
                OceanFields fields = fields(level);
                // Each call passes an archetype number then a variant number; the labels are only
                // log text.
                reportVariant(level, fields, cx, cz, "barren cluster", 1, 1);
                reportVariant(level, fields, cx, cz, "large archipelago", 2, 1);
                reportVariant(level, fields, cx, cz, "large plain", 2, 0);
                reportVariant(level, fields, cx, cz, "dense atoll x2", 3, 2);
                reportVariant(level, fields, cx, cz, "dense atoll x3", 3, 3);

                // A dry world has no ocean structures, so each search would walk its whole radius.
                if (OceaniaFluidPicker.DRY) {
                    Oceania.LOGGER.info("[map] structure searches skipped: this is a dry world, so there"
                            + " are none to find and each search would cost its whole radius");
                } else {
                    // Each search starts from the map centre at sea level and looks 48 chunks out;
                    // a null result is logged as not found rather than skipped.
                    for (String id : new String[] { "monument", "shipwreck", "ocean_ruin_cold", "ocean_ruin_warm" }) {
                        BlockPos at = VillageLocate.nearest(level, new BlockPos(cx, level.getSeaLevel(), cz), 48, Identifier.withDefaultNamespace(id));
                        Oceania.LOGGER.info("[map] vanilla structure {}: {}", id,
                                at == null ? "NOT FOUND within 48 chunks" : at.toShortString());
                    }

                    // Nearest three villages and nearest two monuments from spawn.
                    BlockPos spawnPos = level.getRespawnData().pos();
                    Oceania.LOGGER.info("[map] villages 1-3 from spawn: {}",
                            StructureIndex.ordered(level, VillageLocate.VILLAGE_SET, OceaniaStructures.HUT_VILLAGE_ID,
                                    spawnPos, 3, 24));
                    Oceania.LOGGER.info("[map] monuments 1-2 from spawn: {}",
                            StructureIndex.ordered(level, VillageLocate.MONUMENT_SET,
                                    Identifier.withDefaultNamespace("monument"), spawnPos, 2, 16));
                }

                // The nearest island of each archetype: its crater, its beach band and its steepest land.
                String[] names = { "", "barren", "large", "atoll", "guyot" };
                // t runs over the four archetype numbers and also indexes names, whose empty first
                // entry keeps the indices aligned. An archetype with no group within 40 group
                // cells gets a null and is left out of the log without a message.
                for (int t = 1; t <= 4; t++) {
                    double[] group = fields.findNearestGroup(cx, cz, t, 40);
                    if (group == null) {
                        continue;
                    }
                    // group holds the centre X and Z in slots 0 and 1 and the group radius in slot
                    // 2; the rock flag comes from the sample at that exact centre only.
                    OceanFields.Sample centre = fields.sample(group[0], group[1]);
                    boolean rock = centre.rock;

                    // Crater columns and the lowest floor within 48 blocks of the centre.
                    int craterCols = 0;
                    // The min and max start at opposite extremes so the first crater column sets
                    // both; when no column has a crater they keep those sentinels but are never
                    // printed, because craterText then says no crater.
                    double craterFloorMin = Double.MAX_VALUE;
                    double craterFloorMax = -Double.MAX_VALUE;
                    // lava keeps the value of the last crater column visited, not a minimum or
                    // maximum.
                    double lava = Double.NaN;
                    double floorMin = Double.MAX_VALUE;
                    // A 97-block square sampled every 2 blocks gives 49 by 49 = 2401 points, the
                    // total quoted in craterText; floorMin covers all of them, crater or not.
                    for (int dx = -48; dx <= 48; dx += 2) {
                        for (int dz = -48; dz <= 48; dz += 2) {
                            OceanFields.Sample cell = fields.sample(group[0] + dx, group[1] + dz);
                            floorMin = Math.min(floorMin, cell.floorY);
                            if (!Double.isNaN(cell.craterLavaY)) {
                                craterCols++;
                                lava = cell.craterLavaY;
                                craterFloorMin = Math.min(craterFloorMin, cell.floorY);
                                craterFloorMax = Math.max(craterFloorMax, cell.floorY);
                            }
                        }
                    }
                    String craterText = craterCols == 0
                            ? "no crater"
                            : String.format("crater: %d of 2401 sampled columns, floor %.1f..%.1f, lava %.1f",
                                    craterCols, craterFloorMin, craterFloorMax, lava);

                    // Width of the beach band of continent values along 16 rays out from the centre.
                    int beachMin = Integer.MAX_VALUE;
                    int beachMax = 0;
                    int beachSum = 0;
                    for (int k = 0; k < 16; k++) {
                        double ang = k * Math.PI / 8;
                        int beach = 0;
                        // Each ray takes one sample per block out to twice the group radius plus
                        // 60, so a group of radius 100 is probed 260 blocks out. The count adds
                        // every sample whose continents value lies in 0.45..0.6, so separate beach
                        // stretches along one ray are summed rather than measured as one band.
                        for (int r = 0; r < group[2] * 2 + 60; r += 1) {
                            OceanFields.Sample cell = fields.sample(group[0] + Math.cos(ang) * r, group[1] + Math.sin(ang) * r);
                            double cont = cell.continents();
                            if (cont >= 0.45 && cont <= 0.6) {
                                beach++;
                            }
                        }
                        beachMin = Math.min(beachMin, beach);
                        beachMax = Math.max(beachMax, beach);
                        beachSum += beach;
                    }

                    // Slope over the land around the group, and where the steepest land is.
                    int span = (int) (group[2] * 1.6) + 40;
                    double steepest = 0;
                    int sx = 0, sz = 0, sType = 0;
                    int landCells = 0;
                    int steepCells = 0;
                    int wallCells = 0;
                    double sFloor = 0, sCarve = 0, sRelief = 0;
                    for (int dx = -span; dx <= span; dx += 4) {
                        for (int dz = -span; dz <= span; dz += 4) {
                            double x0 = group[0] + dx, z0 = group[1] + dz;
                            OceanFields.Sample cell = fields.sample(x0, z0);
                            // Only columns whose floor is at or above OceanFields.SEA_LEVEL count
                            // as land; submerged ones add nothing to any counter.
                            if (cell.floorY < OceanFields.SEA_LEVEL) {
                                continue;
                            }
                            landCells++;
                            double floor = cell.floorY;
                            double carve = cell.carve;
                            double relief = cell.relief;
                            int type = cell.type;
                            // Central differences over the neighbours 4 blocks either side give
                            // the rise per block along each axis: floors of 80 and 64 across X
                            // give 16 / 8 = 2. The slope is the length of the two-axis gradient,
                            // so 2 on X and 1.5 on Z makes 2.5.
                            double ddx = (fields.sample(x0 + 4, z0).floorY - fields.sample(x0 - 4, z0).floorY) / 8.0;
                            double ddz = (fields.sample(x0, z0 + 4).floorY - fields.sample(x0, z0 - 4).floorY) / 8.0;
                            double slope = Math.hypot(ddx, ddz);
                            if (slope > 1.5) {
                                steepCells++;
                            }
                            if (slope > 2.0) {
                                wallCells++;
                            }
                            // Strictly greater keeps the first cell met in the dx-outer, dz-inner
                            // scan when slopes tie. Because steepest starts at 0, all-flat land
                            // leaves sx, sz and the other steepest fields at 0.
                            if (slope > steepest) {
                                steepest = slope;
                                sx = (int) x0;
                                sz = (int) z0;
                                sType = type;
                                sFloor = floor;
                                sCarve = carve;
                                sRelief = relief;
                            }
                        }
                    }
                    // beachSum / 16 is integer division, so the logged mean is truncated to whole
                    // blocks.
                    Oceania.LOGGER.info(
                            "[map] nearest {} group to {},{}: {},{} (radius {}); rock {}; within 48 blocks: {}, lowest floor {}; beach band along 16 rays: {}..{} blocks, mean {}; land cells {} of which slope>1.5: {}, slope>2: {}; steepest {} at {},{} (floor {}, type {}, carve {}, relief {})",
                            names[t], cx, cz, (int) group[0], (int) group[1], (int) group[2], rock,
                            craterText, String.format("%.1f", floorMin),
                            beachMin, beachMax, beachSum / 16,
                            landCells, steepCells, wallCells, String.format("%.2f", steepest), sx, sz,
                            String.format("%.0f", sFloor), sType,
                            String.format("%.1f", sCarve), String.format("%.1f", sRelief));
                }
                // The headless run stops the server once its report is written.
                server.halt(false);
            }
        });
        // These ranges bound the area sampled; map() also refuses an image of more than 2048 pixels
        // a side, and a probe is at most 4096.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("oceania").requires(DebugCommands::visibleTo)
                        .then(Commands.literal("map")
                                .then(Commands.argument("radius", IntegerArgumentType.integer(64, 4096))
                                        .executes(ctx -> map(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius"), 4))
                                        .then(Commands.argument("step", IntegerArgumentType.integer(1, 64))
                                                .executes(ctx -> map(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius"),
                                                        IntegerArgumentType.getInteger(ctx, "step"))))))
                        .then(Commands.literal("island")
                                .then(Commands.argument("type", IntegerArgumentType.integer(-1, 7))
                                        .executes(ctx -> island(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "type")))))
                        .then(Commands.literal("probe")
                                .executes(ctx -> probe(ctx.getSource(), 256))
                                .then(Commands.argument("radius", IntegerArgumentType.integer(16, 2048))
                                        .executes(ctx -> probe(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius")))))));
    }

    /** The nearest of one variant and its nearest village, for the headless report. */
    private static void reportVariant(ServerLevel level, OceanFields fields, int cx, int cz, String label, int type, int variant) {
        // Uses the overload that also takes a variant number; the 40 is the search reach in group
        // cells that the not-found message quotes.
        double[] group = fields.findNearestGroup(cx, cz, type, variant, 40);
        if (group == null) {
            Oceania.LOGGER.info("[map] nearest {}: none within 40 group cells", label);
            return;
        }
        // The village search starts at the group centre on sea level, with the centre truncated to
        // whole blocks.
        BlockPos centre = new BlockPos((int) group[0], level.getSeaLevel(), (int) group[1]);
        String got;
        if (OceaniaFluidPicker.DRY) {
            // A dry world has no villages to find, so the search would only cost its whole radius.
            got = "village search skipped, this is a dry world";
        } else {
            // 24 is the chunk reach quoted in the not-found text. The distance printed after it is
            // horizontal only, from the village to the unrounded group centre.
            BlockPos village = VillageLocate.nearest(level, centre, 24);
            got = village == null
                    ? "no village within 24 chunks of it"
                    : String.format("village at %d,%d, %d blocks from its centre (group radius %.0f)",
                            village.getX(), village.getZ(), (int) Math.hypot(village.getX() - group[0], village.getZ() - group[1]), group[2]);
        }
        // The distance here is from the map centre to the group centre, truncated to whole blocks.
        Oceania.LOGGER.info("[map] nearest {}: {},{} radius {} ({} blocks away) - {}",
                label, (int) group[0], (int) group[1], (int) group[2], (int) Math.hypot(group[0] - cx, group[1] - cz), got);
    }

    /** Biomes with their own surface; any other biome at the waterline or shelf is reported as bare stone. */
    private static final Set<String> PAINTED = Set.of(
            "oceania:island_jungle", "oceania:ridge", "oceania:island_cliff",
            "oceania:island_sand", "oceania:sandy_shelf", "oceania:reef",
            "oceania:lagoon", "oceania:kelp_forest", "oceania:abyssal_plain",
            "oceania:island_barren", "oceania:barren_flank");

    /** Display names of the "/oceania island" choices: archetypes 1..4, then the variants 5..7. */
    private static final String[] ISLAND_NAMES = { "", "barren cone", "large island", "atoll", "guyot",
            "barren cluster", "large archipelago", "dense atoll" };

    /**
     * Teleports the player to the nearest island group of the chosen archetype or variant, searching
     * 30 group cells around them.
     */
    private static int island(CommandSourceStack src, int choice) throws CommandSyntaxException {
        // The search and the reported distance use the command source position. Only the teleport
        // needs a player: getPlayerOrException throws for any other source.
        ServerLevel level = src.getLevel();
        OceanFields fields = fields(level);
        double px = src.getPosition().x, pz = src.getPosition().z;
        double[] group;
        // Choices 5 and 6 are variant 1 of the barren and large archetypes, and 7 is handled
        // below. Every other value, including -1 and 0 from the command range, is passed straight
        // through as the archetype.
        if (choice == 5) {
            group = fields.findNearestGroup(px, pz, OceanFields.TYPE_BARREN, 1, 30);
        } else if (choice == 6) {
            group = fields.findNearestGroup(px, pz, OceanFields.TYPE_LARGE, 1, 30);
        } else if (choice == 7) {
            // Dense atolls come as variants 2 and 3 of the atoll; take the nearer of the two.
            double[] groupA = fields.findNearestGroup(px, pz, OceanFields.TYPE_CLUSTER, 2, 30);
            double[] groupB = fields.findNearestGroup(px, pz, OceanFields.TYPE_CLUSTER, 3, 30);
            // Either search may return null, so the non-null one is taken. When both exist the
            // nearer wins, and an exact tie goes to variant 2.
            group = groupA == null ? groupB : groupB == null ? groupA
                    : Math.hypot(groupA[0] - px, groupA[1] - pz) <= Math.hypot(groupB[0] - px, groupB[1] - pz)
                            ? groupA : groupB;
        } else {
            group = fields.findNearestGroup(px, pz, choice, 30);
        }
        if (group == null) {
            // FIRST_VARIANT_CHOICE is a compile-time constant, so reading it before its declaration
            // further down is allowed.
            src.sendFailure(Component.literal(choice >= FIRST_VARIANT_CHOICE
                    ? "no " + ISLAND_NAMES[choice] + " within 30 group cells - the variants are a third to two fifths of their archetype, so try again from somewhere else"
                    : "no such island group within 30 cells"));
            return 0;
        }

        // group[2], the group radius, sets how far safeLanding walks outward, with 24 blocks as
        // the least.
        BlockPos landing = safeLanding(level, group[0], group[1], group[2]);
        // Adding 0.5 centres the player in the landing block; the empty set makes every coordinate
        // absolute, and yaw and pitch are set to 0.
        src.getPlayerOrException().teleportTo(level, landing.getX() + 0.5, landing.getY(), landing.getZ() + 0.5,
                Set.of(), 0f, 0f, false);
        int distance = (int) Math.hypot(group[0] - px, group[1] - pz);
        // For archetype choices the name comes from the found group's own type in slot 3, clamped
        // into 0..4 so any value still indexes ISLAND_NAMES; slot 4, printed below, is the
        // variant.
        String name = choice >= FIRST_VARIANT_CHOICE ? ISLAND_NAMES[choice] : ISLAND_NAMES[Math.max(0, Math.min(4, (int) group[3]))];
        src.sendSystemMessage(Component.literal(String.format("%s at %.0f, %.0f (radius %.0f, variant %.0f) - was %d blocks away",
                name, group[0], group[1], group[2], group[4], distance)));
        return 1;
    }

    /**
     * The first dry, solid surface that is neither lava nor magma, walking outward in rings from the
     * centre; falls back to the surface at the centre itself.
     */
    private static BlockPos safeLanding(ServerLevel level, double cx, double cz, double reach) {
        // Rings are 6 blocks apart out to the group radius or 24, whichever is larger. The centre
        // ring is one point and later rings have r / 3 points but at least 8, so r = 12 tests 8
        // points and r = 60 tests 20; from r = 24 on, the points sit about 19 blocks apart along
        // the ring.
        int limit = (int) Math.max(24, reach);
        for (int r = 0; r <= limit; r += 6) {
            int steps = r == 0 ? 1 : Math.max(8, r / 3);
            for (int i = 0; i < steps; i++) {
                double ang = 2 * Math.PI * i / steps;
                int x = (int) (cx + Math.cos(ang) * r);
                int z = (int) (cz + Math.sin(ang) * r);
                // The block at y - 1 is the one the player would stand on; it must be solid and
                // neither lava nor magma, and the landing Y itself must be above sea level.
                int y = Surface.y(level, x, z);
                BlockState top = level.getBlockState(new BlockPos(x, y - 1, z));
                if (y > level.getSeaLevel() && top.isSolid() && !top.is(Blocks.LAVA)
                        && !top.is(Blocks.MAGMA_BLOCK)) {
                    return new BlockPos(x, y, z);
                }
            }
        }
        // When every ring fails, the centre column's surface is used whatever it holds, so this
        // landing can still be under water or on lava.
        int x = (int) cx, z = (int) cz;
        return new BlockPos(x, Surface.y(level, x, z), z);
    }

    /** The archetypes run 1..4, so from here on a choice names a variant rather than a type. */
    private static final int FIRST_VARIANT_CHOICE = 5;

    /**
     * The pixel count uses the same integer formula as render. At radius 4096, step 4 gives 2048
     * and is accepted, while step 3 gives 2730 and is refused.
     */
    private static int map(CommandSourceStack src, int radius, int step) {
        // A larger image holds the server thread for minutes, and its images and sample arrays run
        // to gigabytes near the top of the ranges.
        if (radius * 2 / step > 2048) {
            src.sendFailure(Component.literal("a map of radius " + radius + " at step " + step + " is "
                    + radius * 2 / step + " pixels a side, more than 2048 - use a larger step"));
            return 0;
        }
        // The player's position is floored to block coordinates, so -10.5 becomes -11, and the
        // full render writes every image and the legend file.
        String result = render(src.getLevel(), Mth.floor(src.getPosition().x), Mth.floor(src.getPosition().z), radius, step, mapsDir(src.getLevel()), true);
        src.sendSystemMessage(Component.literal(result));
        return 1;
    }

    /**
     * Reports the fields at the player, then renders a step-1 probe map around them; for a wider area
     * use the {@code /oceania map} command.
     */
    private static int probe(CommandSourceStack src, int radius) {
        // The fields are sampled at the exact fractional position, while the biome comes from the
        // block containing it.
        ServerLevel level = src.getLevel();
        OceanFields fields = fields(level);
        OceanFields.Sample s = fields.sample(src.getPosition().x, src.getPosition().z);
        String biome = level.getBiome(BlockPos.containing(src.getPosition())).unwrapKey()
                .map(k -> k.identifier().toString()).orElse("?");
        src.sendSystemMessage(Component.literal(String.format(
                "floor %.1f (regional %.1f, carve %.1f)  province %s (%.2f)  type %d age %.2f  land %.2f core %s lagoon %s cliff %.2f  plateau %.2f pit %.2f canyon %.2f fault %.0f trench %.2f ridge %.2f arc %.2f hot %.2f  cont %.2f  biome %s",
                s.floorY, s.regionalFloor, s.carve, s.province, s.provinceWeight,
                s.type, s.age, s.landMask, s.core, s.lagoon, s.cliff,
                s.plateau, s.pit, s.canyon, s.fault, s.trenchT, s.ridgeT, s.arc, s.hot,
                s.continents(), biome)));
        // The wall and cave values at this column and the current state of each feature flag.
        src.sendSystemMessage(Component.literal(String.format(
                "tier 4: slope %.2f -> wall %.3f (relief %.0f blocks from slope %.1f)  cave %.2f (coreT %.2f)  seaCave %.3f  blueHole %.2f (pit %.2f platform %.2f thr %.2f)  seal %.0f caveAir %.0f below floor  flags walls %s island %s floor %s air %s sea %s holes %s",
                s.terrainSlope, s.wall, OceanFields.WALL_RELIEF, OceanFields.WALL_NOISE_SLOPE,
                s.caveMask, s.coreT, s.seaCave, s.blueHole, s.pitRaw, s.platformW, OceanFields.BLUE_HOLE_THR, s.seal, s.caveAir,
                OceanFields.WALLS, OceanFields.CAVES_ISLAND, OceanFields.CAVES_FLOOR, OceanFields.CAVES_FLOOR_AIR,
                OceanFields.SEA_CAVES, OceanFields.BLUE_HOLES)));
        // Step 1 with full false means only the heat map is written, under the probe- prefix, with
        // no type, biome, flow or legend files.
        String result = render(level, Mth.floor(src.getPosition().x), Mth.floor(src.getPosition().z), radius, 1, mapsDir(level), false);
        src.sendSystemMessage(Component.literal(result));
        return 1;
    }

    private static Path mapsDir(ServerLevel level) {
        // Resolved against the server directory on each call; render creates the directory when it
        // is missing.
        return level.getServer().getServerDirectory().resolve("oceania-maps");
    }

    /** The seeded field stack, exposed for commands that need to locate features. */
    public static OceanFields fields(ServerLevel level) {
        // Built from the level's RandomState, so every caller on the same level reads fields
        // seeded by the same world state.
        return FieldFunction.fields(level.getChunkSource().randomState());
    }

    /**
     * Sample the floor around {@code (centerX, centerZ)} once and write the heat map; when {@code full},
     * also the type, biome, flow and cave-layer biome maps and a legend with the waterline, shelf and
     * cave-layer biome shares. Returns the report text.
     */
    public static String render(ServerLevel level, int centerX, int centerZ, int radius, int step,
                                Path dir, boolean full) {
        // The elapsed time printed in the first report line covers the sampling pass and the heat
        // image write, but not the invariant check or the later files.
        long start = System.nanoTime();
        OceanFields fields = fields(level);
        RandomState rs = level.getChunkSource().randomState();
        // The resolver is built once and used for every biome lookup in the full pass.
        BiomeResolver biomes = level.getChunkSource().getGenerator().getBiomeSource().createUncachedResolver(rs);

        // Integer division trims the map: radius 100 at step 3 gives 66 pixels covering 198
        // blocks, not 200. The command ranges (radius 64..4096, step 1..64) keep this at 2 pixels
        // or more.
        int size = radius * 2 / step;
        BufferedImage heat = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // The five extra images exist only when full, and every use of them sits inside a full
        // check, so the nulls are never touched.
        BufferedImage typeImg = full ? new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB) : null;
        BufferedImage biomeImg = full ? new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB) : null;
        BufferedImage flowImg = full ? new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB) : null;
        BufferedImage midImg = full ? new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB) : null;
        BufferedImage deepImg = full ? new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB) : null;
        // Linked maps keep first-seen order, so the legend lists biomes in the order the
        // row-by-row scan met them; the count maps are sorted by count when printed.
        Map<String, Integer> midBiome = new LinkedHashMap<>();
        Map<String, Integer> deepBiome = new LinkedHashMap<>();
        // legend maps each biome id to its colour and is shared by the surface, mid and deep
        // images, so one biome has the same colour on all three.
        Map<String, Integer> legend = new LinkedHashMap<>();
        Map<String, Integer> beachBiome = new LinkedHashMap<>();
        Map<String, Integer> shelfBiome = new LinkedHashMap<>();

        // Indexed directly by sample.type, so it holds slots for types 0..4; the report prints
        // only 1..4.
        int[] typeCounts = new int[5];
        int land = 0;
        int channel = 0;
        double maxCarve = 0;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        // Wall and cave column counts and the strongest wet cave.
        int wallCols = 0;
        int caveCols = 0;
        int seaCaveCols = 0;
        int blueHoleCols = 0;
        int platformCols = 0;
        int wetCols = 0;
        int wetCoreCols = 0;
        double bestWet = 0;
        // Integer.MIN_VALUE marks that no wet column was seen, and the report checks for it before
        // printing a location; bhX and seaCaveX use the same marker.
        int wetX = Integer.MIN_VALUE;
        int wetZ = 0;
        // The steepest slope, the deepest floor, the strongest blue hole and sea cave.
        double maxSlope = 0;
        int maxSlopeX = 0, maxSlopeZ = 0;
        int deepX = 0, deepZ = 0;
        int bhX = Integer.MIN_VALUE, bhZ = 0;
        int seaCaveX = Integer.MIN_VALUE, seaCaveZ = 0;
        // deepest starts at the largest double, so the first sample always replaces it and the
        // deepest location is always filled.
        double deepest = Double.MAX_VALUE;
        double bestSeaCave = 0;
        double bestBlueHole = 0;
        // The cover invariant: a dry cave top must not stand above the lowest floor within
        // FLOOR_MIN_RADIUS of it.
        int sealMismatch = 0;
        double worstMismatch = 0;
        int mismatchX = 0, mismatchZ = 0;
        // Floor and dry cave top per sample cell, for the invariant check after the sampling pass.
        double[] cellFloor = new double[size * size];
        double[] cellCaveTop = new double[size * size];
        int[] slopeOver = new int[SLOPE_BUCKETS.length];
        int[] pitOver = new int[PIT_BUCKETS.length];
        // Fifty bins of width 0.04 cover pit values from -1 to 1; pitAt turns a bin index back
        // into the value at its lower edge.
        int[] pitHist = new int[50];
        for (int pz = 0; pz < size; pz++) {
            for (int px = 0; px < size; px++) {
                // Pixel px samples world X centerX - radius + px * step, so the left edge is exact
                // and the right edge stops short: radius 100 at step 4 gives 50 pixels from
                // centerX - 100 to centerX + 96.
                int x = centerX - radius + px * step;
                int z = centerZ - radius + pz * step;
                OceanFields.Sample sample = fields.sample(x, z);
                heat.setRGB(px, pz, heatColor(sample.floorY));
                minY = Math.min(minY, sample.floorY);
                maxY = Math.max(maxY, sample.floorY);
                // Land here is a floor of 63 or more, the same line typeColor uses to dim
                // submerged island samples.
                if (sample.floorY >= 63.0) {
                    land++;
                }
                if (sample.wall > 0) {
                    wallCols++;
                }
                if (sample.caveMask > 0.5) {
                    caveCols++;
                }
                if (sample.wet > 0) {
                    wetCols++;
                    if (sample.wet > 0.9) {
                        wetCoreCols++;
                    }
                    if (sample.wet > bestWet) {
                        bestWet = sample.wet;
                        wetX = x;
                        wetZ = z;
                    }
                }
                if (sample.seaCave > 0) {
                    seaCaveCols++;
                    if (sample.seaCave > bestSeaCave) {
                        bestSeaCave = sample.seaCave;
                        seaCaveX = x;
                        seaCaveZ = z;
                    }
                }
                if (sample.blueHole > 0.5) {
                    blueHoleCols++;
                    if (sample.blueHole > bestBlueHole) {
                        bestBlueHole = sample.blueHole;
                        bhX = x;
                        bhZ = z;
                    }
                }
                cellFloor[pz * size + px] = sample.floorY;
                // A cave is recorded only under a floor below 63, and its top is the floor minus
                // caveAir, so a floor of 40 with caveAir 10 puts the top at 30.
                cellCaveTop[pz * size + px] = sample.caveMask > 0 && sample.floorY < 63.0
                        ? sample.floorY - sample.caveAir : Double.NaN;
                // Each threshold is tested separately, so a slope of 2.5 adds to the 1.0, 1.5 and
                // 2.0 counts at once; the counts are cumulative, not a histogram.
                for (int i = 0; i < SLOPE_BUCKETS.length; i++) {
                    if (sample.terrainSlope > SLOPE_BUCKETS[i]) {
                        slopeOver[i]++;
                    }
                }
                if (sample.terrainSlope > maxSlope) {
                    maxSlope = sample.terrainSlope;
                    maxSlopeX = x;
                    maxSlopeZ = z;
                }
                if (sample.floorY < deepest) {
                    deepest = sample.floorY;
                    deepX = x;
                    deepZ = z;
                }
                if (sample.platformW > 0.5) {
                    platformCols++;
                    // Pit values map to bins by (pit + 1) * 25, clamped to 0..49: 0.62 gives 40.5,
                    // so bin 40, and 1.0 or more lands in the last bin.
                    pitHist[Mth.clamp((int) ((sample.pitRaw + 1.0) * 25), 0, pitHist.length - 1)]++;
                    for (int i = 0; i < PIT_BUCKETS.length; i++) {
                        if (sample.pitRaw > PIT_BUCKETS[i]) {
                            pitOver[i]++;
                        }
                    }
                }
                if (full) {
                    typeImg.setRGB(px, pz, typeColor(sample));
                    typeCounts[sample.type]++;
                    // getNoiseBiome takes quarter-block coordinates, so Y 15 is block 60, just
                    // below the 63 used as the land line; the arithmetic shift rounds negative X
                    // and Z down.
                    Holder<Biome> holder = biomes.getNoiseBiome(x >> 2, 15, z >> 2);
                    String name = holder.unwrapKey().map(k -> k.identifier().toString()).orElse("?");
                    // computeIfAbsent gives each new id its hash colour only once, so the legend
                    // and all three biome images agree.
                    biomeImg.setRGB(px, pz, legend.computeIfAbsent(name, MapDump::biomeColor));
                    // Biome cells are four blocks tall, so Y is quartered like X and Z.
                    String mid = biomes.getNoiseBiome(x >> 2, ((int) sample.floorY - CAVE_MID_DEPTH) >> 2, z >> 2).unwrapKey()
                            .map(k -> k.identifier().toString()).orElse("?");
                    String deep = biomes.getNoiseBiome(x >> 2, ((int) sample.floorY - CAVE_DEEP_DEPTH) >> 2, z >> 2).unwrapKey()
                            .map(k -> k.identifier().toString()).orElse("?");
                    midImg.setRGB(px, pz, legend.computeIfAbsent(mid, MapDump::biomeColor));
                    deepImg.setRGB(px, pz, legend.computeIfAbsent(deep, MapDump::biomeColor));
                    midBiome.merge(mid, 1, Integer::sum);
                    deepBiome.merge(deep, 1, Integer::sum);
                    // Biomes around the waterline and on the shallow shelf under it.
                    if (sample.floorY >= 60 + 0.5 && sample.floorY <= 65 + 0.5) {
                        beachBiome.merge(name, 1, Integer::sum);
                    } else if (sample.floorY >= 48 && sample.floorY < 60 + 0.5) {
                        shelfBiome.merge(name, 1, Integer::sum);
                    }

                    // flowColor gets the step so the tile grid lines stay one pixel wide at any
                    // scale.
                    flowImg.setRGB(px, pz, flowColor(sample, x, z, step));
                    if (sample.carve > 0.5) {
                        channel++;
                    }
                    // maxCarve starts at 0, so a map with no positive carve reports 0.
                    maxCarve = Math.max(maxCarve, sample.carve);
                }
            }
        }
        // Cross marking the centre of the heat map.
        int centre = size / 2;
        for (int i = -6; i <= 6; i++) {
            if (centre + i >= 0 && centre + i < size) {
                heat.setRGB(centre + i, centre, 0xFF0000);
                heat.setRGB(centre, centre + i, 0xFF0000);
            }
        }
        try {
            Files.createDirectories(dir);
            // The tag holds the seed, centre and radius but not the step, so rendering the same
            // place again at another step replaces the earlier files.
            String tag = level.getSeed() + "-" + centerX + "_" + centerZ + "-r" + radius;
            // The heat map is written before the report is built, so it stays on disk even if a
            // later image write fails.
            ImageIO.write(heat, "png", dir.resolve((full ? "floor-" : "probe-") + tag + ".png").toFile());
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%s %dx%d blocks at %d,%d step %d: %.1fs, floor %.0f..%.0f, land %.2f%%",
                    full ? "map" : "probe", radius * 2, radius * 2, centerX, centerZ, step,
                    (System.nanoTime() - start) / 1e9, minY, maxY, 100.0 * land / (size * size)));
            int cells = size * size;
            StringBuilder slopes = new StringBuilder();
            for (int i = 0; i < SLOPE_BUCKETS.length; i++) {
                slopes.append(String.format("%s>%.1f: %.2f%%", i == 0 ? "" : "  ", SLOPE_BUCKETS[i], 100.0 * slopeOver[i] / cells));
            }
            // Each dry cave top is held against the lowest floor cell within FLOOR_MIN_RADIUS, and the
            // worst break is kept.
            int reach = (int) Math.ceil(FlowTiles.FLOOR_MIN_RADIUS / step);
            for (int pz = 0; pz < size; pz++) {
                for (int px = 0; px < size; px++) {
                    double top = cellCaveTop[pz * size + px];
                    if (Double.isNaN(top)) {
                        continue;
                    }
                    double minFloor = Double.MAX_VALUE;
                    for (int dz = -reach; dz <= reach; dz++) {
                        int qz = pz + dz;
                        if (qz < 0 || qz >= size) {
                            continue;
                        }
                        for (int dx = -reach; dx <= reach; dx++) {
                            int qx = px + dx;
                            if (qx < 0 || qx >= size) {
                                continue;
                            }
                            minFloor = Math.min(minFloor, cellFloor[qz * size + qx]);
                        }
                    }
                    // over is how far the cave top rises above the lowest floor found; a top level
                    // with that floor counts as kept, and only a positive gap is a break. A top at
                    // 30 beside a floor of 26 is a 4-block break.
                    double over = top - minFloor;
                    if (over <= 0) {
                        continue;
                    }
                    sealMismatch++;
                    if (over > worstMismatch) {
                        worstMismatch = over;
                        mismatchX = centerX - radius + px * step;
                        mismatchZ = centerZ - radius + pz * step;
                    }
                }
            }
            // When the step exceeds the radius, reach is 1 and the 3-by-3 window only reaches
            // cells a whole step away, past the radius, which is why that case is flagged as a
            // weak read.
            sb.append(String.format("%n  tier 4: cover invariant (a dry cave top above a floor within %.0f blocks) broken on %d of %d columns%s%s%n  wall noise on %.2f%% of columns, caves under %.2f%%, sea caves %.3f%%, blue holes %.4f%% of %.2f%% platform%n  waterlogged sea caves: %.2f%% of columns touched, %.2f%% actually flooding (seal %.0f, water to %.0f, shell %.0f)%n  floor slope: %s; steepest %.2f at %d,%d; deepest floor %.0f at %d,%d",
                    FlowTiles.FLOOR_MIN_RADIUS, sealMismatch, cells,
                    sealMismatch == 0 ? "" : String.format(", worst %.0f blocks at %d,%d", worstMismatch, mismatchX, mismatchZ),
                    step > FlowTiles.FLOOR_MIN_RADIUS
                            ? String.format(" [step %d is coarser than the %.0f-block radius, so this is a weak read]", step, FlowTiles.FLOOR_MIN_RADIUS)
                            : "",
                    100.0 * wallCols / cells, 100.0 * caveCols / cells, 100.0 * seaCaveCols / cells,
                    100.0 * blueHoleCols / cells, 100.0 * platformCols / cells,
                    100.0 * wetCols / cells, 100.0 * wetCoreCols / cells,
                    OceanFields.WET_SEAL, OceanFields.WET_DEPTH, OceanFields.WET_SHELL,
                    slopes, maxSlope, maxSlopeX, maxSlopeZ, deepest, deepX, deepZ));
            // Printed only when some column had wet above 0, which the MIN_VALUE marker shows.
            if (wetX != Integer.MIN_VALUE) {
                sb.append(String.format("; strongest wet cave %.3f at %d,%d", bestWet, wetX, wetZ));
            }
            if (seaCaveX != Integer.MIN_VALUE) {
                sb.append(String.format("; strongest sea cave %.3f at %d,%d", bestSeaCave, seaCaveX, seaCaveZ));
            }
            // The pit block needs at least one platform column, so its percentages never divide by
            // zero and pitAt never reads an empty histogram.
            if (platformCols > 0) {
                StringBuilder pits = new StringBuilder();
                for (int i = 0; i < PIT_BUCKETS.length; i++) {
                    pits.append(String.format("%s>%.2f: %.4f%%", i == 0 ? "" : "  ", PIT_BUCKETS[i], 100.0 * pitOver[i] / platformCols));
                }
                // The quantiles come from the histogram, so they are bin lower edges in steps of
                // 0.04, not exact pit values.
                sb.append(String.format("%n  platform pit noise (share of platform columns): %s; p50 %.2f p90 %.2f p99 %.2f max %.2f; threshold %.2f%s",
                        pits, pitAt(pitHist, platformCols, 0.5), pitAt(pitHist, platformCols, 0.9),
                        pitAt(pitHist, platformCols, 0.99), pitAt(pitHist, platformCols, 1.0),
                        OceanFields.BLUE_HOLE_THR,
                        bhX == Integer.MIN_VALUE ? "; no blue hole in range" : String.format("; strongest blue hole at %d,%d", bhX, bhZ)));
            }
            if (full) {
                ImageIO.write(typeImg, "png", dir.resolve("type-" + tag + ".png").toFile());
                ImageIO.write(biomeImg, "png", dir.resolve("biome-" + tag + ".png").toFile());
                ImageIO.write(flowImg, "png", dir.resolve("flow-" + tag + ".png").toFile());
                ImageIO.write(midImg, "png", dir.resolve("biome-mid-" + tag + ".png").toFile());
                ImageIO.write(deepImg, "png", dir.resolve("biome-deep-" + tag + ".png").toFile());
                // Type 0 is counted in the sampling pass but not printed.
                sb.append(String.format("%n  groups: barren %d large %d cluster %d guyot %d (samples)%n  biomes: ",
                        typeCounts[1], typeCounts[2], typeCounts[3], typeCounts[4]));
                // Masking to 24 bits keeps the hex colour at six digits.
                legend.forEach((name, color) -> sb.append(name).append(String.format(" #%06x  ", color & 0xFFFFFF)));
                // Entries print by count, largest first; dividing by at least 1 keeps an empty
                // band from dividing by zero.
                int beachTotal = beachBiome.values().stream().mapToInt(Integer::intValue).sum();
                sb.append(String.format("%n  waterline (floor 60.5..65.5), %d columns: ", beachTotal));
                beachBiome.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e ->
                        sb.append(String.format("%s %.1f%%%s  ", e.getKey().replace("oceania:", ""),
                                100.0 * e.getValue() / Math.max(1, beachTotal),
                                PAINTED.contains(e.getKey()) ? "" : " (BARE STONE)")));
                int shelfTotal = shelfBiome.values().stream().mapToInt(Integer::intValue).sum();
                sb.append(String.format("%n  shallow shelf (floor 48..60.5), %d columns: ", shelfTotal));
                shelfBiome.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e ->
                        sb.append(String.format("%s %.1f%%%s  ", e.getKey().replace("oceania:", ""),
                                100.0 * e.getValue() / Math.max(1, shelfTotal),
                                PAINTED.contains(e.getKey()) ? "" : " (BARE STONE)")));
                sb.append(String.format("%n  cave layer %d below the floor: ", CAVE_MID_DEPTH));
                // Every full sample adds exactly one entry to each of the mid and deep maps, so
                // these shares are of all cells and together make 100 percent.
                midBiome.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e ->
                        sb.append(String.format("%s %.1f%%  ", e.getKey().replace("oceania:", ""), 100.0 * e.getValue() / cells)));
                sb.append(String.format("%n  deep layer %d below the floor: ", CAVE_DEEP_DEPTH));
                deepBiome.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e ->
                        sb.append(String.format("%s %.1f%%  ", e.getKey().replace("oceania:", ""), 100.0 * e.getValue() / cells)));
                sb.append(String.format("%n  channels: %.2f%% of samples carved, max carve %.1f; %s",
                        100.0 * channel / (size * size), maxCarve, fields.flow().stats()));
                // The legend file is written before the directory line is appended, so the file
                // ends at the channel stats.
                Files.writeString(dir.resolve("legend-" + tag + ".txt"), sb.toString());
            }
            sb.append(String.format("%n  written to %s", dir.toAbsolutePath()));
            // The same text is logged and returned, so the command sender and the log read alike.
            Oceania.LOGGER.info("[map] {}", sb);
            return sb.toString();
        } catch (IOException e) {
            Oceania.LOGGER.error("[map] failed", e);
            return "map failed: " + e;
        }
    }

    /** The pit-noise value the histogram places a given share of platform columns at or below. */
    private static double pitAt(int[] hist, int total, double q) {
        // want is how many columns the answer must cover: q 0.5 of 7 columns is ceil(3.5) = 4. The
        // first bin whose running sum reaches it is returned as its lower edge, so bin 40 gives 40
        // / 25 - 1 = 0.6; the trailing 1 is reached only if want exceeds the histogram total.
        int want = (int) Math.ceil(q * total);
        int seen = 0;
        for (int i = 0; i < hist.length; i++) {
            seen += hist[i];
            if (seen >= want) {
                return i / 25.0 - 1.0;
            }
        }
        return 1;
    }

    /**
     * Floor heights map to piecewise gradients: deep blues below 0, cyan to pale cyan up to 63,
     * one flat sand colour for 63..67, then green, yellow, orange and white. lerp clamps its
     * fraction, so floors below -700 are black and 220 or more is white; a floor of 30 sits two
     * thirds along the 0..45 band.
     */
    static int heatColor(double y) {
        if (y < -500) return lerp(0x000000, 0x120A3A, (y + 700) / 200);
        if (y < -250) return lerp(0x120A3A, 0x1E2A8A, (y + 500) / 250);
        if (y < -100) return lerp(0x1E2A8A, 0x2A6FD0, (y + 250) / 150);
        if (y < 0) return lerp(0x2A6FD0, 0x30B8D8, (y + 100) / 100);
        if (y < 45) return lerp(0x30B8D8, 0x66E6E0, y / 45);
        if (y < 63) return lerp(0x66E6E0, 0xB0FFF0, (y - 45) / 18);
        if (y < 67) return 0xE6D890;
        if (y < 100) return lerp(0x8FC85A, 0xD8D060, (y - 67) / 33);
        if (y < 150) return lerp(0xD8D060, 0xF0A040, (y - 100) / 50);
        if (y < 220) return lerp(0xF0A040, 0xFFFFFF, (y - 150) / 70);
        return 0xFFFFFF;
    }

    /** Carve-stack map colours: terrain is dimmed so channels read clearly on top of it. */
    static int flowColor(OceanFields.Sample s, int x, int z, int step) {
        // A pixel stands for step blocks starting at x, so testing floorMod below step marks
        // exactly one pixel per tile edge on each axis at any step.
        if (Math.floorMod(x, FlowTiles.TILE) < step || Math.floorMod(z, FlowTiles.TILE) < step) {
            return 0x606060; // tile boundary grid
        }
        // Below half a carve the terrain shows dimmed to 40 percent; stronger carve runs from
        // yellow to red and saturates at 40.
        if (s.carve < 0.5) return dim(heatColor(s.floorY), 0.4);
        return lerp(0xFFF060, 0xFF2020, s.carve / 40);
    }

    /** Structural colours: island/trench/ridge classes, then the regional province. */
    static int typeColor(OceanFields.Sample s) {
        // A trench wins over every island type. Ridge, pit, canyon and plateau colour only columns
        // with no island type, tested in that order, and the province colour is the last choice.
        if (s.trenchT > 0.3) return 0x000000;
        int base = switch (s.type) {
            case 1 -> 0xD04030;  // barren
            case 2 -> 0x30B040;  // large island
            case 3 -> 0xF0E040;  // atoll cluster
            case 4 -> 0x8040C0;  // guyot
            default -> s.ridgeT > 0.3 ? 0xFF8000
                    : s.pit > 0.5 ? 0x101018
                    : s.canyon > 0.5 ? 0x303048 // canyon etchings
                    : s.plateau > 0.5 ? 0x506070 // flat-topped plateaus
                    : provinceColor(s);
        };
        // Island samples with a floor under 63 are dimmed to 45 percent, so submerged flanks read
        // darker than dry land.
        if (s.type != OceanFields.TYPE_NONE && s.floorY < 63.0) base = dim(base, 0.45);
        return base;
    }

    /** Regional-province palette. */
    static int provinceColor(OceanFields.Sample s) {
        // The switch has no default, so a new province needs a case here before the code compiles.
        int c = switch (s.province) {
            case ABYSSAL_PLAIN -> 0x1C2230;
            case BASIN_AND_RANGE -> 0x30304A;
            case SEAMOUNT_FIELD -> 0x2C3A4A;
            case FRACTURE_ZONE -> 0x4A3030;
            case RIDGE_PROVINCE -> 0x4A4030;
            case CARBONATE_PLATFORM -> 0x3A4A30;
        };
        // Scaling by 1.6 brightens the colour, and dim caps each channel at 255.
        return s.hot > 0.3 ? dim(c, 1.6) : c; // hotspots are brightened
    }

    /** Stable colour for a biome id, so distinct biomes are distinguishable in the legend. */
    static int biomeColor(String name) {
        // Three 7-bit slices of the string hash become the channels, each offset by 0x40, so every
        // channel stays in 0x40..0xBF and no biome is drawn near black or white. Ids whose hashes
        // share those bits get the same colour.
        int h = name.hashCode();
        int r = 0x400000 + ((h & 0x7F) << 16);
        int g = 0x4000 + (((h >> 8) & 0x7F) << 8);
        int b = 0x40 + (((h >> 16) & 0x7F));
        return r + g + b;
    }

    private static int dim(int rgb, double f) {
        // Each channel is scaled and capped at 255, and the cast truncates: dim(0xD04030, 0.45)
        // gives channels 93, 28 and 21.
        int r = (int) Math.min(255, ((rgb >> 16) & 0xFF) * f);
        int g = (int) Math.min(255, ((rgb >> 8) & 0xFF) * f);
        int b = (int) Math.min(255, (rgb & 0xFF) * f);
        return (r << 16) | (g << 8) | b;
    }

    private static int lerp(int from, int to, double t) {
        // t is clamped to 0..1 first so heights outside a band pin to one end colour; the casts
        // truncate, so halfway from 0x000000 to 0xFFFFFF is 0x7F7F7F.
        t = Math.max(0, Math.min(1, t));
        int r = (int) mix((from >> 16) & 0xFF, (to >> 16) & 0xFF, t);
        int g = (int) mix((from >> 8) & 0xFF, (to >> 8) & 0xFF, t);
        int b = (int) mix(from & 0xFF, to & 0xFF, t);
        return (r << 16) | (g << 8) | b;
    }

    private static double mix(int a, int b, double t) {
        return a + (b - a) * t;
    }
}
