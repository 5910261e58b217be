// Stand-in for Minecraft's StructurePiecesBuilder (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePieceAccessor;

public class StructurePiecesBuilder implements StructurePieceAccessor {
    private final List<StructurePiece> pieces = new ArrayList<>();

    @Override
    public void addPiece(StructurePiece piece) {
        this.pieces.add(piece);
    }

    @Override
    public StructurePiece findCollisionPiece(BoundingBox box) {
        for (StructurePiece piece : this.pieces) {
            if (piece.getBoundingBox().intersects(box)) {
                return piece;
            }
        }
        return null;
    }

    public void offsetPiecesVertically(int dy) {
        for (StructurePiece piece : this.pieces) {
            piece.move(0, dy, 0);
        }
    }

    public BoundingBox getBoundingBox() {
        return build().calculateBoundingBox();
    }

    public boolean isEmpty() {
        return this.pieces.isEmpty();
    }

    public void clear() {
        this.pieces.clear();
    }

    public PiecesContainer build() {
        return new PiecesContainer(List.copyOf(this.pieces));
    }
}
