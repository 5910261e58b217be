package com.syvemex.debug;

import com.mojang.datafixers.util.Pair;
import com.syvemex.Oceania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * Finds structure positions by walking the generator's own placement grid
 * outward from an origin, asking for one structure per grid cell.
 */
public final class StructureIndex {
    private StructureIndex() {}

    /**
     * Up to {@code wanted} positions for one scattered structure, searched cell
     * ring by cell ring out to {@code maxRings}, with no time budget.
     */
    public static List<BlockPos> ordered(ServerLevel level, ResourceKey<StructureSet> setKey,
            Identifier structureId, BlockPos origin, int wanted, int maxRings) {
        return ordered(level, setKey, structureId, origin, wanted, maxRings, 0L);
    }

    /**
     * As {@link #ordered(ServerLevel, ResourceKey, Identifier, BlockPos, int, int)}
     * but with a wall-clock budget in nanoseconds. Zero or less is unbounded.
     *
     * Cut off early, the loop still sorts what it found and truncates to
     * {@code wanted}, so running out of time is logged as a warning.
     */
    public static List<BlockPos> ordered(ServerLevel level, ResourceKey<StructureSet> setKey,
            Identifier structureId, BlockPos origin, int wanted, int maxRings, long budgetNanos) {
        return ordered(level, setKey, List.of(structureId), origin, wanted, maxRings, budgetNanos);
    }

    /**
     * Up to {@code wanted} positions drawn from several structures in one
     * placement, nearest to {@code origin} first.
     *
     * Each cell is asked once with every member's holder, so it answers with
     * whichever of them it holds. Empty if the set is missing, none of the
     * structures exist, or the placement is not a random spread.
     */
    public static List<BlockPos> ordered(ServerLevel level, ResourceKey<StructureSet> setKey,
            List<Identifier> structureIds, BlockPos origin, int wanted, int maxRings, long budgetNanos) {
        // getValue gives null for an unregistered key. That case and unknown structure ids both
        // end in the empty result below.
        StructureSet set = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getValue(setKey);
        List<Holder<Structure>> holders = new ArrayList<>();
        for (Identifier id : structureIds) {
            level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                    .get(ResourceKey.create(Registries.STRUCTURE, id)).ifPresent(holders::add);
        }
        if (set == null || holders.isEmpty()
                || !(set.placement() instanceof RandomSpreadStructurePlacement placement)) {
            return List.of();
        }
        // Used only to name the search in the timeout warning.
        Identifier structureId = structureIds.get(0);
        // One holder set for all members, so each cell needs a single query whichever member it
        // holds.
        HolderSet<Structure> only = HolderSet.direct(holders);
        int spacing = placement.spacing();
        // Block to chunk (>> 4), then chunk to cell. floorDiv keeps negatives in the right cell:
        // with spacing 32, block x -1 is chunk -1 and cell -1, where plain division would give
        // cell 0.
        int cellX = Math.floorDiv(origin.getX() >> 4, spacing);
        int cellZ = Math.floorDiv(origin.getZ() >> 4, spacing);

        // Insertion-ordered and duplicate-free, so a position returned by more than one query is
        // kept once.
        Set<BlockPos> hits = new LinkedHashSet<>();
        int ringsAfterEnough = 0;
        // A budget of zero or less gives a deadline that is never reached.
        long deadline = budgetNanos <= 0 ? Long.MAX_VALUE : System.nanoTime() + budgetNanos;
        boolean outOfTime = false;
        // A negative maxRings returns an empty list. Once hits reach wanted, every later ring
        // counts toward ringsAfterEnough, and the loop ends after the ring where that count
        // reaches 2. With wanted of zero or less, that is after ring 1.
        for (int ring = 0; ring <= maxRings && !outOfTime; ring++) {
            for (int dx = -ring; dx <= ring && !outOfTime; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Only the border of the square is visited, since the cells inside it were
                    // visited in earlier rings. Ring r holds 8r cells, and ring 0 holds only the
                    // origin cell.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    // Checked before every generator query, so a search overruns its deadline by
                    // about one query at most.
                    if (System.nanoTime() > deadline) {
                        Oceania.LOGGER.warn(
                                "[index] {} search gave up at ring {} of {} after {}s with {} of {} found; "
                                + "this needs slicing, not patience",
                                structureId, ring, maxRings, budgetNanos / 1_000_000_000L, hits.size(), wanted);
                        // The dx and ring loops stop too, through their !outOfTime conditions.
                        outOfTime = true;
                        break;
                    }
                    // Middle chunk of the cell: with spacing 32, cell 2 gives chunk 2 * 32 + 16 =
                    // 80.
                    int chunkX = (cellX + dx) * spacing + spacing / 2;
                    int chunkZ = (cellZ + dz) * spacing + spacing / 2;
                    // Sea level is only the starting height for the query.
                    BlockPos at = new ChunkPos(chunkX, chunkZ).getMiddleBlockPosition(level.getSeaLevel());
                    // Radius 0 keeps the query to the cell holding at. Null means that cell holds
                    // none of the members.
                    Pair<BlockPos, Holder<Structure>> hit = level.getChunkSource().getGenerator()
                            .findNearestMapStructure(level, only, at, 0, false);
                    if (hit != null) hits.add(hit.getFirst());
                }
            }
            // Search two more rings once enough are found, since ring order
            // is not distance order.
            if (hits.size() >= wanted && ++ringsAfterEnough >= 2) break;
        }

