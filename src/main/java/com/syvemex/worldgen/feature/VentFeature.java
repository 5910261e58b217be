package com.syvemex.worldgen.feature;

import com.mojang.serialization.MapCodec;
import com.syvemex.Oceania;
import com.syvemex.worldgen.BubbleSources;
import com.syvemex.worldgen.field.OceanFields;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A hydrothermal vent: a cone of volcanic rock rising from the sea floor over a soul-sand or
 * magma base that feeds a bubble column. Glow lichen clings to its flanks, and copper or gold
 * ore shows in its walls.
 *
 * <p>The vent is refused where man-made blocks stand in its footprint.
 */
public record VentFeature() implements Feature {

    public static final MapCodec<VentFeature> CODEC = MapCodec.unit(VentFeature::new);

    private static final int MIN_HEIGHT = 5;
    private static final int MAX_HEIGHT = 14;

    /**
     * Longest drop the skirt may fill under a wall column, by Chebyshev distance from the throat.
     */
    private static final int[] SKIRT_REACH = {24, 24, 16, 8};
    /**
     * Half-width of the footprint covered by the skirt and the structure check.
     */
    private static final int SKIRT_SPAN = 3;

    /**
     * Refused and built vents, counted across all worker threads for the log lines.
     */
    private static final AtomicInteger REFUSED = new AtomicInteger();
    private static final AtomicInteger BUILT = new AtomicInteger();

    /** Per-vent build logging, enabled with {@code -Doceania.vent.trace=true}. */
    private static final boolean TRACE = Boolean.getBoolean("oceania.vent.trace");

    @Override
    public MapCodec<VentFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        BlockPos pos = origin;
        BlockPos base = pos.below();

        // The base must be solid, and the origin, the throat's first block, must be water.
        if (!level.getBlockState(base).isSolid() || !level.getBlockState(pos).is(Blocks.WATER)) return false;

        // If a structure stands where this cone is to grow, the cone is not built.
        if (OceanFields.VENT_GUARD && structureInTheWay(level, base)) {
            // Refusals are always logged; built vents only with TRACE. The counters are static and
            // span every level in the process.
            int r = REFUSED.incrementAndGet();
            Oceania.LOGGER.info("[vent] refused at {}, {}, {}: a structure stands in the footprint ({} refused, {} built)",
                    base.getX(), base.getY(), base.getZ(), r, BUILT.get());
            return false;
        }
        // Counted before any block is placed, so vents later given up at the placed < 8 check are
        // included.
        int b = BUILT.incrementAndGet();
        if (TRACE) {
            Oceania.LOGGER.info("[vent] built at {}, {}, {} ({} built, {} refused)",
                    base.getX(), base.getY(), base.getZ(), b, REFUSED.get());
        }

        // Height 5 to 14.
        int height = MIN_HEIGHT + random.nextInt(MAX_HEIGHT - MIN_HEIGHT + 1);
        // Soul sand two times in three; soul sand pushes the bubble column up, magma pulls it
        // down.
        boolean soulSand = random.nextInt(3) > 0;   // soul-sand base more often than magma

        int placed = 0;
        // Lowest wall block per column, so the cone can be skirted down to the floor below it.
        int[][] lowest = new int[7][7];
        for (int[] row : lowest) Arrays.fill(row, Integer.MAX_VALUE);

