package com.syvemex.worldgen;

import it.unimi.dsi.fastutil.longs.LongIterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Finds whether a structure of a set stands near a position, from the structure start data of the
 * chunks around it and without loading any chunk. Chunks that have not reached structure starts
 * are not looked at.
 */
public final class StructureProximity {

    private StructureProximity() {
    }

    /**
     * Whether a start of a structure in {@code setKey} has its bounding box within
     * {@code radiusBlocks} of {@code pos} horizontally; false when the set is not registered.
     */
    public static boolean near(ServerLevelAccessor level, BlockPos pos, ResourceKey<StructureSet> setKey,
                               int radiusBlocks) {
        StructureSet set = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getValue(setKey);
        if (set == null) return false;
        int minChunkX = SectionPos.blockToSectionCoord(pos.getX() - radiusBlocks);
        int maxChunkX = SectionPos.blockToSectionCoord(pos.getX() + radiusBlocks);
        int minChunkZ = SectionPos.blockToSectionCoord(pos.getZ() - radiusBlocks);
        int maxChunkZ = SectionPos.blockToSectionCoord(pos.getZ() + radiusBlocks);
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Returns null instead of loading or generating a chunk that has not reached
                // structure starts.
                ChunkAccess chunk = level.getChunk(chunkX, chunkZ, ChunkStatus.STRUCTURE_STARTS, false);
                if (chunk == null) continue;
                for (StructureSet.StructureSelectionEntry entry : set.structures()) {
                    Structure structure = entry.structure().value();
                    if (reaches(chunk.getAllStarts().get(structure), pos, radiusBlocks)) return true;
                    // References point to the chunk holding the start, which may lie outside the
                    // scanned square while its pieces reach into it.
                    for (LongIterator it = chunk.getReferencesForStructure(structure).iterator(); it.hasNext(); ) {
                        ChunkPos origin = ChunkPos.unpack(it.nextLong());
                        ChunkAccess originChunk = level.getChunk(origin.x(), origin.z(),
                                ChunkStatus.STRUCTURE_STARTS, false);
                        if (originChunk != null
                                && reaches(originChunk.getAllStarts().get(structure), pos, radiusBlocks)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Whether {@code start} is valid and its box lies within {@code radius} of {@code pos} on X and Z. */
    private static boolean reaches(StructureStart start, BlockPos pos, int radius) {
        if (start == null || !start.isValid()) return false;
        BoundingBox box = start.getBoundingBox();
        return pos.getX() >= box.minX() - radius && pos.getX() <= box.maxX() + radius
                && pos.getZ() >= box.minZ() - radius && pos.getZ() <= box.maxZ() + radius;
    }
}
