package com.syvemex.mob;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Keeps a {@link SeagullEntity}'s anchor point over land. On a jittered cadence it checks that the
 * stored point still sits over a land column within range of the gull; once that fails it moves the
 * anchor to the closest land column on a sixteen-block grid around the gull, at a random altitude
 * 18–31 blocks above the column's top (or sea level, whichever is higher). The circling behaviour
 * orbits that point, so this keeps the gulls near the coast.
 */
public class SeagullAnchorGoal extends Goal {
    /** Horizontal distance, in blocks, the anchor may be from the gull and still count as good. */
    private static final int SEARCH_RADIUS = 160;
    /** Grid step, in blocks, between probed columns. */
    private static final int CELL = 16;
    /** Grid search radius, in cells. */
    private static final int CELL_RADIUS = 10;
    /** Base delay between anchor checks; a random extra of up to the same amount is added. */
    private static final int RESCAN_TICKS = 200;
    /** Altitude of a fresh anchor above the column's top: minimum plus a random span. */
    private static final int ALTITUDE_MIN = 18;
    /**
     * nextInt(14) gives 0..13, so altitudes run 18 to 31 above the column.
     */
    private static final int ALTITUDE_SPAN = 14;

    private final SeagullEntity gull;
    /** Cooldown before the next anchor check; the first check runs immediately. */
    private int nextScan;

    public SeagullAnchorGoal(SeagullEntity gull) {
        // No flags are set, so this goal never competes with movement goals and runs alongside
        // them.
        this.gull = gull;
    }

    @Override
    public boolean canUse() {
        return true;
    }

    @Override
    public void tick() {
        if (nextScan > 0) {
            nextScan--;
            return;
        }
        // adjustedTickDelay halves 200..399 to 100..199 goal ticks. Goal ticks come every other
        // game tick, so checks fall roughly 200 to 398 game ticks apart.
        nextScan = adjustedTickDelay(RESCAN_TICKS + this.gull.getRandom().nextInt(RESCAN_TICKS));
        if (!anchorStillGood()) {
            reanchor();
        }
    }

    /** An anchor must be set, sit over a land column, and be within the search radius of the gull. */
    private boolean anchorStillGood() {
        BlockPos point = this.gull.getAnchorPoint();
        // BlockPos.ZERO marks an unset anchor; an anchor at the origin itself counts as unset.
        if (BlockPos.ZERO.equals(point) || !isLandColumn(point.getX(), point.getZ())) {
            return false;
        }
        // Distances are measured from the anchor block's centre; 160² is 25600.
        double dx = point.getX() + 0.5D - this.gull.getX();
        double dz = point.getZ() + 0.5D - this.gull.getZ();
        return dx * dx + dz * dz <= SEARCH_RADIUS * SEARCH_RADIUS;
    }

    /** True where the ocean floor reaches sea level or higher. */
    private boolean isLandColumn(int x, int z) {
        Level level = this.gull.level();
        // The ocean-floor heightmap looks through water, so a column counts as land only when its
        // ground reaches sea level.
        return level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z) >= level.getSeaLevel();
    }

    /**
     * Walks square rings outward from the centre cell and returns the first cell offset that
     * passes the test, so cells in nearer rings always win.
     */
    private static Optional<BlockPos> closestCell(int radius, Predicate<BlockPos> test) {
        // The probe is mutated while searching, so a match is returned as an immutable copy and
        // tests must not keep the reference.
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int ring = 0; ring <= radius; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // Skips cells inside the ring, which earlier rings already probed. Within one
                    // ring the order runs by dx then dz, not by true distance.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    probe.set(dx, 0, dz);
                    if (test.test(probe)) {
                        return Optional.of(probe.immutable());
                    }
                }
            }
        }
        return Optional.empty();
    }

    /** Searches the grid for the nearest land column and moves the anchor above it. */
    private void reanchor() {
        int originX = this.gull.getBlockX();
        int originZ = this.gull.getBlockZ();
        Optional<BlockPos> cell = closestCell(CELL_RADIUS,
                offset -> isLandColumn(originX + offset.getX() * CELL, originZ + offset.getZ() * CELL));
        if (cell.isEmpty()) {
            // With no land in range, the old anchor stays and the search is retried at the next
            // check.
            return;
        }
        int x = originX + cell.get().getX() * CELL;
        int z = originZ + cell.get().getZ() * CELL;
        Level level = this.gull.level();
        int ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR, x, z);
        // Example: ground at 70 gives an anchor y of 88 to 101.
        int y = Math.max(ground, level.getSeaLevel()) + ALTITUDE_MIN + this.gull.getRandom().nextInt(ALTITUDE_SPAN);
        this.gull.setAnchorPoint(new BlockPos(x, y, z));
    }
}
