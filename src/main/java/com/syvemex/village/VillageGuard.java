package com.syvemex.village;

import java.util.HashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Finds whether a position lies near a hut village, from structure start data
 * and without loading chunks. Results are memoised per chunk.
 */
public final class VillageGuard {
    private static final ResourceKey<Structure> HUT_VILLAGE = OceaniaStructures.HUT_VILLAGE_KEY;

    /** How far past the village's bounding box, in blocks, a position still
     * counts as near it. */
    public static final int MARGIN = 50;

    /** How far below the surface, in blocks, a position still counts as on it. */
    public static final int SURFACE_DEPTH = 6;

    /** Scan radius around the position's chunk, in chunks. */
    private static final int REACH = 5;

    /** Memoised scans per dimension, chunk position -> bounding box, or {@link #NO_VILLAGE}
     * when the scan found none. */
    private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<BoundingBox>> CACHE = new HashMap<>();

    /**
     * NO_VILLAGE and UNKNOWN are told apart by identity only. Both are boxes at the origin, so
     * equals cannot separate them or a real box there.
     */
    private static final BoundingBox NO_VILLAGE = new BoundingBox(BlockPos.ZERO);

    private VillageGuard() {
    }

    /** Drops all memoised scans. */
    public static void forget() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    /** Whether {@code pos} is dry, near a hut village and at most
     * {@link #SURFACE_DEPTH} below the surface. */
    public static boolean quiet(ServerLevel level, BlockPos pos) {
        return quiet(level, null, pos);
    }

    /** {@link #quiet} where {@code chunk}, if it holds {@code pos}, answers the
     * surface height instead of the level. */
    public static boolean quiet(ServerLevel level, ChunkAccess chunk, BlockPos pos) {
        // Any fluid, including a waterlogged block, rules the position out before any scan.
        if (!level.getFluidState(pos).isEmpty()) {
            return false;
        }
        var village = nearVillage(level, pos);
        if (village == NO_VILLAGE) {
            return false;
        }
        // A box is found for the whole chunk, so this position is checked against the margin
        // again.
        if (!reaches(village, pos)) {
            return false;
        }
        int height = heightAt(level, chunk, pos);
        // A column whose chunk is not fully loaded never counts as quiet. With height 70, y 64 and
        // above pass and y 63 fails.
        return height != Integer.MIN_VALUE && pos.getY() >= height - SURFACE_DEPTH;
    }

    /** The bounding box of the village near {@code pos}, or null. */
    public static BoundingBox villageNear(ServerLevel level, BlockPos pos) {
        var village = nearVillage(level, pos);
        return village == NO_VILLAGE || !reaches(village, pos) ? null : village;
    }

