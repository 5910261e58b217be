// Stand-in for Minecraft's ChunkAccess (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.Map;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public abstract int getHeight(Heightmap.Types type, int x, int z);

    /**
     * This method and getReferencesForStructure return empty collections, unlike Minecraft, which
     * returns the chunk's stored structure data.
     */
    public Map<Structure, StructureStart> getAllStarts() {
        return Map.of();
    }

    public LongSet getReferencesForStructure(Structure structure) {
        return new LongOpenHashSet();
    }
}
