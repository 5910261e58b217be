/*
 * Places at most one vanilla jungle temple per island of an allowed type. For a chunk,
 * findGenerationPoint looks up the island group under its middle, filters by type, size and a
 * per-island chance roll, then picks a summit from the ocean field and the biome predicate. Every
 * chunk of the island finds the same summit; ownerOf maps it to one chunk among the potential
 * positions of this structure's random spread placement, and only that chunk builds the piece. The
 * placement is found once in the structure set registry and cached in a volatile field shared by
 * all callers.
 */
package com.syvemex.worldgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syvemex.Oceania;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.structures.JungleTemplePiece;

/**
 * One vanilla jungle temple per eligible island, placed near its summit.
 *
 * <p>The summit is chosen from the ocean field alone, and the temple is generated
 * only from the chunk whose potential position in this structure's random spread
 * placement lies nearest to it, so each island yields at most one temple and the
 * result is a pure function of the seed and the field.
 */
public final class IslandTempleStructure extends Structure {
	/** {@code -Doceania.temples=false} disables the temples. */
	public static final boolean ENABLED = !"false".equalsIgnoreCase(System.getProperty("oceania.temples", "true"));

	/**
	 * The index of a name is the island type number it matches in allowed and in group[3].
	 */
	private static final List<String> TYPE_NAMES = List.of("none", "barren", "large", "cluster", "guyot");

	/**
	 * Temple footprint in blocks along x (WIDTH) and z (DEPTH); both the summit scoring and the
	 * final height check sample its four corners.
	 */
	private static final int WIDTH = 12;
	private static final int DEPTH = 15;

	/**
	 * Defaults: only "large" islands, a minimum reach of 100, a search radius of 64, a maximum
	 * shift of 112 and a chance of 1.0. Names not in TYPE_NAMES are ignored by the constructor, as
	 * no validation runs here.
	 */
	public static final MapCodec<IslandTempleStructure> CODEC = RecordCodecBuilder.mapCodec(
			i -> i.group(
					settingsCodec(i),
					Codec.list(Codec.STRING).optionalFieldOf("island_types", List.of("large"))
							.forGetter(s -> s.islandTypes),
					Codec.doubleRange(0.0, 4096.0).optionalFieldOf("min_reach", 100.0)
							.forGetter(s -> s.minReach),
					Codec.intRange(8, 256).optionalFieldOf("search_radius", 64)
							.forGetter(s -> s.searchRadius),
					Codec.intRange(0, 120).optionalFieldOf("max_shift", 112)
							.forGetter(s -> s.maxShift),
					Codec.doubleRange(0.0, 1.0).optionalFieldOf("island_chance", 1.0)
							.forGetter(s -> s.islandChance))
					.apply(i, IslandTempleStructure::new));

	private final List<String> islandTypes;
	private final double minReach;
	private final int searchRadius;
	private final int maxShift;
	private final double islandChance;
	private final boolean[] allowed = new boolean[TYPE_NAMES.size()];
	/**
	 * Filled by placement() on first success; concurrent first calls may each scan the registry
	 * and store the result they find.
	 */
	private volatile RandomSpreadStructurePlacement placement;

	private IslandTempleStructure(StructureSettings settings, List<String> islandTypes, double minReach,
			int searchRadius, int maxShift, double islandChance) {
		super(settings);
		this.islandTypes = islandTypes;
		this.minReach = minReach;
		this.searchRadius = searchRadius;
		this.maxShift = maxShift;
		this.islandChance = islandChance;
		for (String name : islandTypes) {
			int idx = TYPE_NAMES.indexOf(name);
			if (idx >= 0) {
				allowed[idx] = true;
			}
		}
	}

	@Override
	public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
		if (!ENABLED) {
			return Optional.empty();
		}
		ChunkPos chunk = ctx.chunkPos();
		OceanFields fields = FieldFunction.fields(ctx.randomState());
		// A null group means the chunk's middle lies outside any island group, so no temple can
		// start here.
		double[] group = fields.groupAt(chunk.getMiddleBlockX(), chunk.getMiddleBlockZ());
		if (group == null) {
			return Optional.empty();
		}
		int type = (int) group[3];
		if (type < 0 || type >= allowed.length || !allowed[type]) {
			return Optional.empty();
		}
		// The group array holds the island centre x and z, its reach and its type number, in that
		// order.
		double cx = group[0];
		double cz = group[1];
		double reach = group[2];
		// Islands smaller than minReach get no temple.
		if (reach < minReach) {
			return Optional.empty();
		}
		// The island chance is rolled from the seed and the island centre, so every
		// chunk of the island agrees on it.
		if (islandChance < 1.0) {
			// The key depends only on the world seed and the centre's exact bits, so all chunks of
			// one island roll the same result.
			long key = mix(ctx.seed()
					^ mix(Double.doubleToLongBits(cx) * -7046029254386353131L
							+ Double.doubleToLongBits(cz)));
			// The top 53 bits times 2^-53 give a double in [0,1); with island_chance 0.25 an
			// island keeps its temple only when that value is below 0.25.
			if ((((key >>> 11) * 0x1.0p-53)) >= islandChance) {
				return Optional.empty();
			}
		}

