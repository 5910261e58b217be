/*
 * Mixin implements this interface on the monument building, giving other code direct access to its
 * child pieces.
 */
package com.syvemex.mixin.worldgen;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the child pieces of an ocean monument building.
 */
@Mixin(OceanMonumentPieces.MonumentBuilding.class)
public interface MonumentBuildingAccessor {

    /**
     * Returns the list held in the field, not a copy, so changes to it affect the building.
     */
    @Accessor("childPieces")
    List<StructurePiece> oceania$childPieces();
}
