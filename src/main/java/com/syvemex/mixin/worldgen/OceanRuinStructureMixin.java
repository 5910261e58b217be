/*
 * Runs after vanilla has chosen a ruin site: a found site is measured with WreckSiting.floorSpread
 * and is either kept or turned into an empty result, and each outcome adds to one of two counters.
 */
package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.syvemex.Oceania;
import com.syvemex.worldgen.WreckSiting;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.structures.OceanRuinStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * An ocean ruin: refused where the floor under its footprint spreads more than
 * WreckSiting.RUIN_SPREAD blocks. Running counts of refused and sited ruins are logged.
 */
@Mixin(OceanRuinStructure.class)
public class OceanRuinStructureMixin {

    /**
     * Static, so the counts build up over every call since the class loaded, not per world; atomic
     * so that concurrent calls do not lose counts.
     */
    private static final AtomicInteger REFUSED = new AtomicInteger();
    private static final AtomicInteger SITED = new AtomicInteger();

    @ModifyReturnValue(method = "findGenerationPoint", at = @At("RETURN"))
    private Optional<Structure.GenerationStub> oceania$refuseSlopedSites(
            Optional<Structure.GenerationStub> sited, Structure.GenerationContext ctx) {
        // Vanilla found no site, so there is nothing to measure and neither counter moves.
        if (sited.isEmpty()) {
            return sited;
        }
        int spread = WreckSiting.floorSpread(ctx, 16);
        // The comparison is strict, so a spread exactly equal to the limit is still sited.
        if (spread > WreckSiting.RUIN_SPREAD) {
            // REFUSED is incremented as an argument, so the logged count includes this ruin and
            // rises even if info logging is off; SITED is only read.
            Oceania.LOGGER.info("[ruin] {} refused: floor spreads {} blocks across the footprint, over"
                    + " the {} allowed ({} refused, {} sited)", ctx.chunkPos(), spread,
                    WreckSiting.RUIN_SPREAD, REFUSED.incrementAndGet(), SITED.get());
            return Optional.empty();
        }
        Oceania.LOGGER.info("[ruin] {} sited: floor spreads {} blocks across the footprint ({} sited,"
                + " {} refused)", ctx.chunkPos(), spread, SITED.incrementAndGet(), REFUSED.get());
        return sited;
    }
}
