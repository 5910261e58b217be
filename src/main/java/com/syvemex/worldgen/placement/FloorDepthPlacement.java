/*
 * Placement modifier that turns each incoming position into at most one position in the same
 * column, a sampled number of blocks below the top block of the chosen heightmap. It drops
 * positions that land too close to the world bottom. It drops every position when the
 * oceania.cavedeco property is false, because ENABLED is read once at class load.
 */
package com.syvemex.worldgen.placement;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.IntProviders;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

/** Moves the feature's origin from the top of the heightmap down a sampled depth. */
public record FloorDepthPlacement(IntProvider depth, Heightmap.Types heightmap)
        implements PlacementModifier {
    public static final MapCodec<FloorDepthPlacement> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(
                    IntProviders.codec(0, 1024).fieldOf("depth").forGetter(FloorDepthPlacement::depth),
                    Heightmap.Types.CODEC
                            .optionalFieldOf("heightmap", Heightmap.Types.OCEAN_FLOOR_WG)
                            .forGetter(FloorDepthPlacement::heightmap))
            .apply(i, FloorDepthPlacement::new));

    // -Doceania.cavedeco=false makes this placement emit no positions.
    public static final boolean ENABLED =
            !"false".equalsIgnoreCase(System.getProperty("oceania.cavedeco", "true"));

    @Override
    public void modify(PlacementContext ctx, RandomSource random, BlockPos pos, Consumer<BlockPos> output) {
        if (!ENABLED) {
            return;
        }
        // The heightmap height is one above the top block.
        int top = ctx.getHeight(this.heightmap, pos.getX(), pos.getZ()) - 1;
        // Example: a heightmap value of 40 gives top 39, and a depth sample of 12 gives y 27; a
        // depth of 0 places the feature on the top block itself.
        int y = top - this.depth.sample(random);
        // Keeps a margin above the minimum build height: with min Y -64, y -59 is dropped and -58
        // is kept.
        if (y <= ctx.getMinY() + 5) {
            return;
        }
        output.accept(pos.atY(y));
    }

    @Override
    public MapCodec<FloorDepthPlacement> codec() {
        return CODEC;
    }
}