    /** Surface height above {@code pos} without loading a chunk, or
     * {@link Integer#MIN_VALUE} when its chunk is not fully loaded.
     * {@code chunk} is used when it is the column's chunk. */
    private static int heightAt(ServerLevel level, ChunkAccess chunk, BlockPos pos) {
        int x = SectionPos.blockToSectionCoord(pos.getX());
        int z = SectionPos.blockToSectionCoord(pos.getZ());
        ChunkAccess access = chunk;
        // The given chunk is reused only when it holds this column. Otherwise the level is asked
        // without loading.
        if (access == null || access.getPos().x() != x || access.getPos().z() != z) {
            access = level.getChunk(x, z, ChunkStatus.FULL, false);
        }
        if (access == null) {
            return Integer.MIN_VALUE;
        }
        // The +1 makes height the first block above the topmost motion-blocking, non-leaf block.
        return access.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()) + 1;
    }

    /** Marks a scan that could not see every chunk it needed; never cached. */
    private static final BoundingBox UNKNOWN = new BoundingBox(BlockPos.ZERO);

    /** Finds the village bounding box containing or near {@code pos}, or
     * {@link #NO_VILLAGE}. Scans whose chunks were not all available are
     * reported as {@link #NO_VILLAGE} but not cached, so a later call retries. */
    private static BoundingBox nearVillage(ServerLevel level, BlockPos pos) {
        final long key = ChunkPos.pack(SectionPos.blockToSectionCoord(pos.getX()),
                SectionPos.blockToSectionCoord(pos.getZ()));
        // The lock covers only the lookup and the store, not the scan. Two callers may scan the
        // same chunk, and the later put wins.
        synchronized (CACHE) {
            var cache = memo(level);
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        }

        BoundingBox found = scan(level, pos);
        if (found != UNKNOWN) {
            synchronized (CACHE) {
                memo(level).put(key, found);
            }
        }
        // An incomplete scan is reported as no village but left uncached, so a later call scans
        // again.
        return found == UNKNOWN ? NO_VILLAGE : found;
    }

    /** The memo for {@code level}'s dimension; call while holding {@link #CACHE}. */
    private static Long2ObjectOpenHashMap<BoundingBox> memo(ServerLevel level) {
        return CACHE.computeIfAbsent(level.dimension(), unused -> new Long2ObjectOpenHashMap<>());
    }

    /** Looks through the starts and structure references of the chunks within
     * {@link #REACH} for a village near any column of {@code pos}'s chunk; {@link #UNKNOWN} when none
     * was found but some chunk was unavailable. */
    private static BoundingBox scan(ServerLevel level, BlockPos pos) {
        Structure hutVillage = level.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE).getValue(HUT_VILLAGE);
        if (hutVillage == null) {
            return NO_VILLAGE;
        }
        int chunkX = SectionPos.blockToSectionCoord(pos.getX());
        int chunkZ = SectionPos.blockToSectionCoord(pos.getZ());
        boolean incomplete = false;
        // The scan covers 11x11 chunks, 121 in all, centred on the position's chunk.
        for (int probeX = -REACH; probeX <= REACH; probeX++) {
            for (int probeZ = -REACH; probeZ <= REACH; probeZ++) {
                // Returns null instead of loading or generating a chunk that has not reached
                // structure starts.
                ChunkAccess chunk = level.getChunk(chunkX + probeX, chunkZ + probeZ,
                        ChunkStatus.STRUCTURE_STARTS, false);
                if (chunk == null) {
                    incomplete = true;
                    continue;
                }
                var start = chunk.getAllStarts().get(hutVillage);
                BoundingBox village = reachesChunk(start, chunkX, chunkZ);
                if (village != null) {
                    return village;
                }
                // References point to the chunk holding the start. This finds villages whose start
                // lies outside the scanned grid.
                LongSet references = chunk.getReferencesForStructure(hutVillage);
                for (LongIterator it = references.iterator(); it.hasNext(); ) {
                    ChunkPos origin = ChunkPos.unpack(it.nextLong());
                    ChunkAccess originChunk = level.getChunk(origin.x(), origin.z(),
                            ChunkStatus.STRUCTURE_STARTS, false);
                    if (originChunk == null) {
                        incomplete = true;
                        continue;
                    }
                    village = reachesChunk(originChunk.getAllStarts().get(hutVillage), chunkX, chunkZ);
                    if (village != null) {
                        return village;
                    }
                }
            }
        }
        // A hit is returned even when other chunks were missing. Only a miss with a gap is
        // UNKNOWN.
        return incomplete ? UNKNOWN : NO_VILLAGE;
    }

    /**
     * Whether {@code pos} sits inside {@code box} or within {@link #MARGIN} of it horizontally.
     */
    private static boolean reaches(BoundingBox box, BlockPos pos) {
        // Only X and Z are compared, and the bounds are inclusive: with minX 100, x 50 still
        // counts. Height is ignored.
        return pos.getX() >= box.minX() - MARGIN && pos.getX() <= box.maxX() + MARGIN
                && pos.getZ() >= box.minZ() - MARGIN && pos.getZ() <= box.maxZ() + MARGIN;
    }

    /** The bounding box of {@code start} if any column of the chunk lies inside it or within
     * {@link #MARGIN} of it horizontally, otherwise null. */
    private static BoundingBox reachesChunk(StructureStart start, int chunkX, int chunkZ) {
        if (start == null || !start.isValid()) {
            return null;
        }
        BoundingBox box = start.getBoundingBox();
        int minX = SectionPos.sectionToBlockCoord(chunkX);
        int minZ = SectionPos.sectionToBlockCoord(chunkZ);
        boolean within = minX + 15 >= box.minX() - MARGIN && minX <= box.maxX() + MARGIN
                && minZ + 15 >= box.minZ() - MARGIN && minZ <= box.maxZ() + MARGIN;
        return within ? box : null;
    }
}
