// Stand-in for Minecraft's OceanMonumentStructure (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public class OceanMonumentStructure {
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        return Optional.empty();
    }

    private static void generatePieces(StructurePiecesBuilder builder, Structure.GenerationContext context) {
    }

    /**
     * This stub returns the container as given, while Minecraft rebuilds the monument's pieces
     * from the seed.
     */
    public static PiecesContainer regeneratePiecesAfterLoad(ChunkPos chunkPos, long seed, PiecesContainer container) {
        return container;
    }
}
