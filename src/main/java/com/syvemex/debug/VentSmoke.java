package com.syvemex.debug;

import com.syvemex.Oceania;
import com.syvemex.worldgen.BubbleSources;
import com.syvemex.worldgen.feature.VentFeature;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Places one hydrothermal vent on the floor under spawn and checks it and its bubble column
 * against the invariants {@link OreScan} checks over generated chunks: no chimney block floating on
 * water, and no bubble column without a source below it. Each check logs a PASS or FAIL line, then
 * the server is halted.
 * <p>
 * Off by default; enabled with the system property {@code oceania.smoke=vent}.
 */
public final class VentSmoke {
    /**
     * Only the exact value vent turns this on.
     */
    private static final boolean ENABLED = "vent".equals(System.getProperty("oceania.smoke", ""));

    /** Half-width of the checked box around the throat: the vent's skirt span plus one. */
    private static final int SPAN = 4;
    /** How far below the base the box reaches: the skirt's deepest drop plus one. */
    private static final int BELOW = 25;

    private VentSmoke() {}

    public static void init() {
        if (!ENABLED) return;
        // Runs once the server has started. halt sits in finally so the server stops even when the
        // run throws.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            try {
                run(server.overworld());
            } catch (Exception e) {
                Oceania.LOGGER.error("[vent] failed", e);
            } finally {
                server.halt(false);
            }
        });
    }

    private static void run(ServerLevel level) {
        BlockPos spawn = level.getRespawnData().pos();
        // The first block above the floor under spawn is the origin; the floor block is the base.
        BlockPos origin = level.getHeightmapPos(Heightmap.Types.OCEAN_FLOOR, spawn);
        BlockPos base = origin.below();
        int passed = 0;
        int checks = 0;

        // Read before placing, since the vent replaces both.
        String floor = name(level.getBlockState(base));
        String water = name(level.getBlockState(origin));
        // Seeded from the world, so one world always grows the same vent.
        boolean placed = new VentFeature().place(level, level.getChunkSource().getGenerator(),
                RandomSource.create(level.getSeed()), origin);
        checks++;
        if (placed) passed++;
        log(placed, "placed at %d, %d, %d (floor %s, origin %s)", base.getX(), base.getY(), base.getZ(),
                floor, water);
        if (!placed) {
            Oceania.LOGGER.info("[vent] done: {} of {} checks passed", passed, checks);
            return;
        }

        // The base drives the column: soul sand pushes it up, magma drags it down.
        BlockState source = level.getBlockState(base);
        boolean soulSand = source.is(Blocks.SOUL_SAND);
        boolean sourced = soulSand || source.is(Blocks.MAGMA_BLOCK);
        checks++;
        if (sourced) passed++;
        log(sourced, "source: %s", name(source));

        boolean recorded = BubbleSources.isGenerated(level, base);
        checks++;
        if (recorded) passed++;
        log(recorded, "source recorded as generated: %s", recorded);

        // The throat's column, from just above the base up to its first block that is not a column;
        // every block must pull the way its source does.
        BlockPos.MutableBlockPos at = base.mutable().move(Direction.UP);
        int height = 0;
        int wrongWay = 0;
        while (level.getBlockState(at).is(Blocks.BUBBLE_COLUMN)) {
            if (level.getBlockState(at).getValue(BubbleColumnBlock.DRAG_DOWN) == soulSand) wrongWay++;
            height++;
            at.move(Direction.UP);
        }
        boolean column = height > 0 && wrongWay == 0;
        checks++;
        if (column) passed++;
        log(column, "bubble column over the throat: %d blocks, %s, %d pulling the wrong way, topped by %s",
                height, soulSand ? "rising" : "dragging down", wrongWay, name(level.getBlockState(at)));

        // OreScan's bubble invariant over the vent's box: every column block has a soul sand or
        // magma source within 64 blocks below, reached through columns and fluid only.
        int top = Math.max(at.getY(), level.getSeaLevel());
        int columns = 0;
        int orphans = 0;
        BlockPos firstOrphan = null;
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int x = base.getX() - SPAN; x <= base.getX() + SPAN; x++) {
            for (int z = base.getZ() - SPAN; z <= base.getZ() + SPAN; z++) {
                for (int y = base.getY() - BELOW; y <= top; y++) {
                    if (!level.getBlockState(probe.set(x, y, z)).is(Blocks.BUBBLE_COLUMN)) continue;
                    columns++;
                    boolean fed = false;
                    for (int d = 1; d <= 64; d++) {
                        BlockState below = level.getBlockState(probe.set(x, y - d, z));
                        if (below.is(Blocks.SOUL_SAND) || below.is(Blocks.MAGMA_BLOCK)) {
                            fed = true;
                            break;
                        }
                        if (!below.is(Blocks.BUBBLE_COLUMN) && below.getFluidState().isEmpty()) break;
                    }
                    if (!fed) {
                        orphans++;
                        if (firstOrphan == null) firstOrphan = new BlockPos(x, y, z);
                    }
                }
            }
        }
        boolean bubbles = columns > 0 && orphans == 0;
        checks++;
        if (bubbles) passed++;
        log(bubbles, "bubble invariant: %d bubble column blocks, %d orphaned (no source below)%s",
                columns, orphans, firstOrphan == null ? "" : " - first at " + firstOrphan.toShortString());

        // OreScan's vent invariant over the same box: a chimney block with water directly below
        // and on two or more of its sides is floating.
        int chimney = 0;
        int perched = 0;
        int floating = 0;
        BlockPos firstFloating = null;
        for (int x = base.getX() - SPAN; x <= base.getX() + SPAN; x++) {
            for (int z = base.getZ() - SPAN; z <= base.getZ() + SPAN; z++) {
                for (int y = base.getY() - BELOW; y <= top; y++) {
                    BlockState state = level.getBlockState(probe.set(x, y, z));
                    if (!state.is(Blocks.BLACKSTONE) && !state.is(Blocks.BASALT) && !state.is(Blocks.MAGMA_BLOCK)) {
                        continue;
                    }
                    chimney++;
                    if (!level.getBlockState(probe.set(x, y - 1, z)).getFluidState().is(FluidTags.WATER)) continue;
                    perched++;
                    int open = 0;
                    for (Direction d : Direction.Plane.HORIZONTAL) {
                        if (level.getBlockState(probe.set(x, y, z).move(d)).getFluidState().is(FluidTags.WATER)) open++;
                    }
                    if (open >= 2) {
                        floating++;
                        if (firstFloating == null) firstFloating = new BlockPos(x, y, z);
                    }
                }
            }
        }
        boolean standing = chimney > 0 && floating == 0;
        checks++;
        if (standing) passed++;
        log(standing, "vent invariant: %d chimney blocks, %d sit on water, %d of those with two or more"
                        + " open sides%s", chimney, perched, floating,
                firstFloating == null ? "" : " - first at " + firstFloating.toShortString());

        Oceania.LOGGER.info("[vent] done: {} of {} checks passed", passed, checks);
    }

    private static void log(boolean pass, String format, Object... args) {
        Oceania.LOGGER.info("[vent] {} {}", pass ? "PASS" : "FAIL", String.format(format, args));
    }

    private static String name(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
    }
}
