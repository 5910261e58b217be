/*
 * Placement filter that keeps a position only when the biome at the ocean-floor heightmap top of
 * its column lists the placed feature in its generation settings. It holds no state, so the unit
 * codec always decodes to the one shared instance.
 */
package com.syvemex.worldgen.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;

/**
 * {@code oceania:column_biome} — keeps a placement only if the biome at the
 * ocean-floor top of its column lists the placed feature.
 */
public final class ColumnBiomeFilter implements PlacementFilter {
    private static final ColumnBiomeFilter INSTANCE = new ColumnBiomeFilter();

    public static final MapCodec<ColumnBiomeFilter> CODEC = MapCodec.unit(() -> INSTANCE);

    private ColumnBiomeFilter() {
    }

    @Override
    public boolean shouldPlace(PlacementContext ctx, RandomSource random, BlockPos pos) {
        // A top-level placed feature is needed for the comparison; without one the filter throws
        // instead of silently keeping or dropping the position.
        PlacedFeature feature = ctx.topFeature().orElseThrow(
                () -> new IllegalStateException("column_biome on an unregistered feature, or one that should not restrict the biome"));
        int top = ctx.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, pos.getX(), pos.getZ());
        // The biome is read at the floor height, not at pos's own Y, so a position higher or lower
        // in the column is judged by the floor biome.
        Holder<Biome> biome = ctx.getLevel().getBiome(new BlockPos(pos.getX(), top, pos.getZ()));
        return ctx.generator().getBiomeGenerationSettings(biome).hasFeature(feature);
    }

    @Override
    public MapCodec<ColumnBiomeFilter> codec() {
        return CODEC;
    }
}