		// The search stays inside 60% of the reach: reach 100 gives min(64, 60) = 60, while reach
		// 200 gives min(64, 120) = 64.
		int radius = (int) Math.min(searchRadius, reach * 0.6);
		BlockPos summit = summit(ctx, fields, cx, cz, radius);
		if (summit == null) {
			return Optional.empty();
		}
		// Without a random spread placement listing this structure no chunk can own the summit, so
		// nothing is placed.
		RandomSpreadStructurePlacement spread = placement(ctx);
		if (spread == null) {
			return Optional.empty();
		}
		// All chunks of the island compute the same summit and hence the same owner; every chunk
		// but that one stops here.
		ChunkPos owner = ownerOf(spread, ctx.seed(), summit);
		if (owner == null || !owner.equals(chunk)) {
			return Optional.empty();
		}

		// Temple footprint centred on the summit; the surface is sampled at its four corners.
		int x0 = summit.getX() - WIDTH / 2;
		int z0 = summit.getZ() - DEPTH / 2;
		int lowest = Integer.MAX_VALUE;
		int highest = Integer.MIN_VALUE;
		for (int[] c : new int[][] { { x0, z0 }, { x0 + WIDTH - 1, z0 }, { x0, z0 + DEPTH - 1 },
				{ x0 + WIDTH - 1, z0 + DEPTH - 1 } }) {
			// These corner heights come from the chunk generator's surface heightmap, not from the
			// ocean field used to choose the summit.
			int h = ctx.chunkGenerator().getFirstOccupiedHeight(c[0], c[1],
					Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
			lowest = Math.min(lowest, h);
			highest = Math.max(highest, h);
		}
		// Refuse footprints with any corner below sea level.
		if (lowest < ctx.chunkGenerator().getSeaLevel()) {
			return Optional.empty();
		}
		Oceania.LOGGER.info(
				"[temple] island {},{} (reach {}): jungle temple at {},{},{}, {} blocks from the centre, corners y {}..{}, from chunk {},{}",
				(int) cx, (int) cz, (int) reach, summit.getX(), highest, summit.getZ(),
				(int) Math.hypot(summit.getX() - cx, summit.getZ() - cz), lowest, highest,
				chunk.x(), chunk.z());
		// The piece receives only x0 and z0; the stub sits at the summit column at the highest
		// corner height.
		BlockPos at = new BlockPos(summit.getX(), highest, summit.getZ());
		return Optional.of(new GenerationStub(at, builder -> builder
				.addPiece(new JungleTemplePiece(ctx.random(), x0, z0))));
	}

