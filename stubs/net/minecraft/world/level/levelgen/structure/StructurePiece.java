// Stand-in for Minecraft's StructurePiece (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.RandomSource;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;

    protected StructurePiece(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void addChildren(StructurePiece startPiece, StructurePieceAccessor structurePieceAccessor, RandomSource random) {
    }

    public BoundingBox getBoundingBox() {
        return this.boundingBox;
    }

    public void move(int dx, int dy, int dz) {
        this.boundingBox.move(dx, dy, dz);
    }
}
