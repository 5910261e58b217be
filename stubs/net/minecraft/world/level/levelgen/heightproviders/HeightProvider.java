// Stand-in for Minecraft's HeightProvider (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public abstract class HeightProvider {
    private static final MapCodec<ConstantHeight> CONSTANT = VerticalAnchor.CODEC.fieldOf("value").xmap(ConstantHeight::new, ConstantHeight::value);
    private static final MapCodec<UniformHeight> UNIFORM = RecordCodecBuilder.mapCodec(i -> i.group(
            VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(UniformHeight::minInclusive),
            VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(UniformHeight::maxInclusive)
    ).apply(i, UniformHeight::new));
    private static final Codec<HeightProvider> TYPED = Codec.STRING.dispatch("type",
            HeightProvider::typeName,
            type -> switch (type) {
                case "constant", "minecraft:constant" -> CONSTANT;
                case "uniform", "minecraft:uniform" -> UNIFORM;
                // Only constant and uniform are known here, unlike Minecraft, which also registers
                // other height provider types such as trapezoid and biased_to_bottom.
                default -> throw new IllegalArgumentException("Unknown height provider type: " + type);
            });
    public static final Codec<HeightProvider> CODEC = Codec.either(VerticalAnchor.CODEC, TYPED).xmap(
            e -> e.map(ConstantHeight::new, p -> p),
            p -> p instanceof ConstantHeight c ? Either.left(c.value()) : Either.right(p));

    public abstract int sample(RandomSource random, WorldGenerationContext context);

    protected abstract String typeName();

    private static final class ConstantHeight extends HeightProvider {
        private final VerticalAnchor value;

        ConstantHeight(VerticalAnchor value) {
            this.value = value;
        }

        VerticalAnchor value() {
            return this.value;
        }

        @Override
        public int sample(RandomSource random, WorldGenerationContext context) {
            return this.value.resolveY(context);
        }

        @Override
        protected String typeName() {
            return "minecraft:constant";
        }
    }

    private static final class UniformHeight extends HeightProvider {
        private final VerticalAnchor minInclusive;
        private final VerticalAnchor maxInclusive;

        UniformHeight(VerticalAnchor minInclusive, VerticalAnchor maxInclusive) {
            this.minInclusive = minInclusive;
            this.maxInclusive = maxInclusive;
        }

        VerticalAnchor minInclusive() {
            return this.minInclusive;
        }

        VerticalAnchor maxInclusive() {
            return this.maxInclusive;
        }

        @Override
        public int sample(RandomSource random, WorldGenerationContext context) {
            int min = this.minInclusive.resolveY(context);
            int max = this.maxInclusive.resolveY(context);
            // When min is above max this returns min silently, while Minecraft also logs a warning
            // about the empty range.
            return min > max ? min : min + random.nextInt(max - min + 1);
        }

        @Override
        protected String typeName() {
            return "minecraft:uniform";
        }
    }
}
