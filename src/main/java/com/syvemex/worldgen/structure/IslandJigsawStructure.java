/*
 * Decides per chunk whether a jigsaw structure may start, from the type of ocean island group
 * under the chunk's middle block, and otherwise hands all piece assembly to
 * JigsawPlacement.addPieces. The codec reads the usual jigsaw settings plus a list of island type
 * names, and verify rejects unknown names and too large a reach after decoding. The constructor
 * turns the names into a flag table indexed by type number, and findGenerationPoint consults it
 * only when the list is non-empty.
 */
package com.syvemex.worldgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syvemex.Oceania;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.DimensionPadding;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasBinding;
import net.minecraft.world.level.levelgen.structure.pools.alias.PoolAliasLookup;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;

/**
 * A jigsaw structure that is refused on islands of the types listed in
 * {@code exclude_island_types}. Otherwise it is placed like a vanilla jigsaw
 * structure, starting at the chunk's minimum corner.
 */
public final class IslandJigsawStructure extends Structure {
	/** {@code -Doceania.outposts=false} disables these structures. */
	public static final boolean ENABLED = !"false".equalsIgnoreCase(System.getProperty("oceania.outposts", "true"));

	/**
	 * A name's position in this list is the island type number it stands for: excluded is indexed
	 * by the number read from the ocean field, and TYPE_NAMES.get(type) turns that number back
	 * into a name for the log.
	 */
	private static final List<String> TYPE_NAMES = List.of("none", "barren", "large", "cluster", "guyot");

	/**
	 * The validate step runs verify on every decoded instance, so a bad combination of values
	 * becomes an error result rather than a structure; size is limited to 0..20 and
	 * max_distance_from_center to 1..128, and the optional fields fall back to empty lists, zero
	 * padding and waterlogging.
	 */
	public static final MapCodec<IslandJigsawStructure> CODEC = RecordCodecBuilder.<IslandJigsawStructure>mapCodec(instance -> instance
			.group(settingsCodec(instance),
					StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(s -> s.startPool),
					Identifier.CODEC.optionalFieldOf("start_jigsaw_name")
							.forGetter(s -> s.startJigsawName),
					Codec.intRange(0, 20).fieldOf("size").forGetter(s -> s.maxDepth),
					HeightProvider.CODEC.fieldOf("start_height").forGetter(s -> s.startHeight),
					Codec.BOOL.fieldOf("use_expansion_hack").forGetter(s -> s.useExpansionHack),
					Heightmap.Types.CODEC.optionalFieldOf("project_start_to_heightmap")
							.forGetter(s -> s.projectStartToHeightmap),
					Codec.intRange(1, 128).fieldOf("max_distance_from_center")
							.forGetter(s -> s.maxDistanceFromCenter),
					Codec.list(PoolAliasBinding.CODEC).optionalFieldOf("pool_aliases", java.util.List.of())
							.forGetter(s -> s.poolAliases),
					DimensionPadding.CODEC.optionalFieldOf("dimension_padding", DimensionPadding.ZERO)
							.forGetter(s -> s.dimensionPadding),
					LiquidSettings.CODEC.optionalFieldOf("liquid_settings", LiquidSettings.APPLY_WATERLOGGING)
							.forGetter(s -> s.liquidSettings),
					Codec.list(Codec.STRING).optionalFieldOf("exclude_island_types", java.util.List.of())
							.forGetter(s -> s.excludeIslandTypes))
			.apply(instance, IslandJigsawStructure::new))
			.validate(IslandJigsawStructure::verify);

	private final Holder<StructureTemplatePool> startPool;
	private final Optional<Identifier> startJigsawName;
	private final int maxDepth;
	private final HeightProvider startHeight;
	private final boolean useExpansionHack;
	private final Optional<Heightmap.Types> projectStartToHeightmap;
	private final int maxDistanceFromCenter;
	private final List<PoolAliasBinding> poolAliases;
	private final DimensionPadding dimensionPadding;
	private final LiquidSettings liquidSettings;
	private final List<String> excludeIslandTypes;
	/**
	 * One flag per entry of TYPE_NAMES, set once in the constructor so that each chunk test is a
	 * single array read instead of a string search.
	 */
	private final boolean[] excluded = new boolean[TYPE_NAMES.size()];

