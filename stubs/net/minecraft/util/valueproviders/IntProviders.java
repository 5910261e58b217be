// Stand-in for Minecraft's IntProviders (Minecraft is not served here): only what the mod calls.
package net.minecraft.util.valueproviders;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class IntProviders {
    private static final MapCodec<ConstantInt> CONSTANT = Codec.INT.fieldOf("value").xmap(ConstantInt::of, ConstantInt::getValue);
    private static final MapCodec<UniformInt> UNIFORM = RecordCodecBuilder.<UniformInt>mapCodec(i -> i.group(
            Codec.INT.fieldOf("min_inclusive").forGetter(UniformInt::minInclusive),
            Codec.INT.fieldOf("max_inclusive").forGetter(UniformInt::maxInclusive)
    ).apply(i, UniformInt::of)).validate(u -> u.maxInclusive() < u.minInclusive()
            ? DataResult.error(() -> "Max must be at least min, min_inclusive: " + u.minInclusive() + ", max_inclusive: " + u.maxInclusive())
            : DataResult.success(u));
    private static final Codec<IntProvider> TYPED = Codec.STRING.dispatch("type", IntProviders::typeName, IntProviders::byType);
    private static final Codec<IntProvider> CODEC = Codec.either(Codec.INT, TYPED).xmap(
            e -> e.map(ConstantInt::of, p -> p),
            p -> p instanceof ConstantInt c ? Either.left(c.getValue()) : Either.right(p));

    private IntProviders() {
    }

    private static String typeName(IntProvider provider) {
        return provider instanceof ConstantInt ? "minecraft:constant" : "minecraft:uniform";
    }

    /**
     * Knows only the constant and uniform types, whereas Minecraft's provider registry also holds
     * others, such as clamped and weighted-list providers, which this stub cannot decode.
     */
    private static MapCodec<? extends IntProvider> byType(String type) {
        switch (type) {
            case "constant":
            case "minecraft:constant":
                return CONSTANT;
            case "uniform":
            case "minecraft:uniform":
                return UNIFORM;
            default:
                return null;
        }
    }

    public static Codec<IntProvider> codec(int min, int max) {
        return CODEC.validate(p -> p.minInclusive() < min || p.maxInclusive() > max
                ? DataResult.error(() -> "Value provider too low or high: " + p + " outside [" + min + "-" + max + "]")
                : DataResult.success(p));
    }
}
