// Stand-in for Minecraft's OceanMonumentPieces (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class OceanMonumentPieces {
    public static class MonumentBuilding {
        private final List<StructurePiece> childPieces = new ArrayList<>();
    }
}