        // Sorted by horizontal distance: each point is compared with origin moved to the point's
        // own y, so height never changes the order. This also runs after a timeout, so a cut-off
        // search still returns its nearest finds.
        List<BlockPos> out = new ArrayList<>(hits);
        out.sort(Comparator.comparingDouble(
                p -> p.distSqr(new BlockPos(origin.getX(), p.getY(), origin.getZ()))));
        // The shorter list is a subList view of out.
        return out.size() > wanted ? out.subList(0, wanted) : out;
    }

    /**
     * The set's concentric-ring positions, nearest to {@code origin} first.
     * Empty if the set is not concentric rings or the positions are not
     * available.
     */
    public static List<BlockPos> ringPositions(ServerLevel level, ResourceKey<StructureSet> setKey,
            BlockPos origin) {
        StructureSet set = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getValue(setKey);
        if (set == null || !(set.placement() instanceof ConcentricRingsStructurePlacement rings)) {
            return List.of();
        }
        // A null result is treated like an empty one.
        List<ChunkPos> chunks = level.getChunkSource().getGeneratorState().getRingPositionsFor(rings);
        if (chunks == null) return List.of();
        List<BlockPos> out = new ArrayList<>();
        // All positions sit at y 0, and origin is compared at y 0 too, so the order is by
        // horizontal distance only.
        for (ChunkPos c : chunks) out.add(c.getMiddleBlockPosition(0));
        out.sort(Comparator.comparingDouble(
                p -> p.distSqr(new BlockPos(origin.getX(), 0, origin.getZ()))));
        return out;
    }

    /**
     * Loads the chunk holding this spot, then returns the first valid start of
     * the named structure in it, or {@code null} if there is none.
     */
    public static StructureStart startAt(ServerLevel level, BlockPos at, Identifier structureId) {
        ChunkPos chunkPos = ChunkPos.containing(at);
        // Loads the chunk first so its structure starts are present before they are read.
        level.getChunk(chunkPos.x(), chunkPos.z());
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(ResourceKey.create(Registries.STRUCTURE, structureId));
        if (structure == null) return null;
        // Invalid starts are skipped, and only the first valid one is returned.
        for (StructureStart start : level.structureManager().startsForStructure(chunkPos.x(), chunkPos.z(), structure)) {
            if (start.isValid()) return start;
        }
        return null;
    }

    /**
     * The nearest spot to {@code at} in its chunk, within the structure's height,
     * with three blocks of air and a solid floor that is not lava or magma.
     *
     * Without a start here this is sea level above {@code at}; with a start but
     * no clear spot it is the middle height of the structure's box.
     */
    public static BlockPos standInside(ServerLevel level, BlockPos at, Identifier structureId) {
        ChunkPos chunkPos = ChunkPos.containing(at);
        level.getChunk(chunkPos.x(), chunkPos.z());
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(ResourceKey.create(Registries.STRUCTURE, structureId));
        BoundingBox box = null;
        if (structure != null) {
            for (StructureStart start : level.structureManager().startsForStructure(chunkPos.x(), chunkPos.z(), structure)) {
                if (start.isValid()) {
                    box = start.getBoundingBox();
                    break;
                }
            }
        }
        // No registered structure and no valid start in this chunk both end here.
        if (box == null) return new BlockPos(at.getX(), level.getSeaLevel(), at.getZ());
        // The clamps keep y - 1 and y + 2 inside the world's height, so the floor and the top air
        // block are always real positions.
        int yLo = Math.max(box.minY(), level.getMinY() + 1);
        int yHi = Math.min(box.maxY(), level.getMaxY() - 2);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Only the 16 by 16 columns of at's chunk are tried, not the whole box.
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkPos.getMinBlockX() + lx;
                int z = chunkPos.getMinBlockZ() + lz;
                double dist = (double) (x - at.getX()) * (x - at.getX())
                        + (double) (z - at.getZ()) * (z - at.getZ());
                // Columns no nearer than the current best are skipped before any block is read. On
                // a tie, the column found first wins.
                if (dist >= bestDist) continue;
                // The lowest clear spot in a column wins, because the break ends the column at the
                // first one.
                for (int y = yLo; y <= yHi; y++) {
                    if (!level.getBlockState(p.set(x, y, z)).isAir()) continue;
                    if (!level.getBlockState(p.set(x, y + 1, z)).isAir()) continue;
                    if (!level.getBlockState(p.set(x, y + 2, z)).isAir()) continue;
                    BlockState floor = level.getBlockState(p.set(x, y - 1, z));
                    if (!floor.isSolid() || floor.is(Blocks.LAVA) || floor.is(Blocks.MAGMA_BLOCK)) continue;
                    best = new BlockPos(x, y, z);
                    bestDist = dist;
                    break;
                }
            }
        }
        // Integer division truncates toward zero: a box from y -10 to 5 gives -5 / 2 = -2.
        return best != null ? best : new BlockPos(at.getX(), (box.minY() + box.maxY()) / 2, at.getZ());
    }

    /**
     * Scans {@code at}'s column down from sea level and returns the spot above
     * the first block that is neither air nor fluid, or sea level if there is
     * none.
     */
    public static BlockPos topOfStructure(ServerLevel level, BlockPos at) {
        level.getChunk(at.getX() >> 4, at.getZ() >> 4);
        BlockPos.MutableBlockPos probe =
                new BlockPos.MutableBlockPos(at.getX(), level.getSeaLevel(), at.getZ());
        // The scan stops above minY, so the bottom layer is never checked. Blocks above sea level
        // are not seen, and a block holding fluid, such as a waterlogged one, is passed over like
        // water.
        for (int y = level.getSeaLevel(); y > level.getMinY(); y--) {
            probe.setY(y);
            if (!level.getBlockState(probe).isAir() && level.getFluidState(probe).isEmpty()) {
                return new BlockPos(at.getX(), y + 1, at.getZ());
            }
        }
        return new BlockPos(at.getX(), level.getSeaLevel(), at.getZ());
    }
}