	/**
	 * Samples the field on an 8-block grid inside a circle around the centre, keeps columns at
	 * floor height 67 or more whose noise biome passes the structure's biome predicate, and
	 * returns the best-scoring of the highest eight as (x, floor, z), or null when no column
	 * qualifies.
	 */
	private BlockPos summit(GenerationContext ctx, OceanFields fields, double cx, double cz, int radius) {
		BiomeResolver biomes = ctx.biomeResolver();
		Predicate<Holder<Biome>> valid = ctx.validBiome();
		int ox = Mth.floor(cx);
		int oz = Mth.floor(cz);
		List<double[]> columns = new ArrayList<>();
		// With radius 60 the offsets run -60, -52, ..., 60, and the circle test drops the grid
		// points farther than 60 blocks from the centre.
		for (int dx = -radius; dx <= radius; dx += 8) {
			for (int dz = -radius; dz <= radius; dz += 8) {
				if (dx * dx + dz * dz > radius * radius) {
					continue;
				}
				int x = ox + dx;
				int z = oz + dz;
				double floor = fields.sample(x, z).floorY;
				if (floor < 67.0) {
					continue;
				}
				// The biome is read at quart coordinates of the column and its field floor height.
				if (!valid.test(biomes.getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock((int) floor),
						QuartPos.fromBlock(z)))) {
					continue;
				}
				columns.add(new double[] { x, z, floor });
			}
		}
		if (columns.isEmpty()) {
			return null;
		}
		// Of the eight highest columns, take the one whose height minus the floor spread
		// under the footprint's corners is greatest.
		columns.sort(Comparator.comparingDouble((double[] c) -> -c[2]));
		double[] best = null;
		double bestScore = -Double.MAX_VALUE;
		for (double[] c : columns.subList(0, Math.min(8, columns.size()))) {
			int x0 = (int) c[0] - WIDTH / 2;
			int z0 = (int) c[1] - DEPTH / 2;
			double lo = Double.MAX_VALUE;
			double hi = -Double.MAX_VALUE;
			for (int[] corner : new int[][] { { x0, z0 }, { x0 + WIDTH - 1, z0 }, { x0, z0 + DEPTH - 1 },
					{ x0 + WIDTH - 1, z0 + DEPTH - 1 } }) {
				double f = fields.sample(corner[0], corner[1]).floorY;
				lo = Math.min(lo, f);
				hi = Math.max(hi, f);
			}
			// A flat column can beat a taller one: floor 90 with corners 85..91 scores 84, while
			// floor 88 with corners 87..88 scores 87. The strict comparison keeps the earlier,
			// higher column on a tie.
			double score = c[2] - (hi - lo);
			if (score > bestScore) {
				bestScore = score;
				best = c;
			}
		}
		// Element 2 is the floor height, so it becomes the y coordinate.
		return best == null ? null : new BlockPos((int) best[0], (int) best[2], (int) best[1]);
	}

	/**
	 * The chunk whose potential structure position in {@code spread} lies nearest to
	 * {@code summit}, closer than {@link #maxShift} blocks; ties go to the lower x,
	 * then the lower z. Returns null if no cell qualifies.
	 */
	private ChunkPos ownerOf(RandomSpreadStructurePlacement spread, long seed, BlockPos summit) {
		// Converts summit ± maxShift to chunk coordinates and then to spread cell indices. For
		// spacing 32, summit x 1000 and maxShift 112: 888 >> 4 = 55 gives cell 1 and 1112 >> 4 =
		// 69 gives cell 2, so cells 1 and 2 are scanned.
		int spacing = spread.spacing();
		int cx0 = Math.floorDiv((summit.getX() - maxShift) >> 4, spacing);
		int cx1 = Math.floorDiv((summit.getX() + maxShift) >> 4, spacing);
		int cz0 = Math.floorDiv((summit.getZ() - maxShift) >> 4, spacing);
		int cz1 = Math.floorDiv((summit.getZ() + maxShift) >> 4, spacing);
		ChunkPos best = null;
		// Starting at maxShift squared with a strict comparison means a position exactly maxShift
		// away never qualifies, since the tie branch also needs an existing best.
		double bestD = (double) maxShift * maxShift;
		for (int cx = cx0; cx <= cx1; cx++) {
			for (int cz = cz0; cz <= cz1; cz++) {
				// Each cell's candidate chunk is derived from the seed and the cell's first chunk,
				// so it matches what the spread placement produces for that cell.
				ChunkPos c = spread.getPotentialStructureChunk(seed, cx * spacing, cz * spacing);
				double dx = c.getMiddleBlockX() - summit.getX();
				double dz = c.getMiddleBlockZ() - summit.getZ();
				double d = dx * dx + dz * dz;
				if (d < bestD || d == bestD && best != null
						&& (c.x() < best.x() || c.x() == best.x() && c.z() < best.z())) {
					bestD = d;
					best = c;
				}
			}
		}
		return best;
	}

	/**
	 * Scans every structure set for one that lists this very instance, compared by identity, under
	 * a random spread placement. A miss is not cached, so later calls scan again.
	 */
	private RandomSpreadStructurePlacement placement(GenerationContext ctx) {
		RandomSpreadStructurePlacement cached = placement;
		if (cached != null) {
			return cached;
		}
		Registry<net.minecraft.world.level.levelgen.structure.StructureSet> sets = ctx.registryAccess()
				.lookupOrThrow(Registries.STRUCTURE_SET);
		for (var set : sets) {
			for (var entry : set.structures()) {
				if (entry.structure().value() == this
						&& set.placement() instanceof RandomSpreadStructurePlacement rs) {
					placement = rs;
					return rs;
				}
			}
		}
		return null;
	}

	/** 64-bit bit mixer for the island chance roll. */
	private static long mix(long h) {
		h ^= h >>> 33;
		h *= 0xff51afd7ed558ccdL;
		h ^= h >>> 33;
		h *= 0xc4ceb9fe1a85ec53L;
		h ^= h >>> 33;
		return h;
	}

	@Override
	public StructureType<?> type() {
		// Links this class to its registered structure type, which serialization uses to pick
		// CODEC.
		return OceaniaWorldgenStructures.ISLAND_TEMPLE;
	}
}
