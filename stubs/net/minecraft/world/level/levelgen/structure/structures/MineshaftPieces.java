// Stand-in for Minecraft's MineshaftPieces (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class MineshaftPieces {
    public static class MineShaftRoom extends StructurePiece {
        public MineShaftRoom(int genDepth, RandomSource random, int x, int z, MineshaftStructure.Type type) {
            super(new BoundingBox(x, 50, z, x + 7, 54, z + 7));
        }
    }
}
