/*
 * Exposes one scalar channel of OceanFields per instance as a vanilla density function, with the
 * channel chosen by its serialized output name. Compiling builds a Sampler around an OceanFields
 * seeded from the compile context's random for TYPE_ID, and the sampler's switch reads the chosen
 * channel from one sample per column. Each channel depends only on X and Z, so volume sampling
 * computes one value per column and fills the whole Y run with it. The static seedFrom and fields
 * helpers let code that holds a RandomState build its own OceanFields, seeded through that state's
 * factory for TYPE_ID.
 */
package com.syvemex.worldgen.field;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syvemex.Oceania;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Interval;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.densityfunction.DensityBuffer;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;
import net.minecraft.world.level.levelgen.densityfunction.DensityVolume;
import net.minecraft.world.level.levelgen.densityfunction.DfRewriteRule;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/**
 * Density function type {@code oceania:field}: exposes a single scalar channel of
 * {@link OceanFields}, selected by {@link Output}, to vanilla density samplers.
 * The field seed is derived from the random factory keyed by {@link #TYPE_ID}.
 */
public record FieldFunction(Output output) implements DensityFunction {
    public static final Identifier TYPE_ID = Oceania.id("field");
    /**
     * Hash key for the seed draw in seedFrom; changing it changes the seed that both seedFrom
     * overloads return.
     */
    public static final Identifier SEED_ID = Oceania.id("field_seed");

    /** The field channels, each with its serialized name and value range. */
    public enum Output implements StringRepresentable {
        FLOOR("floor", -720.0, 400.0),
        CONTINENTS("continents", -1.0, 1.0),
        EROSION("erosion", -1.0, 1.0),
        WEIRDNESS("weirdness", -1.0, 1.0),
        LAND("land", 0.0, 1.0),
        CORE("core", 0.0, 1.0),
        TYPE("type", 0.0, 4.0),
        AGE("age", -1.0, 1.0),
        TRENCH("trench", 0.0, 1.0),
        RIDGE("ridge", 0.0, 1.0),
        CLIFF("cliff", 0.0, 1.0),
        WALL("wall", 0.0, 1.0),
        CAVE("cave", 0.0, 1.0),
        SEA_CAVE("sea_cave", 0.0, 1.0),
        BLUE_HOLE("blue_hole", 0.0, 1.0),
        SEAL("seal", -64.0, 256.0),
        CAVE_AIR("cave_air", -64.0, 256.0),
        WET("wet", 0.0, 1.0),
        WET_EDGE("wet_edge", 0.0, 1.0),
        // Gates exposed as 0/1 channels, read from OceanFields' flags.
        CAVE_BIOMES("cave_biomes", 0.0, 1.0),
        // Reciprocal of the cave depth scale, blended by wetness.
        CAVE_DEPTH_SCALE("cave_depth_scale", 0.0078125, 1.0),
        VEINS("veins", 0.0, 1.0);

        /**
         * Matches on getSerializedName, so the lowercase names here are the strings that data
         * files put in the output field; renaming one breaks every file that uses the old name.
         */
        public static final Codec<Output> CODEC = StringRepresentable.fromEnum(Output::values);

        private final String name;
        /**
         * min and max only become the float Interval reported by range(); value() never clamps to
         * them, so they are declared bounds, not enforced ones.
         */
        private final double min;
        private final double max;

        Output(String name, double min, double max) {
            this.name = name;
            this.min = min;
            this.max = max;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }

    /**
     * The serialized form has a single required field, for example "output": "erosion".
     */
    public static final MapCodec<FieldFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(Output.CODEC.fieldOf("output").forGetter(FieldFunction::output)).apply(i, FieldFunction::new));

    /**
     * Must run before any density function data that names this type is decoded, because the codec
     * is looked up in this registry under TYPE_ID.
     */
    public static void register() {
        Registry.register(BuiltInRegistries.DENSITY_FUNCTION_TYPE, TYPE_ID, MAP_CODEC);
    }

    /** Field seed drawn from the given factory's random for {@link #SEED_ID}. */
    public static long seedFrom(PositionalRandomFactory fieldFactory) {
        // fromHashOf seeds a fresh random from SEED_ID and only its first long is taken, so a
        // given factory yields the same seed on every call.
        return fieldFactory.fromHashOf(SEED_ID).nextLong();
    }

