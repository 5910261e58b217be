// Stand-in for Minecraft's JungleTemplePiece (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class JungleTemplePiece extends StructurePiece {
    public JungleTemplePiece(RandomSource random, int x, int z) {
        super(new BoundingBox(x, 64, z, x + 11, 73, z + 14));
    }
}
