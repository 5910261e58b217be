// Stand-in for Minecraft's ChunkGeneratorStructureState (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;

public class ChunkGeneratorStructureState {
    public List<ChunkPos> getRingPositionsFor(ConcentricRingsStructurePlacement placement) {
        return List.of();
    }
}
