package com.syvemex.worldgen;

import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * How level the ocean floor must be under an ocean ruin or a shipwreck for it to be sited; read by
 * {@code OceanRuinStructureMixin} and {@code ShipwreckStructureMixin}.
 */
public final class WreckSiting {

    /**
     * Most floor spread allowed under a ruin, in blocks. Override with -Doceania.ruin.spread.
     */
    public static final int RUIN_SPREAD = Integer.getInteger("oceania.ruin.spread", 6);
    /**
     * Most floor spread allowed under a shipwreck's hull, in blocks. Override with
     * -Doceania.shipwreck.spread.
     */
    public static final int SHIPWRECK_SPREAD = Integer.getInteger("oceania.shipwreck.spread", 10);

    /** Sample the footprint on a grid with this step, not every column of it. */
    private static final int SAMPLE_STEP = 4;

    private WreckSiting() {
    }

    /**
     * Highest minus lowest ocean floor height across a square footprint {@code footprint} blocks
     * wide, centred on the middle of the context's chunk.
     */
    public static int floorSpread(Structure.GenerationContext ctx, int footprint) {
        // For footprint 16 in a chunk starting at x=0 the samples span 0 to 15.
        int originX = ctx.chunkPos().getBlockX(8) - footprint / 2;
        int originZ = ctx.chunkPos().getBlockZ(8) - footprint / 2;
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;
        // The far edge is always sampled, even when the step does not land on it.
        for (int dx = 0; dx < footprint + SAMPLE_STEP - 1; dx += SAMPLE_STEP) {
            for (int dz = 0; dz < footprint + SAMPLE_STEP - 1; dz += SAMPLE_STEP) {
                int top = ctx.chunkGenerator().getFirstOccupiedHeight(
                        originX + Math.min(dx, footprint - 1), originZ + Math.min(dz, footprint - 1),
                        Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState());
                lowest = Math.min(lowest, top);
                highest = Math.max(highest, top);
            }
        }
        return highest - lowest;
    }
}
