// Stand-in for Minecraft's VerticalAnchor (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

public record VerticalAnchor(Kind kind, int value) {
    /**
     * Takes the first present of absolute, above_bottom, below_top; Minecraft's xor-based codec
     * instead rejects objects carrying more than one.
     */
    public static final Codec<VerticalAnchor> CODEC = Codec.either(
            Codec.INT.fieldOf("absolute").codec(),
            Codec.either(Codec.INT.fieldOf("above_bottom").codec(), Codec.INT.fieldOf("below_top").codec())
    ).xmap(
            e -> e.map(v -> new VerticalAnchor(Kind.ABSOLUTE, v),
                    inner -> inner.map(v -> new VerticalAnchor(Kind.ABOVE_BOTTOM, v), v -> new VerticalAnchor(Kind.BELOW_TOP, v))),
            a -> switch (a.kind) {
                case ABSOLUTE -> Either.left(a.value);
                case ABOVE_BOTTOM -> Either.right(Either.left(a.value));
                case BELOW_TOP -> Either.right(Either.right(a.value));
            });

    public int resolveY(WorldGenerationContext context) {
        return switch (this.kind) {
            case ABSOLUTE -> this.value;
            case ABOVE_BOTTOM -> context.getMinGenY() + this.value;
            case BELOW_TOP -> context.getGenDepth() - 1 + context.getMinGenY() - this.value;
        };
    }

    public enum Kind {
        ABSOLUTE,
        ABOVE_BOTTOM,
        BELOW_TOP
    }
}
