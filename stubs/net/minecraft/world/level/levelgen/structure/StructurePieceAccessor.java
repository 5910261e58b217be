// Stand-in for Minecraft's StructurePieceAccessor (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

public interface StructurePieceAccessor {
    void addPiece(StructurePiece piece);

    StructurePiece findCollisionPiece(BoundingBox box);
}
