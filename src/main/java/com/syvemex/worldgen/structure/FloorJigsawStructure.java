/*
 * Structure type that starts a jigsaw layout below the ocean floor instead of at the surface.
 * findGenerationPoint reads the floor height at the chunk's middle, subtracts a sampled depth and
 * rejects starts below min_y. It then hands the rest of the layout to vanilla JigsawPlacement with
 * the decoded pool, size, padding and liquid settings. After decoding, the codec checks that the
 * piece radius plus any terrain-adaptation margin stays within 128. The static ENABLED flag also
 * gates FloorMineshaftStructure.
 */
package com.syvemex.worldgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.IntProviders;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasBinding;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasLookup;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;

/** Jigsaw structure started a sampled distance below the ocean floor. */
public final class FloorJigsawStructure extends Structure {
    // -Doceania.cavestructures=false stops these structures from generating.
    public static final boolean ENABLED =
            !"false".equalsIgnoreCase(System.getProperty("oceania.cavestructures", "true"));

    /**
     * floor_depth and min_y control the start height. size is limited to 0 to 20, the depth
     * provider to 0 to 1024 and max_distance_from_center to 1 to 128, and validate runs
     * verifyRange on every decoded instance.
     */
    public static final MapCodec<FloorJigsawStructure> CODEC = RecordCodecBuilder.<FloorJigsawStructure>mapCodec(i -> i
            .group(
                    settingsCodec(i),
                    StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(s -> s.startPool),
                    Identifier.CODEC.optionalFieldOf("start_jigsaw_name").forGetter(s -> s.startJigsawName),
                    Codec.intRange(0, 20).fieldOf("size").forGetter(s -> s.maxDepth),
                    IntProviders.codec(0, 1024).fieldOf("floor_depth").forGetter(s -> s.floorDepth),
                    Codec.INT.optionalFieldOf("min_y", -600).forGetter(s -> s.minY),
                    Codec.BOOL.optionalFieldOf("use_expansion_hack", false).forGetter(s -> s.useExpansionHack),
                    Codec.intRange(1, 128)
                            .fieldOf("max_distance_from_center")
                            .forGetter(s -> s.maxDistanceFromCenter),
                    Codec.list(PoolAliasBinding.CODEC)
                            .optionalFieldOf("pool_aliases", List.of())
                            .forGetter(s -> s.poolAliases),
                    DimensionPadding.CODEC
                            .optionalFieldOf("dimension_padding", DimensionPadding.ZERO)
                            .forGetter(s -> s.dimensionPadding),
                    LiquidSettings.CODEC
                            .optionalFieldOf("liquid_settings", LiquidSettings.APPLY_WATERLOGGING)
                            .forGetter(s -> s.liquidSettings))
            .apply(i, FloorJigsawStructure::new))
            .validate(FloorJigsawStructure::verifyRange);

    private final Holder<StructureTemplatePool> startPool;
    private final Optional<Identifier> startJigsawName;
    private final int maxDepth;
    /**
     * The distance below the floor at which the start is placed; it is sampled once per generation
     * attempt.
     */
    private final IntProvider floorDepth;
    /**
     * The lowest allowed start Y, -600 unless set; any deeper start cancels the attempt.
     */
    private final int minY;
    private final boolean useExpansionHack;
    private final int maxDistanceFromCenter;
    private final List<PoolAliasBinding> poolAliases;
    private final DimensionPadding dimensionPadding;
    private final LiquidSettings liquidSettings;

    private FloorJigsawStructure(
            StructureSettings settings,
            Holder<StructureTemplatePool> startPool,
            Optional<Identifier> startJigsawName,
            int maxDepth,
            IntProvider floorDepth,
            int minY,
            boolean useExpansionHack,
            int maxDistanceFromCenter,
            List<PoolAliasBinding> poolAliases,
            DimensionPadding dimensionPadding,
            LiquidSettings liquidSettings) {
        super(settings);
        this.startPool = startPool;
        this.startJigsawName = startJigsawName;
        this.maxDepth = maxDepth;
        this.floorDepth = floorDepth;
        this.minY = minY;
        this.useExpansionHack = useExpansionHack;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
        this.poolAliases = poolAliases;
        this.dimensionPadding = dimensionPadding;
        this.liquidSettings = liquidSettings;
    }

    /**
     * Any terrain adaptation other than NONE adds 12 blocks of margin to the radius:
     * max_distance_from_center 120 passes with NONE but fails with BURY, since 120 + 12 = 132
     * exceeds 128.
     */
    private static DataResult<FloorJigsawStructure> verifyRange(FloorJigsawStructure structure) {
        int adaptation = switch (structure.terrainAdaptation()) {
            case NONE -> 0;
            case BURY, BEARD_THIN, BEARD_BOX, ENCAPSULATE -> 12;
        };
        return structure.maxDistanceFromCenter + adaptation > 128
                ? DataResult.error(() -> "Structure size including terrain adaptation must not exceed 128")
                : DataResult.success(structure);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        if (!ENABLED) {
            return Optional.empty();
        }
        ChunkPos chunk = ctx.chunkPos();
        // The floor is read once, at the chunk's middle column on the OCEAN_FLOOR_WG heightmap, so
        // the depth of the whole layout follows that single column.
        int floor = ctx.chunkGenerator().getFirstOccupiedHeight(
                chunk.getMiddleBlockX(),
                chunk.getMiddleBlockZ(),
                Heightmap.Types.OCEAN_FLOOR_WG,
                ctx.heightAccessor(),
                ctx.randomState());
        // Example: floor 30 and a sampled depth of 40 give startY -10, which passes the default
        // min_y of -600.
        int startY = floor - this.floorDepth.sample(ctx.random());
        if (startY < this.minY) {
            return Optional.empty();
        }
        // X and Z come from the chunk's minimum corner, although the floor was measured at its
        // middle.
        BlockPos start = new BlockPos(chunk.getMinBlockX(), startY, chunk.getMinBlockZ());
        // The empty Optional asks for no heightmap projection, so the start keeps startY. Alias
        // bindings are resolved with start and the world seed as inputs.
        return JigsawPlacement.addPieces(
                ctx,
                this.startPool,
                this.startJigsawName,
                this.maxDepth,
                start,
                this.useExpansionHack,
                Optional.empty(),
                new JigsawStructure.MaxDistance(this.maxDistanceFromCenter),
                PoolAliasLookup.create(this.poolAliases, start, ctx.seed()),
                this.dimensionPadding,
                this.liquidSettings);
    }

    @Override
    public StructureType<?> type() {
        return OceaniaWorldgenStructures.FLOOR_JIGSAW;
    }
}
