package com.syvemex.worldgen;

import com.syvemex.mixin.worldgen.BeardifierPiecesAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The ground that the rigid pieces of structures stand on, for the chunk whose carvers are running
 * on this thread, so carving leaves it in place. Nothing is supported outside a begun chunk.
 */
public final class StructureGround {

    /** How far past a piece's sides its ground reaches, in blocks. */
    private static final int MARGIN = 4;
    /** How far below a piece its ground reaches, in blocks. */
    private static final int DEPTH = 16;

    /**
     * Per thread, since chunks are carved on several worker threads at once; null outside a chunk.
     */
    private static final ThreadLocal<List<BoundingBox>> GROUND = new ThreadLocal<>();

    private StructureGround() {
    }

    /** Collects the ground under the rigid pieces of the structures in {@code chunkPos}. */
    public static void beginChunk(StructureManager structureManager, ChunkPos chunkPos) {
        Beardifier beardifier = Beardifier.forStructuresInChunk(structureManager, chunkPos);
        List<Beardifier.Rigid> pieces = ((BeardifierPiecesAccessor) beardifier).oceania$pieces();
        List<BoundingBox> ground = new ArrayList<>(pieces.size());
        for (Beardifier.Rigid piece : pieces) {
            BoundingBox box = piece.box();
            // The piece's own box, widened by MARGIN and reaching DEPTH below its bottom.
            ground.add(new BoundingBox(box.minX() - MARGIN, box.minY() - DEPTH, box.minZ() - MARGIN,
                    box.maxX() + MARGIN, box.maxY(), box.maxZ() + MARGIN));
        }
        GROUND.set(ground);
    }

    public static void endChunk() {
        GROUND.remove();
    }

    /** Whether the block lies in the ground of a piece of the chunk begun on this thread. */
    public static boolean supports(int x, int y, int z) {
        List<BoundingBox> ground = GROUND.get();
        if (ground == null) return false;
        for (BoundingBox box : ground) {
            if (box.isInside(x, y, z)) return true;
        }
        return false;
    }
}
