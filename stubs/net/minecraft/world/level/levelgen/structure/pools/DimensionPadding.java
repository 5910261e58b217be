// Stand-in for Minecraft's DimensionPadding (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DimensionPadding(int bottom, int top) {
    public static final DimensionPadding ZERO = new DimensionPadding(0, 0);
    private static final Codec<DimensionPadding> RECORD_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("bottom", 0).forGetter(DimensionPadding::bottom),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("top", 0).forGetter(DimensionPadding::top)
    ).apply(i, DimensionPadding::new));
    public static final Codec<DimensionPadding> CODEC = Codec.either(Codec.intRange(0, Integer.MAX_VALUE), RECORD_CODEC)
            .xmap(e -> e.map(v -> new DimensionPadding(v, v), p -> p),
                    p -> p.bottom == p.top ? Either.left(p.bottom) : Either.right(p));
}