	private IslandJigsawStructure(StructureSettings settings,
			Holder<StructureTemplatePool> startPool, Optional<Identifier> startJigsawName,
			int maxDepth, HeightProvider startHeight, boolean useExpansionHack,
			Optional<Heightmap.Types> projectStartToHeightmap, int maxDistanceFromCenter,
			List<PoolAliasBinding> poolAliases, DimensionPadding dimensionPadding,
			LiquidSettings liquidSettings, List<String> excludeIslandTypes) {
		super(settings);
		this.startPool = startPool;
		this.startJigsawName = startJigsawName;
		this.maxDepth = maxDepth;
		this.startHeight = startHeight;
		this.useExpansionHack = useExpansionHack;
		this.projectStartToHeightmap = projectStartToHeightmap;
		this.maxDistanceFromCenter = maxDistanceFromCenter;
		this.poolAliases = poolAliases;
		this.dimensionPadding = dimensionPadding;
		this.liquidSettings = liquidSettings;
		this.excludeIslandTypes = excludeIslandTypes;
		// Names missing from TYPE_NAMES give index -1 and are skipped here; verify reports them
		// when the structure comes through CODEC. A repeated name only sets the same flag again.
		for (String name : excludeIslandTypes) {
			int idx = TYPE_NAMES.indexOf(name);
			if (idx >= 0) {
				excluded[idx] = true;
			}
		}
	}

	/**
	 * Checks the reach and the type names; returns the first error found, or success with the same
	 * instance.
	 */
	private static DataResult<IslandJigsawStructure> verify(IslandJigsawStructure structure) {
		// Any terrain adaptation adds a 12-block margin to the structure's reach.
		int adaptation = switch (structure.terrainAdaptation()) {
			case NONE -> 0;
			case BURY, BEARD_THIN, BEARD_BOX, ENCAPSULATE -> 12;
		};
		// For example, max_distance_from_center 120 with BURY gives 120 + 12 = 132 and is refused,
		// while 128 with NONE passes.
		if (structure.maxDistanceFromCenter + adaptation > 128) {
			return DataResult.error(() -> "Structure size including terrain adaptation must not exceed 128");
		}
		// The error message lists every valid name so a data file can be corrected from it.
		for (String name : structure.excludeIslandTypes) {
			if (!TYPE_NAMES.contains(name)) {
				return DataResult.error(() -> "unknown island type " + name + "; one of " + TYPE_NAMES);
			}
		}
		return DataResult.success(structure);
	}

	@Override
	public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
		// ENABLED is read once when the class loads; only the value "false", in any letter case,
		// disables it, and a missing property leaves it on.
		if (!ENABLED) {
			return Optional.empty();
		}
		ChunkPos chunk = ctx.chunkPos();

		// Columns outside any island group count as type "none".
		if (excludeIslandTypes.size() > 0) {
			// The ocean field is only built and queried when something is excluded, so structures
			// without exclusions never touch it. Element 3 of the group array carries the type
			// number, truncated to int here.
			OceanFields fields = FieldFunction.fields(ctx.randomState());
			double[] group = fields.groupAt(chunk.getMiddleBlockX(), chunk.getMiddleBlockZ());
			int type = group == null ? OceanFields.TYPE_NONE : (int) group[3];
			// Type numbers outside the table are never refused. For example, with
			// exclude_island_types ["large"] a group of type 2 is refused and logged at debug
			// level, while type 1 passes on.
			if (type >= 0 && type < excluded.length && excluded[type]) {
				Oceania.LOGGER.debug("[outpost] {},{} refused: island type {}",
						chunk.getMiddleBlockX(), chunk.getMiddleBlockZ(), TYPE_NAMES.get(type));
				return Optional.empty();
			}
		}

		// The island test uses the chunk's middle block, but the jigsaw start is the chunk's
		// minimum corner at a height sampled from start_height.
		int y = startHeight.sample(ctx.random(), new WorldGenerationContext(ctx.chunkGenerator(), ctx.heightAccessor()));
		BlockPos start = new BlockPos(chunk.getMinBlockX(), y, chunk.getMinBlockZ());
		// Returns whatever addPieces returns, which may be empty; the alias lookup is built from
		// the start position and the world seed, so every evaluation of the same chunk resolves
		// aliases the same way.
		return JigsawPlacement.addPieces(
				ctx,
				startPool,
				startJigsawName,
				maxDepth,
				start,
				useExpansionHack,
				projectStartToHeightmap,
				new JigsawStructure.MaxDistance(maxDistanceFromCenter),
				PoolAliasLookup.create(poolAliases, start, ctx.seed()),
				dimensionPadding,
				liquidSettings);
	}

	@Override
	public StructureType<?> type() {
		// Links this class to its registered structure type, which serialization uses to pick
		// CODEC.
		return OceaniaWorldgenStructures.ISLAND_JIGSAW;
	}
}
