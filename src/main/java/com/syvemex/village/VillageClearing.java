package com.syvemex.village;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Decides where vegetation and ground cover are left out around the hut
 * village during world generation.
 */
public final class VillageClearing {
    private static final ResourceKey<Structure> HUT_VILLAGE = OceaniaStructures.HUT_VILLAGE_KEY;

    private VillageClearing() {
    }

    /** Whether vegetation at {@code pos} should be left out: always when every
     * loaded chunk around it belongs to the village, never when none does. */
    public static boolean suppressVegetation(WorldGenLevel level, BlockPos pos) {
        // The high half holds the covered chunk count and the low half the checked count. Both
        // fit, since neither exceeds 9.
        long reach = villageReach(level, pos);
        int reached = (int) (reach >> 32);
        int checked = (int) reach;
        // This also covers the case where no chunk is loaded (0 of 0), so floorMod below never
        // sees a zero divisor.
        if (reached == 0) {
            return false;
        }
        if (reached == checked) {
            return true;
        }
        // Partly covered: drop a position-seeded share matching the coverage.
        return Math.floorMod(Mth.getSeed(pos), checked) < reached;
    }

    /** Blocks the village lays down as paths, floors and ground. */
    private static final Set<Block> MADE_GROUND = Set.of(
            Blocks.GRAVEL, Blocks.COARSE_DIRT, Blocks.TUFF,
            Blocks.TUFF_SLAB, Blocks.TUFF_STAIRS,
            Blocks.JUNGLE_PLANKS, Blocks.JUNGLE_SLAB,
            Blocks.DIRT_PATH);

    /** Whether ground cover at {@code pos} should be left out: near the village
     * and standing next to ground it laid, within the 3x3 below. */
    public static boolean suppressGroundCover(WorldGenLevel level, BlockPos pos) {
        // Any coverage at all is enough here; how much is covered is not weighed.
        int reached = (int) (villageReach(level, pos) >> 32);
        if (reached == 0) {
            return false;
        }
        // Checks the 3x3 blocks one below pos, including the block directly under it.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (MADE_GROUND.contains(
                        level.getBlockState(pos.offset(dx, -1, dz)).getBlock())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Packs (chunks covered by the village, loaded chunks checked) in the 3x3
     * chunk grid around {@code pos}, covered in the high 32 bits. */
    private static long villageReach(WorldGenLevel level, BlockPos pos) {
        Structure hutVillage = level.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE).getValue(HUT_VILLAGE);
        // If the structure is missing from the registry, 0 of 0 is reported and nothing is
        // suppressed.
        if (hutVillage == null) {
            return 0;
        }
        int centerChunkX = SectionPos.blockToSectionCoord(pos.getX());
        int centerChunkZ = SectionPos.blockToSectionCoord(pos.getZ());
        int covered = 0;
        int checked = 0;
        for (int chunkX = -1; chunkX <= 1; chunkX++) {
            for (int chunkZ = -1; chunkZ <= 1; chunkZ++) {
                // Unloaded chunks are skipped, not loaded, so coverage is the share among loaded
                // chunks only.
                if (!level.hasChunk(centerChunkX + chunkX, centerChunkZ + chunkZ)) {
                    continue;
                }
                checked++;
                ChunkAccess chunk = level.getChunk(centerChunkX + chunkX, centerChunkZ + chunkZ);
                // A chunk counts as covered if it holds either the village start or a reference to
                // it.
                if (!chunk.getReferencesForStructure(hutVillage).isEmpty()
                        || chunk.getAllStarts().containsKey(hutVillage)) {
                    covered++;
                }
            }
        }
        // Example: 2 covered of 9 checked packs to 0x2_00000009.
        return (long) covered << 32 | checked;
    }
}
