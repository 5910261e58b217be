package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.syvemex.Oceania;

import java.util.Optional;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A monument: built on the floor when the floor is nearly level across its footprint,
 * and absent where it is not.
 *
 * The site is refused when the ocean floor under the footprint spreads more than
 * MAX_FLOOR_SPREAD blocks. Otherwise the generated pieces are moved so their bottom sits at
 * the highest floor sampled across the footprint. When the pieces are rebuilt after a load,
 * they are moved back to the height the saved pieces had.
 */
@Mixin(OceanMonumentStructure.class)
public class OceanMonumentStructureMixin {

    /** The monument's vanilla base height. */
    private static final int VANILLA_BASE_Y = 39;
    /** Width of the footprint sampled, in blocks, on each horizontal axis. */
    private static final int FOOTPRINT = 58;
    /**
     * How much floor may sit under the footprint before the monument is refused outright.
     * Override with -Doceania.monument.spread.
     */
    private static final int MAX_FLOOR_SPREAD = Integer.getInteger("oceania.monument.spread", 40);
    /** Sample the footprint on a grid with this step, not every column of it. */
    private static final int SAMPLE_STEP = 8;

    /** {lowest, highest} ocean floor height across the footprint. */
    private static int[] oceania$floorAcrossFootprint(Structure.GenerationContext ctx) {
        // The footprint is anchored 29 blocks before block 9 of the chunk; for a chunk starting at
        // x=0 that gives originX=-20, and samples span -20 to 36.
        int originX = ctx.chunkPos().getBlockX(9) - 29;
        int originZ = ctx.chunkPos().getBlockZ(9) - 29;
        // The dx=0, dz=0 sample always runs, so both sentinels are always replaced before
        // returning.
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;
        // Samples fall at offsets 0, 8, ... 56 on each axis, an 8 by 8 grid of 64 floor heights.
        for (int dx = 0; dx <= FOOTPRINT; dx += SAMPLE_STEP) {
            for (int dz = 0; dz <= FOOTPRINT; dz += SAMPLE_STEP) {
                int top = ctx.chunkGenerator().getFirstOccupiedHeight(
                    originX + Math.min(dx, FOOTPRINT), originZ + Math.min(dz, FOOTPRINT),
                    Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState());
                lowest = Math.min(lowest, top);
                highest = Math.max(highest, top);
            }
        }
        return new int[]{lowest, highest};
    }

    /** Moves a piece vertically, together with the child rooms of a monument building. */
    private static void oceania$moveWhole(StructurePiece piece, int dy) {
        // A zero offset leaves the piece and its children where they are.
        if (dy == 0) {
            return;
        }
        piece.move(0, dy, 0);
        // Child rooms are moved by the same amount, so they keep their position relative to the
        // building.
        if (piece instanceof MonumentBuildingAccessor building) {
            for (StructurePiece child : building.oceania$childPieces()) {
                child.move(0, dy, 0);
            }
        }
    }

    // Refuse the site on a sloped floor.
    @ModifyReturnValue(method = "findGenerationPoint", at = @At("RETURN"))
    private Optional<Structure.GenerationStub> oceania$refuseSlopedSites(
            Optional<Structure.GenerationStub> sited, Structure.GenerationContext ctx) {
        // An already refused site is passed through without sampling the floor.
        if (sited.isEmpty()) {
            return sited;
        }
        int[] floor = oceania$floorAcrossFootprint(ctx);
        // A floor running from 30 to 75 spreads 45, which the default limit of 40 refuses; a
        // spread exactly equal to the limit is sited.
        int spread = floor[1] - floor[0];
        if (spread > MAX_FLOOR_SPREAD) {
            Oceania.LOGGER.info("[monument] {} refused: floor spreads {} blocks across the footprint,"
                + " over the {} allowed", ctx.chunkPos(), spread, MAX_FLOOR_SPREAD);
            return Optional.empty();
        }
        Oceania.LOGGER.info("[monument] {} sited: floor spreads {} blocks across the footprint",
            ctx.chunkPos(), spread);
        return sited;
    }

    @Inject(method = "generatePieces", at = @At("TAIL"))
    private static void oceania$lowerToFloor(StructurePiecesBuilder builder,
                                             Structure.GenerationContext ctx, CallbackInfo ci) {
        int[] floor = oceania$floorAcrossFootprint(ctx);
        // Seating on the highest sample keeps the whole footprint at or above the floor; on the
        // low side it stands up to the spread above it.
        int floorY = floor[1];
        for (StructurePiece piece : builder.build().pieces()) {
            // Each top-level piece gets its own offset, so every one ends with its bottom at
            // floorY; a piece at minY 39 on a floor at 52 moves up 13.
            oceania$moveWhole(piece, floorY - piece.getBoundingBox().minY());
        }
        Oceania.LOGGER.info("[monument] {} seated at y={} on the high side of a floor that runs {} to"
            + " {} ({} blocks of leg)", ctx.chunkPos(), floorY, floor[0], floor[1],
            floor[1] - floor[0]);
    }

    // Pieces rebuilt after a load come back at the vanilla height; move them to the height
    // the saved pieces had, so the monument stays where it was seated.
    @ModifyReturnValue(method = "regeneratePiecesAfterLoad", at = @At("RETURN"))
    private static PiecesContainer oceania$keepLoadedY(PiecesContainer generated, ChunkPos chunkPos,
                                                       long seed, PiecesContainer container) {
        // With nothing saved or nothing rebuilt there is no height to restore.
        if (container.isEmpty() || generated.isEmpty()) {
            return generated;
        }
        // The first saved piece's bottom is the target for every rebuilt piece.
        int loadedMinY = container.pieces().get(0).getBoundingBox().minY();
        for (StructurePiece piece : generated.pieces()) {
            oceania$moveWhole(piece, loadedMinY - piece.getBoundingBox().minY());
        }
        return generated;
    }
}
