// Stand-in for Minecraft's StructureManager (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    public List<StructureStart> startsForStructure(int chunkX, int chunkZ, Structure structure) {
        return List.of();
    }
}
