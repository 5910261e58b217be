// Stand-in for Minecraft's Beardifier (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class Beardifier {
    private final List<Rigid> pieces = new ArrayList<>();

    public static Beardifier forStructuresInChunk(StructureManager structureManager, ChunkPos chunkPos) {
        return new Beardifier();
    }

    public record Rigid(BoundingBox box) {
    }
}