    /** Field seed for a world, from the random state's factory for {@link #TYPE_ID}. */
    public static long seedFrom(RandomState randomState) {
        return seedFrom(randomState.getOrCreateRandomFactory(TYPE_ID));
    }

    /** Fields for callers holding a {@link RandomState}. */
    public static OceanFields fields(RandomState randomState) {
        return OceanFields.of(seedFrom(randomState));
    }

    @Override
    public DensitySampler compileSampler(DensityFunction.CompileContext context) {
        // This path takes its factory from the compile context's positional fork, not from
        // RandomState.getOrCreateRandomFactory as fields() does.
        return new Sampler(OceanFields.of(seedFrom(context.createRandom(TYPE_ID).forkPositional())), this.output);
    }

    @Override
    public DensityFunction rewriteChildren(DfRewriteRule rule) {
        // There are no child density functions, so a rewrite has nothing to descend into and the
        // same instance is returned.
        return this;
    }

    @Override
    public Interval range() {
        return Interval.of((float) this.output.min, (float) this.output.max);
    }

    @Override
    public int domainAxes() {
        return 5;
    }

    @Override
    public MapCodec<FieldFunction> codec() {
        return MAP_CODEC;
    }

    /**
     * Both sampling entry points go through value, so single-point and volume results agree for
     * the same column.
     */
    public record Sampler(OceanFields fields, Output output) implements DensitySampler {
        @Override
        public void sampleVolume(SamplerContext context, DensityBuffer outputBuffer, DensityVolume volume) {
            // Read once because every cell in a column receives the same value.
            int sizeY = volume.sizeY();
            for (int z = 0; z < volume.sizeZ(); z++) {
                int blockZ = volume.blockZ(z);
                for (int x = 0; x < volume.sizeX(); x++) {
                    // Writes sizeY consecutive entries starting at the (x, 0, z) index, which
                    // relies on Y being the contiguous axis of the buffer for a fixed x and z;
                    // value runs once per column, not once per cell.
                    outputBuffer.setRange(
                            volume.indexUnchecked(x, 0, z),
                            sizeY,
                            this.value(volume.blockX(x), blockZ));
                }
            }
        }

        @Override
        public float sampleValue(SamplerContext context, int blockX, int blockY, int blockZ) {
            return this.value(blockX, blockZ);
        }

        // Every channel is constant across a column; Y is ignored.
        private float value(int x, int z) {
            // One sample holds every channel for the column; the switch only selects which one to
            // return.
            var s = this.fields.sample(x, z);
            return switch (this.output) {
                case FLOOR -> (float) s.floorY;
                case CONTINENTS -> (float) s.continents();
                case EROSION -> (float) s.erosion();
                case WEIRDNESS -> (float) s.weirdness();
                case LAND -> (float) s.landMask;
                // The boolean flag becomes 1 or 0, which matches the channel's declared 0 to 1
                // range.
                case CORE -> s.core ? 1.0F : 0.0F;
                case TYPE -> s.type;
                case AGE -> (float) s.age;
                case TRENCH -> (float) s.trenchT;
                case RIDGE -> (float) s.ridgeT;
                case CLIFF -> (float) s.cliff;
                case WALL -> (float) s.wall;
                case CAVE -> (float) s.caveMask;
                case SEA_CAVE -> (float) s.seaCave;
                case BLUE_HOLE -> (float) s.blueHole;
                case SEAL -> (float) s.seal;
                case CAVE_AIR -> (float) s.caveAir;
                case WET -> (float) s.wet;
                case WET_EDGE -> (float) s.wetEdge;
                case CAVE_BIOMES -> OceanFields.CAVE_BIOMES ? 1.0F : 0.0F;
                // Mth.lerp yields CAVE_DEPTH_SCALE at wet 0 and WET_CAVE_SCALE at wet 1, so at wet
                // 0.5 the result is the reciprocal of their midpoint.
                case CAVE_DEPTH_SCALE -> (float) (1.0 / Mth.lerp(s.wet, OceanFields.CAVE_DEPTH_SCALE, OceanFields.WET_CAVE_SCALE));
                case VEINS -> OceanFields.VEINS ? 1.0F : 0.0F;
            };
        }
    }
}