        for (int h = 1; h <= height; h++) {
            double t = (double) (h - 1) / height;
            // Narrows from 3 to 1 and never reaches 0: for height 10, h = 1 gives round(3.0) = 3,
            // h = 5 gives round(2.04) = 2, h = 10 gives round(0.84) = 1.
            int radius = (int) Math.round(2.4 * (1.0 - t) + 0.6);
            BlockPos layer = base.above(h);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx == 0 && dz == 0) continue;   // the bubble-column throat stays clear
                    // The +1 keeps diagonals at radius 1, so the top is a ring of eight round the
                    // throat; radius 3 admits (3,1) but not (3,2).
                    if (dx * dx + dz * dz > radius * radius + 1) continue;
                    BlockPos bpos = layer.offset(dx, 0, dz);
                    if (!canBuildAt(level, bpos)) continue;
                    level.setBlock(bpos, wall(level, bpos, random, h, height), 2);
                    // Only placed blocks count, so a column whose low layers met rock records a
                    // higher start.
                    lowest[dx + SKIRT_SPAN][dz + SKIRT_SPAN] = Math.min(lowest[dx + SKIRT_SPAN][dz + SKIRT_SPAN], bpos.getY());
                    placed++;
                }
            }
        }
        // The wall blocks already set stay, but no skirt, base, bubble column or lichen follows.
        if (placed < 8) return false;
        skirt(level, base, random, lowest);

        // The base block that drives the bubble column through the throat.
        level.setBlock(base, (soulSand ? Blocks.SOUL_SAND : Blocks.MAGMA_BLOCK).defaultBlockState(), 2);
        BubbleSources.record(level, base);
        // Start the bubble column above the base.
        BubbleColumnBlock.updateColumn(Blocks.BUBBLE_COLUMN, level, base.above(), level.getBlockState(base));

        // Glow lichen on solid faces along the stack.
        for (int i = 0; i < 16; i++) {
            // Within 3 blocks of the throat, heights 1 to height; only water cells with solid rock
            // on the chosen side take lichen, waterlogged.
            BlockPos g = base.above(1 + random.nextInt(height)).offset(random.nextInt(7) - 3, 0, random.nextInt(7) - 3);
            if (level.getBlockState(g).is(Blocks.WATER)) {
                Direction face = Direction.Plane.HORIZONTAL.getRandomDirection(random);
                if (level.getBlockState(g.relative(face)).isSolid()) {
                    level.setBlock(g, Blocks.GLOW_LICHEN.defaultBlockState()
                            .setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(face), true)
                            .setValue(BlockStateProperties.WATERLOGGED, true), 2);
                }
            }
        }
        return true;
    }

    /**
     * Extends each wall column down through the water to the floor; where the floor is out of
     * reach, the column's cone blocks are turned back into water.
     */
    private static void skirt(WorldGenLevel level, BlockPos base, RandomSource random, int[][] lowest) {
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int dx = -SKIRT_SPAN; dx <= SKIRT_SPAN; dx++) {
            for (int dz = -SKIRT_SPAN; dz <= SKIRT_SPAN; dz++) {
                int lowY = lowest[dx + SKIRT_SPAN][dz + SKIRT_SPAN];
                if (lowY == Integer.MAX_VALUE) continue;
                int x = base.getX() + dx, z = base.getZ() + dz;
                // Chebyshev distance 1 to 3 gives reach 24, 16, 8; the throat column is never
                // walled.
                int reach = SKIRT_REACH[Math.max(Math.abs(dx), Math.abs(dz))];   // Chebyshev distance
                int drop = 0;
                probe.set(x, lowY - 1, z);
                // The fluid test also passes through waterlogged blocks.
                while (drop < reach && level.getFluidState(probe).is(FluidTags.WATER)) {
                    drop++;
                    probe.move(0, -1, 0);
                }
                // Either reach ran out in water or the probe met a non-solid block; both count as
                // no floor.
                if (!level.getBlockState(probe).isSolid()) {
                    // Floor out of reach: clear this column's cone blocks back to water.
                    BlockPos.MutableBlockPos open = new BlockPos.MutableBlockPos();
                    // Climbs from the lowest wall block towards the tallest cone's top, stopping
                    // at the first block the vent does not place.
                    for (int y = lowY; y <= base.getY() + MAX_HEIGHT; y++) {
                        open.set(x, y, z);
                        if (!isConeMaterial(level.getBlockState(open))) break;
                        level.setBlock(open, Blocks.WATER.defaultBlockState(), 2);
                    }
                    continue;
                }
                // Example: lowY 50, water at 49 to 46, rock at 45: drop 4 fills 49 to 46.
                BlockPos fill = new BlockPos(x, lowY, z);
                for (int d = 1; d <= drop; d++) {
                    fill = fill.below();
                    level.setBlock(fill, random.nextInt(3) == 0
                            ? Blocks.BLACKSTONE.defaultBlockState() : Blocks.BASALT.defaultBlockState(), 2);
                }
            }
        }
    }

    /** Blocks the vent itself places in its walls. */
    private static boolean isConeMaterial(BlockState state) {
        return state.is(Blocks.BLACKSTONE) || state.is(Blocks.BASALT) || state.is(Blocks.MAGMA_BLOCK)
                || state.is(Blocks.COPPER_ORE) || state.is(Blocks.GOLD_ORE);
    }

    /** Only overwrite open water — never the island or cavern rock around the vent. */
    private static boolean canBuildAt(WorldGenLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(Blocks.WATER);
    }

    private static boolean manMade(BlockState state) {
        return state.is(Blocks.PRISMARINE) || state.is(Blocks.PRISMARINE_BRICKS)
                || state.is(Blocks.DARK_PRISMARINE) || state.is(Blocks.PRISMARINE_SLAB)
                || state.is(Blocks.PRISMARINE_BRICK_SLAB) || state.is(Blocks.DARK_PRISMARINE_SLAB)
                || state.is(Blocks.PRISMARINE_STAIRS) || state.is(Blocks.PRISMARINE_BRICK_STAIRS)
                || state.is(Blocks.DARK_PRISMARINE_STAIRS) || state.is(Blocks.SEA_LANTERN)
                || state.is(Blocks.SPONGE) || state.is(Blocks.WET_SPONGE) || state.is(Blocks.GOLD_BLOCK)
                || state.is(Blocks.CHEST);
    }

    /**
     * Whether man-made blocks stand within the cone's footprint, from the skirt's deepest reach
     * up to the top of the tallest cone.
     */
    private static boolean structureInTheWay(WorldGenLevel level, BlockPos base) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int dx = -SKIRT_SPAN; dx <= SKIRT_SPAN; dx++) {
            for (int dz = -SKIRT_SPAN; dz <= SKIRT_SPAN; dz++) {
                // From 24 below the base, the skirt's deepest reach, to 14 above, the tallest
                // cone: 49 columns of 39 blocks, up to 1911 reads.
                for (int dy = -SKIRT_REACH[0]; dy <= MAX_HEIGHT; dy++) {
                    at.set(base.getX() + dx, base.getY() + dy, base.getZ() + dz);
                    if (level.isOutsideBuildHeight(at)) continue;
                    if (manMade(level.getBlockState(at))) return true;
                }
            }
        }
        return false;
    }

    /** Copper and gold ore, magma under solid blocks, otherwise blackstone or basalt. */
    private static BlockState wall(WorldGenLevel level, BlockPos pos, RandomSource random, int h, int height) {
        int roll = random.nextInt(100);
        if (roll < 6) return Blocks.COPPER_ORE.defaultBlockState();
        // Integer division: height 5 allows gold only at h 1.
        if (roll < 9 && h < height / 2) return Blocks.GOLD_ORE.defaultBlockState();
        // Layers are built upward, so the block above is still the world's own, not the next cone
        // layer.
        if (roll < 16 && level.getBlockState(pos.above()).isSolid()) return Blocks.MAGMA_BLOCK.defaultBlockState();
        // Rolls whose ore or magma condition fails fall through here: copper 6 in 100, basalt 40
        // in 100.
        return roll < 60 ? Blocks.BLACKSTONE.defaultBlockState() : Blocks.BASALT.defaultBlockState();
    }
}
