// Stand-in for Minecraft's StrongholdPieces (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StrongholdPieces {
    /**
     * This does nothing in the stub, while Minecraft rebuilds its list of piece weights.
     */
    public static void resetPieces() {
    }

    public static class StartPiece extends StructurePiece {
        public final List<StructurePiece> pendingChildren = new ArrayList<>();
        public StructurePiece portalRoomPiece;

        public StartPiece(RandomSource random, int x, int z) {
            super(new BoundingBox(x, 64, z, x + 4, 68, z + 4));
        }
    }
}
