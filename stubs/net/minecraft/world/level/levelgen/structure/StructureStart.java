// Stand-in for Minecraft's StructureStart (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final PiecesContainer pieceContainer;

    public StructureStart(Structure structure, ChunkPos chunkPos, PiecesContainer pieceContainer) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieceContainer = pieceContainer;
    }

    /**
     * The box is recomputed on every call with no padding for terrain adaptation in this stub,
     * whereas Minecraft caches it and lets the structure widen it.
     */
    public BoundingBox getBoundingBox() {
        return this.pieceContainer.calculateBoundingBox();
    }

    public ChunkPos getChunkPos() {
        return this.chunkPos;
    }

    public List<StructurePiece> getPieces() {
        return this.pieceContainer.pieces();
    }

    public boolean isValid() {
        return !this.pieceContainer.isEmpty();
    }
}
