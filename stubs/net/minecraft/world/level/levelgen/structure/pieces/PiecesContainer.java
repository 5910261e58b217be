// Stand-in for Minecraft's PiecesContainer (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> pieces) {
    public boolean isEmpty() {
        return this.pieces.isEmpty();
    }

    public BoundingBox calculateBoundingBox() {
        BoundingBox box = null;
        for (StructurePiece piece : this.pieces) {
            BoundingBox b = piece.getBoundingBox();
            box = box == null ? b.moved(0, 0, 0) : box.encapsulate(b);
        }
        if (box == null) {
            throw new IllegalStateException("Unable to calculate boundingbox without pieces");
        }
        return box;
    }
}
