/*
 * Runs after vanilla has chosen a shipwreck site, measures a found site with
 * WreckSiting.floorSpread and either keeps it or returns empty; these counters are separate from
 * the ruin ones.
 */
package com.syvemex.mixin.worldgen;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.syvemex.Oceania;
import com.syvemex.worldgen.WreckSiting;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.structures.ShipwreckStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * A shipwreck: refused where the floor under its hull spreads more than
 * WreckSiting.SHIPWRECK_SPREAD blocks. Running counts of refused and sited wrecks are logged.
 */
@Mixin(ShipwreckStructure.class)
public class ShipwreckStructureMixin {

    /**
     * Shared by all calls for the life of the process, and changed only in the two branches below.
     */
    private static final AtomicInteger REFUSED = new AtomicInteger();
    private static final AtomicInteger SITED = new AtomicInteger();

    @ModifyReturnValue(method = "findGenerationPoint", at = @At("RETURN"))
    private Optional<Structure.GenerationStub> oceania$refuseSlopedSites(
            Optional<Structure.GenerationStub> sited, Structure.GenerationContext ctx) {
        // An empty result passes straight through, so the floor is sampled only for sites vanilla
        // accepted.
        if (sited.isEmpty()) {
            return sited;
        }
        int spread = WreckSiting.floorSpread(ctx, 28);
        // With a limit of L, a spread of L+1 is refused and a spread of exactly L is kept.
        if (spread > WreckSiting.SHIPWRECK_SPREAD) {
            Oceania.LOGGER.info("[shipwreck] {} refused: floor spreads {} blocks across the hull,"
                    + " over the {} allowed ({} refused, {} sited)", ctx.chunkPos(), spread,
                    WreckSiting.SHIPWRECK_SPREAD, REFUSED.incrementAndGet(), SITED.get());
            return Optional.empty();
        }
        // SITED.incrementAndGet() runs as an argument, so the count rises before the logger
        // decides whether to print.
        Oceania.LOGGER.info("[shipwreck] {} sited: floor spreads {} blocks across the hull"
                + " ({} sited, {} refused)", ctx.chunkPos(), spread, SITED.incrementAndGet(),
                REFUSED.get());
        return sited;
    }
}
