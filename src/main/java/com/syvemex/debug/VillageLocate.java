/*
 * Registers the /oceania debug commands and an opt-in startup report for finding structures. The
 * commands either report the position of a hut village, ocean monument, underground structure or
 * surface structure or teleport the caller to it. Plain "village" and "village locate" search
 * outward from the caller in growing radius slices, each queued as a fresh task on the server
 * thread. Every numbered form walks the StructureIndex order outward from the world spawn, takes
 * entry n-1 and places the player by Surface, standInside, landing or topOfStructure. The startup
 * listener does work only when the oceania.village.list property is positive: it logs indexes,
 * cross-sections, an island census and raid spot counts, then halts the server.
 */
package com.syvemex.debug;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.syvemex.Oceania;
import com.syvemex.village.OceaniaStructures;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** {@code /oceania village} - find the nearest hut village and stand on it. */
public final class VillageLocate {
	/**
	 * Holds only static members, so it is never instantiated.
	 */
	private VillageLocate() {}

	/**
	 * Radius in chunks for the plain village search; run passes it as the slice limit, so 256
	 * chunks reaches 4096 blocks.
	 */
	private static final int DEFAULT_RADIUS = 256;
	/**
	 * The mod's own structure set; it is always walked together with HUT_VILLAGE_ID, by nth and by
	 * the startup index.
	 */
	public static final ResourceKey<StructureSet> VILLAGE_SET =
			ResourceKey.create(Registries.STRUCTURE_SET, Oceania.id("hut_villages"));

	/**
	 * Vanilla monument set; the startup index and the monument command both walk it with limit 16.
	 */
	public static final ResourceKey<StructureSet> MONUMENT_SET =
			ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("ocean_monuments"));

	/**
	 * The startup structure index is a measuring tool: it runs only when
	 * {@code -Doceania.village.list=<n>} names how many villages to list, and
	 * the server halts once it has printed.
	 */
	private static final int AUTO_LIST = Integer.getInteger("oceania.village.list", 0);

	/**
	 * Registers the startup listener and the command tree; it has to run before the server starts,
	 * or the SERVER_STARTED callback misses its only firing.
	 */
	public static void init() {
		// A one-shot measurement run: everything is written to the log, and the server is halted
		// at the end.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			// Off unless -Doceania.village.list=<n> is set.
			if (AUTO_LIST <= 0) {
				// Returning here leaves the server running normally with only the commands active.
				return;
			}
			ServerLevel level = server.overworld();
			// Every index below is ordered, and every distance measured, from this respawn point
			// rather than from any player.
			BlockPos spawn = level.getRespawnData().pos();

			// Villages in order outward from spawn.
			long t0 = System.nanoTime();
			// Asks for AUTO_LIST villages with 24 as the outer limit, the same limit the numbered
			// village command uses.
			List<BlockPos> villages = StructureIndex.ordered(level, VILLAGE_SET, OceaniaStructures.HUT_VILLAGE_ID, spawn, AUTO_LIST, 24);
			// The elapsed time is taken before the monument walk starts, so it covers only the
			// village walk.
			StringBuilder vr = new StringBuilder(String.format("village index from spawn %d,%d (%d found in %.1fs):",
					spawn.getX(), spawn.getZ(), villages.size(), (System.nanoTime() - t0) / 1e9));
			for (int i = 0; i < villages.size(); i++) {
				var v = villages.get(i);
				vr.append(String.format(" #%d %d,%d", i + 1, v.getX(), v.getZ()));
			}
			// Ocean monuments, indexed the same way.
			var mr = StructureIndex.ordered(level, MONUMENT_SET, Identifier.withDefaultNamespace("monument"), spawn, 4, 16);
			// Asks for 4 monuments with limit 16, matching the monument command.
			vr.append(String.format("%n  monument index (%d found):", mr.size()));
			for (int i = 0; i < mr.size(); i++) {
				var m = mr.get(i);
				vr.append(String.format(" #%d %d,%d", i + 1, m.getX(), m.getZ()));
			}
			// Ancient cities and trial chambers, indexed the same way.
			var city = ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("ancient_cities"));
			var chamber = ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("trial_chambers"));
			// This one timer spans both the city walk and the chamber walk, though only the city
			// line prints it.
			long ut = System.nanoTime();
			var cities = StructureIndex.ordered(level, city, Identifier.withDefaultNamespace("ancient_city"), spawn, 2, 6);
			var chambers = StructureIndex.ordered(level, chamber, Identifier.withDefaultNamespace("trial_chambers"), spawn, 2, 5);
			vr.append(String.format("%n  ancient cities (%d found in %.1fs):", cities.size(), (System.nanoTime() - ut) / 1e9));
			for (int i = 0; i < cities.size(); i++) {
				vr.append(String.format(" #%d %d,%d", i + 1, cities.get(i).getX(), cities.get(i).getZ()));
			}
			vr.append(String.format("%n  trial chambers (%d found):", chambers.size()));
			for (int i = 0; i < chambers.size(); i++) {
				vr.append(String.format(" #%d %d,%d", i + 1, chambers.get(i).getX(), chambers.get(i).getZ()));
			}
			Oceania.LOGGER.info("[village] {}", vr);

			// Sections through the first city and the first chamber, written
			// under oceania-maps, and where the commands would land.
			Path maps = server.getServerDirectory().resolve("oceania-maps");
			// Only the first city gets a section and a landing line; an empty list skips both.
			if (!cities.isEmpty()) {
				var c = cities.get(0);
				// The cut is placed relative to the sea floor at this spot.
				int floor = (int) MapDump.fields(level).sample(c.getX(), c.getZ()).floorY;
				Oceania.LOGGER.info("[village] ancient city section: {}", SliceDump.render(level, c.getX(), c.getZ(), 256, true, maps, floor - 230, floor - 40));
				var sit = StructureIndex.standInside(level, c, Identifier.withDefaultNamespace("ancient_city"));
				// The depth is printed as floor minus landing Y, so it is positive when the
				// landing lies below the floor.
				Oceania.LOGGER.info("[village] /oceania city 1 would land at {} ({} below the floor at {})", sit, floor - sit.getY(), floor);
			}
			if (!chambers.isEmpty()) {
				var ct = chambers.get(0);
				int floor = (int) MapDump.fields(level).sample(ct.getX(), ct.getZ()).floorY;
				// Chambers use a shallower window that runs from 180 below the floor up to the
				// floor itself.
				Oceania.LOGGER.info("[village] trial chamber section: {}", SliceDump.render(level, ct.getX(), ct.getZ(), 256, true, maps, floor - 180, floor));
				var sit = StructureIndex.standInside(level, ct, Identifier.withDefaultNamespace("trial_chambers"));
				Oceania.LOGGER.info("[village] /oceania chamber 1 would land at {} ({} below the floor at {})", sit, floor - sit.getY(), floor);
			}

			if (!villages.isEmpty()) {
				BlockPos v = villages.get(0);
				// Uses Surface.y just as nth does, so this line matches where "/oceania village 1"
				// teleports.
				Oceania.LOGGER.info("[village] /oceania village 1 would land at {}, {}, {}", v.getX(), Surface.y(level, v.getX(), v.getZ()), v.getZ());
			}
			// Strongholds: the ring positions when the set has them, otherwise
			// the ordered candidates.
			StringBuilder sr = new StringBuilder();
			long ts = System.nanoTime();
			var rings = StructureIndex.ringPositions(level, STRONGHOLD_SET, spawn);
			// An empty ring list is the signal that the set has no ring positions, which switches
			// to the candidate walk of three.
			boolean usingRings = !rings.isEmpty();
			if (!usingRings) {
				rings = StructureIndex.ordered(level, STRONGHOLD_SET, Identifier.withDefaultNamespace("stronghold"), spawn, 3, 24);
			}
			sr.append(String.format("stronghold %s: %d; nearest three:", usingRings ? "ring positions" : "candidates (random_spread)", rings.size()));
			for (int i = 0; i < Math.min(3, rings.size()); i++) {
				var r = rings.get(i);
				sr.append(String.format(" #%d %d,%d (%d from spawn)", i + 1, r.getX(), r.getZ(), (int) Math.sqrt(r.distSqr(new BlockPos(spawn.getX(), 0, spawn.getZ())))));
			}
			// For the nearest three, whether a stronghold is built there and
			// where /oceania stronghold would land.
			Identifier strongId = Identifier.withDefaultNamespace("stronghold");
			for (int i = 0; i < Math.min(3, rings.size()); i++) {
				var r = rings.get(i);
				// A null start means the position is a candidate, but no stronghold was generated
				// there; the line says NOT BUILT and skips the box, floor and landing.
				StructureStart instance = StructureIndex.startAt(level, r, strongId);
				if (instance == null) {
					sr.append(String.format("%n  stronghold #%d at %d,%d: NOT BUILT", i + 1, r.getX(), r.getZ()));
					continue;
				}
				BoundingBox box = instance.getBoundingBox();
				// The difference floor minus box.maxY is how far the top sits below the floor; a
				// negative value means the box reaches above it.
				int floor = (int) MapDump.fields(level).sample(r.getX(), r.getZ()).floorY;
				var sit = StructureIndex.standInside(level, r, strongId);
				sr.append(String.format("%n  stronghold #%d at %d,%d: built, y %d..%d (top %d below the floor at %d), %d by %d; /oceania stronghold %d would land at %s",
						i + 1, r.getX(), r.getZ(), box.minY(), box.maxY(), floor - box.maxY(), floor, box.getXSpan(), box.getZSpan(),
						i + 1, sit));
				// A cross-section through the nearest one, from 20 below its
				// bottom to 10 above the floor.
				if (i == 0) {
					sr.append(String.format("%n  stronghold section: %s",
							SliceDump.render(level, r.getX(), r.getZ(), 256, true, maps, box.minY() - 20, floor + 10)));
				}
			}
			sr.append(String.format("%n  (strongholds in %.1fs)", (System.nanoTime() - ts) / 1e9));

			// Mineshafts near spawn.
			long tm = System.nanoTime();
			// Asks for two mineshafts with limit 12, although the mineshaft command allows 24.
			var shafts = StructureIndex.ordered(level, MINESHAFT_SET, Identifier.withDefaultNamespace("mineshaft"), spawn, 2, 12);
			sr.append(String.format("%n  mineshafts within 12 chunks of spawn (%d found in %.1fs):", shafts.size(), (System.nanoTime() - tm) / 1e9));
			for (int i = 0; i < shafts.size(); i++) {
				sr.append(String.format(" #%d %d,%d", i + 1, shafts.get(i).getX(), shafts.get(i).getZ()));
			}
			if (!shafts.isEmpty()) {
				var shaft = shafts.get(0);
				StructureStart mineshaft = StructureIndex.startAt(level, shaft, Identifier.withDefaultNamespace("mineshaft"));
				int floor = (int) MapDump.fields(level).sample(shaft.getX(), shaft.getZ()).floorY;
				// With no start at the first shaft, the box and section lines are left out, but
				// the landing line below is still printed.
				if (mineshaft != null) {
					BoundingBox box = mineshaft.getBoundingBox();
					sr.append(String.format("%n  mineshaft #1: y %d..%d (top %d below the floor at %d), %d by %d",
							box.minY(), box.maxY(), floor - box.maxY(), floor, box.getXSpan(), box.getZSpan()));
					sr.append(String.format("%n  mineshaft section: %s",
							SliceDump.render(level, shaft.getX(), shaft.getZ(), 256, true, maps, box.minY() - 20, floor + 10)));
				}
				sr.append(String.format("%n  /oceania mineshaft 1 would land at %s", StructureIndex.standInside(level, shaft, Identifier.withDefaultNamespace("mineshaft"))));
			}

			// Pillager outposts and jungle temples, with where the commands
			// would land on each.
			long tp = System.nanoTime();
			// Each entry also reports landing(), so the log shows exactly where the outpost and
			// temple commands would put a player.
			var outposts = StructureIndex.ordered(level, OUTPOST_SET, Identifier.withDefaultNamespace("pillager_outpost"), spawn, 2, 10);
			sr.append(String.format("%n  pillager outposts within 10 cells of spawn (%d found in %.1fs):", outposts.size(), (System.nanoTime() - tp) / 1e9));
			for (int i = 0; i < outposts.size(); i++) {
				var o = outposts.get(i);
				sr.append(String.format(" #%d %d,%d (lands at %s)", i + 1, o.getX(), o.getZ(), landing(level, o)));
			}
			long tj = System.nanoTime();
			var temples = StructureIndex.ordered(level, TEMPLE_SET, Identifier.withDefaultNamespace("jungle_pyramid"), spawn, 6, 24);
			sr.append(String.format("%n  jungle temples within 24 cells of spawn (%d found in %.1fs):", temples.size(), (System.nanoTime() - tj) / 1e9));
			for (int i = 0; i < temples.size(); i++) {
				var t = temples.get(i);
				sr.append(String.format(" #%d %d,%d (lands at %s)", i + 1, t.getX(), t.getZ(), landing(level, t)));
			}
			// The census covers a square of 2304 blocks each way from spawn, not a circle.
			sr.append(islandCensus(level, spawn, 2304));

			Oceania.LOGGER.info("[structures] {}", sr);

			// Raid wave spawn spots around the first village, after loading the
			// chunks around it.
			if (!villages.isEmpty()) {
				BlockPos v = villages.get(0);
				// Forces the 11 by 11 chunk square around the village's chunk (block X shifted
				// right by 4, so X -1 is chunk -1) to load, so the heightmap and block reads below
				// hit generated terrain.
				for (int cx = (v.getX() >> 4) - 5; cx <= (v.getX() >> 4) + 5; cx++) {
					for (int cz = (v.getZ() >> 4) - 5; cz <= (v.getZ() >> 4) + 5; cz++) {
						level.getChunk(cx, cz);
					}
				}
				// Draw positions the way a raid picks wave spawns, and count the
				// ones over water, inside the village, or fit for a ravager.
				RandomSource rng = RandomSource.create(42);
				var place = SpawnPlacements.getPlacementType(EntityTypes.RAVAGER);
				StringBuilder rs = new StringBuilder(String.format("raid wave spots at village 1 (%d,%d), 200 draws per ring:", v.getX(), v.getZ()));
				for (int ring = 0; ring < 3; ring++) {
					// Ring 0 gives range 64, ring 1 gives 32 and ring 2 gives 0, which means the
					// last ring only samples the village point plus jitter.
					int range = 32 * (ring == 0 ? 2 : 2 - ring);
					int standable = 0;
					int water = 0;
					int insideVillage = 0;
					for (int t = 0; t < 200; t++) {
						float angle = rng.nextFloat() * Mth.TWO_PI;
						// Each axis adds an extra 0 to 4 blocks of jitter, so the spots scatter to
						// one side of the exact circle.
						int x = v.getX() + Mth.floor(Mth.cos(angle) * range) + rng.nextInt(5);
						int z = v.getZ() + Mth.floor(Mth.sin(angle) * range) + rng.nextInt(5);
						// WORLD_SURFACE gives the first free block above the top, so the block
						// below is what a mob would stand on.
						BlockPos at = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
						// The village exclusion applies only to the two outer rings, so
						// insideVillage stays 0 for the last ring, and its spots are all tested
						// for water and footing.
						if (level.isVillage(at) && ring < 2) {
							insideVillage++;
						} else {
							// A spot counts as water if the block below holds a source or any
							// fluid at all. The same spot can also count as standable.
							if (level.getBlockState(at.below()).getFluidState().isSource() || !level.getFluidState(at.below()).isEmpty()) {
								water++;
							}
							if (place.isSpawnPositionOk(level, at, EntityTypes.RAVAGER)) {
								standable++;
							}
						}
					}
					// The label prints the range in blocks, not the ring index.
					rs.append(String.format(" ring %d: %d ok, %d over water, %d inside the village;", range, standable, water, insideVillage));
				}
				Oceania.LOGGER.info("[structures] {}", rs);
			}
			// Ends the process once everything is logged; this listener exists only to produce the
			// report.
			server.halt(false);
		});
		// Every subcommand sits under /oceania and is gated by DebugCommands::visibleTo. Plain
		// "village" and "village locate" search from the caller's position, while "village n" and
		// all other forms count outward from the world spawn. The trailing integer passed to
		// underground and surface is their outer limit for the index walk.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("oceania")
						.requires(DebugCommands::visibleTo)
						.then(Commands.literal("village")
								.executes(ctx -> run(ctx.getSource(), DEFAULT_RADIUS, true))
								// Just where it is, without teleporting.
								.then(Commands.literal("locate").executes(ctx -> run(ctx.getSource(), DEFAULT_RADIUS, false)))
								// The n-th village out from spawn.
								.then(Commands.argument("n", IntegerArgumentType.integer(1, 64))
										.executes(ctx -> nth(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n")))))
						// Ocean monuments, gated to the abyssal plain.
						.then(Commands.literal("monument")
								.executes(ctx -> monument(ctx.getSource(), 1))
								.then(Commands.argument("n", IntegerArgumentType.integer(1, 64))
										.executes(ctx -> monument(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n")))))
						// Underground structures: ancient cities and trial
						// chambers.
						.then(Commands.literal("city")
								.executes(ctx -> underground(ctx.getSource(), 1, CITY_SET, "ancient_city", "ancient city", 10))
								.then(Commands.argument("n", IntegerArgumentType.integer(1, 64))
										.executes(ctx -> underground(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n"), CITY_SET, "ancient_city", "ancient city", 10))))
						.then(Commands.literal("chamber")
								.executes(ctx -> underground(ctx.getSource(), 1, CHAMBER_SET, "trial_chambers", "trial chamber", 8))
								.then(Commands.argument("n", IntegerArgumentType.integer(1, 64))
										.executes(ctx -> underground(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n"), CHAMBER_SET, "trial_chambers", "trial chamber", 8))))
						.then(Commands.literal("stronghold")
								.executes(ctx -> stronghold(ctx.getSource(), 1))
								.then(Commands.argument("n", IntegerArgumentType.integer(1, 128))
										.executes(ctx -> stronghold(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n")))))
						// Mineshafts, placed inside the same way.
						.then(Commands.literal("mineshaft")
								.executes(ctx -> underground(ctx.getSource(), 1, MINESHAFT_SET, "mineshaft", "mineshaft", 24))
								.then(Commands.argument("n", IntegerArgumentType.integer(1, 64))
										.executes(ctx -> underground(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n"), MINESHAFT_SET, "mineshaft", "mineshaft", 24))))
						// Pillager outposts and jungle temples are on the
						// surface rather than underground, so they stand on
						// the landing spot instead.
						.then(Commands.literal("outpost")
								.executes(ctx -> surface(ctx.getSource(), 1, OUTPOST_SET, List.of(Identifier.withDefaultNamespace("pillager_outpost")), "pillager outpost", 6))
								.then(Commands.argument("n", IntegerArgumentType.integer(1, 64))
										.executes(ctx -> surface(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n"), OUTPOST_SET, List.of(Identifier.withDefaultNamespace("pillager_outpost")), "pillager outpost", 6))))
						.then(Commands.literal("temple")
								.executes(ctx -> surface(ctx.getSource(), 1, TEMPLE_SET, List.of(Identifier.withDefaultNamespace("jungle_pyramid")), "jungle temple", 24))
								.then(Commands.argument("n", IntegerArgumentType.integer(1, 64))
										.executes(ctx -> surface(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "n"), TEMPLE_SET, List.of(Identifier.withDefaultNamespace("jungle_pyramid")), "jungle temple", 24))))));
	}

	/**
	 * Every island group around spawn, with its type, reach, surface height
	 * and the biome on top of it.
	 * <p>
	 * It ends with how many jungle islands clear the temple gate.
	 */
	private static String islandCensus(ServerLevel level, BlockPos spawn, int radius) {
		// Each group comes back as a double array read below as x, z, reach and type.
		var fields = FieldFunction.fields(level.getChunkSource().randomState());
		var groups = fields.groupsIn(spawn.getX() - radius, spawn.getZ() - radius,
				spawn.getX() + radius, spawn.getZ() + radius);
		// Indexed by the group's type value.
		String[] kinds = {"none", "barren", "large", "cluster", "guyot"};
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%n  islands within %d blocks of spawn (%d groups):", radius, groups.size()));
		int jungle = 0, passing = 0;
		for (double[] g : groups) {
			int x = (int) g[0], z = (int) g[1];
			double reach = g[2];
			int kind = (int) g[3];
			// The height comes from the chunk generator, not loaded chunks, so the census does not
			// force chunks to generate.
			int y = level.getChunkSource().getGenerator().getFirstOccupiedHeight(x, z,
					Heightmap.Types.WORLD_SURFACE_WG,
					level, level.getChunkSource().randomState());
			// Resolves the biome at the island top in quart coordinates, where a block value is
			// divided by 4, so X 100 becomes 25.
			Holder<Biome> biome =
					level.getChunkSource().getGenerator().getBiomeSource()
							.createUncachedResolver(level.getChunkSource().randomState())
							.getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(y), QuartPos.fromBlock(z));
			String name = biome.unwrapKey().map(k -> k.identifier().getPath()).orElse("?");
			boolean isJungle = "island_jungle".equals(name);
			// The gate requires three things: a jungle biome, the large type and a reach of at
			// least 100.
			boolean gate = isJungle && kind == OceanFields.TYPE_LARGE && reach >= 100;
			if (isJungle) jungle++;
			if (gate) passing++;
			sb.append(String.format("%n    %6d,%-6d %-8s reach %3.0f  y %3d  %-14s%s",
					x, z, kind >= 0 && kind < kinds.length ? kinds[kind] : "?", reach, y, name, gate ? "  <- temple gate" : ""));
		}
		sb.append(String.format("%n  counts: %d islands, %d jungle, %d pass the temple gate (%s of jungle islands)",
				groups.size(), jungle, passing, jungle == 0 ? "n/a" : passing == 0 ? "none" : String.format("1 in %.1f", (double) jungle / Math.max(1, passing))));
		return sb.toString();
	}

	public static final ResourceKey<StructureSet> STRONGHOLD_SET =
			ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("strongholds"));
	public static final ResourceKey<StructureSet> MINESHAFT_SET =
			ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("mineshafts"));
	public static final ResourceKey<StructureSet> OUTPOST_SET =
			ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("pillager_outposts"));
	public static final ResourceKey<StructureSet> TEMPLE_SET =
			ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("jungle_temples"));

	/**
	 * Ring positions are used in full when present; only the fallback walk is capped at n
	 * candidates with limit 24.
	 */
	private static int stronghold(CommandSourceStack src, int n) throws CommandSyntaxException {
		ServerLevel level = src.getLevel();
		BlockPos spawn = level.getRespawnData().pos();

		// Ring positions first, otherwise the ordered candidates.
		List<BlockPos> found = StructureIndex.ringPositions(level, STRONGHOLD_SET, spawn);
		if (found.isEmpty()) {
			found = StructureIndex.ordered(level, STRONGHOLD_SET, Identifier.withDefaultNamespace("stronghold"), spawn, n, 24);
		}
		// If fewer than n are found, it fails with result 0 and no teleport.
		if (found.size() < n) {
			src.sendFailure(Component.literal(String.format("only %d stronghold%s found; asked for number %d",
					found.size(), found.size() == 1 ? "" : "s", n)));
			return 0;
		}

		var at = found.get(n - 1);
		var strongId = Identifier.withDefaultNamespace("stronghold");
		long t = System.nanoTime();
		// The reported time covers only the startAt lookup, not the ring or candidate walk.
		StructureStart instance = StructureIndex.startAt(level, at, strongId);
		double seconds = (System.nanoTime() - t) / 1e9;
		if (instance == null) {
			src.sendFailure(Component.literal(String.format(
					"stronghold #%d has a ring position at %d,%d (%d blocks from spawn) but no stronghold built there (%.1fs)",
					n, at.getX(), at.getZ(), (int) Math.sqrt(at.distSqr(new BlockPos(spawn.getX(), 0, spawn.getZ()))), seconds)));
			return 0;
		}
		// Stand the player inside the stronghold's bounding box.
		BlockPos spot = StructureIndex.standInside(level, at, strongId);
		// The surface is measured at the landing column, so the printed depth is the surface Y
		// minus the landing Y.
		int floor = Surface.y(level, spot.getX(), spot.getZ());

		ServerPlayer player = src.getPlayerOrException();
		// The half-block offsets center the player on the block. Set.of() makes the coordinates
		// absolute, the pitch is reset to 0, and the yaw is kept.
		player.teleportTo(level, spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, Set.of(), player.getYRot(), 0, false);
		BoundingBox box = instance.getBoundingBox();
		src.sendSuccess(() -> Component.literal(String.format(
				"stronghold #%d at %d, %d, %d - %d blocks below the surface, %d blocks from spawn; it spans y %d..%d and %d by %d blocks; the portal room is somewhere inside (%.1fs)",
				n, spot.getX(), spot.getY(), spot.getZ(), floor - spot.getY(),
				(int) Math.sqrt(at.distSqr(new BlockPos(spawn.getX(), at.getY(), spawn.getZ()))),
				box.minY(), box.maxY(), box.getXSpan(), box.getZSpan(), seconds)), false);
		return 1;
	}

	/** Teleport to the n-th surface structure from spawn, standing where
	 * {@link #landing} puts the player. */
	private static int surface(CommandSourceStack src, int n, ResourceKey<StructureSet> set, List<Identifier> ids, String what, int maxRings)
			throws CommandSyntaxException {
		ServerLevel level = src.getLevel();
		BlockPos spawn = level.getRespawnData().pos();
		long t = System.nanoTime();
		// The walk stops after 20 seconds, which can leave fewer than n results; that case is
		// reported as a failure with the time spent.
		var found = StructureIndex.ordered(level, set, ids, spawn, n, maxRings, COMMAND_INDEX_BUDGET_NANOS);
		double seconds = (System.nanoTime() - t) / 1e9;
		if (found.size() < n) {
			src.sendFailure(Component.literal(String.format("only found %d %s%s from spawn in %.1fs; asked for number %d",
					found.size(), what, found.size() == 1 ? "" : "s", seconds, n)));
			return 0;
		}
		BlockPos at = found.get(n - 1);
		// landing() keeps this teleport and the startup log's "lands at" in agreement.
		BlockPos spot = landing(level, at);
		ServerPlayer player = src.getPlayerOrException();
		player.teleportTo(level, spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, Set.of(), player.getYRot(), 0, false);
		src.sendSuccess(() -> Component.literal(String.format(
				"%s #%d at %d, %d, %d - %d blocks from spawn, found in %.1fs",
				what, n, spot.getX(), spot.getY(), spot.getZ(),
				(int) Math.sqrt(at.distSqr(new BlockPos(spawn.getX(), at.getY(), spawn.getZ()))), seconds)), false);
		return 1;
	}

	/**
	 * Where to stand on a surface structure: the terrain when it is more than
	 * one block above sea level, otherwise the structure's own highest block.
	 */
	static BlockPos landing(ServerLevel level, BlockPos at) {
		int ground = Surface.y(level, at.getX(), at.getZ());
		if (ground > level.getSeaLevel() + 1) {
			return new BlockPos(at.getX(), ground, at.getZ());
		}
		return StructureIndex.topOfStructure(level, at);
	}

	public static final ResourceKey<StructureSet> CITY_SET =
			ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("ancient_cities"));
	public static final ResourceKey<StructureSet> CHAMBER_SET =
			ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace("trial_chambers"));

	/**
	 * How many chunks of radius each slice of the village search adds. The
	 * server keeps ticking between slices.
	 */
	private static final int SLICE_CHUNKS = 8;
	/** What a single player's search is allowed to cost. */
	private static final long BUDGET_NANOS = 60_000_000_000L;

	/** How long a command's index walk may run. */
	private static final long COMMAND_INDEX_BUDGET_NANOS = 20_000_000_000L;

	/**
	 * Teleport inside the n-th underground structure from spawn.
	 */
	private static int underground(CommandSourceStack src, int n, ResourceKey<StructureSet> set, String id, String what, int maxRings)
			throws CommandSyntaxException {
		ServerLevel level = src.getLevel();
		BlockPos spawn = level.getRespawnData().pos();

		long t = System.nanoTime();
		// The id is always put in the vanilla namespace, so only vanilla structures can be named
		// here.
		Identifier structure = Identifier.withDefaultNamespace(id);
		// Only the first n entries are needed, which is how far the walk is asked to go.
		var found = StructureIndex.ordered(level, set, structure, spawn, n, maxRings, COMMAND_INDEX_BUDGET_NANOS);
		double seconds = (System.nanoTime() - t) / 1e9;
		if (found.size() < n) {
			src.sendFailure(Component.literal(String.format("only found %d %s%s from spawn in %.1fs; asked for number %d",
					found.size(), what, found.size() == 1 ? "" : "s", seconds, n)));
			return 0;
		}
		BlockPos at = found.get(n - 1);
		// Stand inside the structure's bounding box rather than on top of it.
		BlockPos spot = StructureIndex.standInside(level, at, structure);
		int floor = Surface.y(level, spot.getX(), spot.getZ());
		ServerPlayer player = src.getPlayerOrException();
		player.teleportTo(level, spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, Set.of(), player.getYRot(), 0, false);
		src.sendSuccess(() -> Component.literal(String.format(
				"%s #%d at %d, %d, %d - %d blocks below the surface, %d blocks from spawn, found in %.1fs",
				what, n, spot.getX(), spot.getY(), spot.getZ(), floor - spot.getY(),
				(int) Math.sqrt(at.distSqr(new BlockPos(spawn.getX(), at.getY(), spawn.getZ()))), seconds)), false);
		return 1;
	}

	/**
	 * Counts villages out from the world spawn, not from the caller, and stands the player on
	 * Surface.y at the village position.
	 */
	private static int nth(CommandSourceStack src, int n) throws CommandSyntaxException {
		ServerLevel level = src.getLevel();
		BlockPos spawn = level.getRespawnData().pos();
		long t = System.nanoTime();
		var found = StructureIndex.ordered(level, VILLAGE_SET, OceaniaStructures.HUT_VILLAGE_ID, spawn, n, 24, COMMAND_INDEX_BUDGET_NANOS);
		double seconds = (System.nanoTime() - t) / 1e9;
		if (found.size() < n) {
			src.sendFailure(Component.literal(String.format("only found %d hut village%s from spawn in %.1fs; asked for number %d",
					found.size(), found.size() == 1 ? "" : "s", seconds, n)));
			return 0;
		}
		BlockPos at = found.get(n - 1);
		int y = Surface.y(level, at.getX(), at.getZ());
		// getPlayerOrException throws a CommandSyntaxException when the source is not a player, so
		// console use fails with an error here instead of a message.
		src.getPlayerOrException().teleportTo(level, at.getX() + 0.5, y, at.getZ() + 0.5, Set.of(), src.getPlayerOrException().getYRot(), 0, false);
		src.sendSuccess(() -> Component.literal(String.format(
				"hut village #%d at %d, %d, %d - %d blocks from spawn, found in %.1fs",
				n, at.getX(), y, at.getZ(),
				(int) Math.sqrt(at.distSqr(new BlockPos(spawn.getX(), at.getY(), spawn.getZ()))), seconds)), false);
		return 1;
	}

	/**
	 * Teleport onto the roof of the n-th ocean monument from spawn.
	 */
	private static int monument(CommandSourceStack src, int n) throws CommandSyntaxException {
		ServerLevel level = src.getLevel();
		BlockPos spawn = level.getRespawnData().pos();
		long t = System.nanoTime();
		var found = StructureIndex.ordered(level, MONUMENT_SET, Identifier.withDefaultNamespace("monument"), spawn, n, 16, COMMAND_INDEX_BUDGET_NANOS);
		double seconds = (System.nanoTime() - t) / 1e9;
		if (found.size() < n) {
			src.sendFailure(Component.literal(String.format(
					"only found %d ocean monument%s from spawn in %.1fs; asked for number %d. They are gated to the abyssal plain, so they are sparse.",
					found.size(), found.size() == 1 ? "" : "s", seconds, n)));
			return 0;
		}
		BlockPos at = found.get(n - 1);
		// Stand on its highest block.
		BlockPos top = StructureIndex.topOfStructure(level, at);
		src.getPlayerOrException().teleportTo(level, top.getX() + 0.5, top.getY(), top.getZ() + 0.5,
				Set.of(), src.getPlayerOrException().getYRot(), 0, false);
		src.sendSuccess(() -> Component.literal(String.format(
				"ocean monument #%d at %d, %d, %d - on its roof, %d blocks below sea level, %d blocks from spawn",
				n, top.getX(), top.getY(), top.getZ(), level.getSeaLevel() - top.getY(),
				(int) Math.sqrt(at.distSqr(new BlockPos(spawn.getX(), at.getY(), spawn.getZ()))))), false);
		return 1;
	}

	public static BlockPos nearest(ServerLevel level, BlockPos from, int radiusChunks) {
		// A shortcut that searches for the mod's hut village.
		return nearest(level, from, radiusChunks, OceaniaStructures.HUT_VILLAGE_ID);
	}

	/**
	 * Returns null when the id is missing from the structure registry or nothing lies within
	 * radiusChunks; otherwise it returns the position half of the generator's result. The false
	 * argument stops the search from skipping structures that have already been found.
	 */
	public static BlockPos nearest(ServerLevel level, BlockPos from, int radiusChunks, Identifier id) {
		ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, id);
		var holder = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).get(key).orElse(null);
		if (holder == null) {
			return null;
		}
		var hit = level.getChunkSource().getGenerator().findNearestMapStructure(
				level, HolderSet.direct(holder), from, radiusChunks, false);
		return hit == null ? null : hit.getFirst();
	}

	/**
	 * Returns 1 as soon as the first slice is done or queued; the found or failed message may
	 * arrive on a later tick through slice.
	 */
	private static int run(CommandSourceStack src, int radius, boolean doTeleport) {
		ServerLevel level = src.getLevel();
		BlockPos from = BlockPos.containing(src.getPosition());
		var holder = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).get(OceaniaStructures.HUT_VILLAGE_KEY).orElse(null);
		// Checking the registry first turns a missing data pack into a clear message rather than
		// an empty search.
		if (holder == null) {
			src.sendFailure(Component.literal(OceaniaStructures.HUT_VILLAGE_ID + " is not in the structure registry - the data pack did not load"));
			return 0;
		}
		src.sendSuccess(() -> Component.literal(String.format(
				"searching out to %d chunks (%d blocks) a slice at a time - the server keeps ticking, this is not frozen",
				radius, radius * 16)), false);
		// For example, a radius of 3 gives a single 3-chunk slice, while 256 starts at 8.
		slice(src, from, holder, Math.min(SLICE_CHUNKS, radius), radius, doTeleport, System.nanoTime());
		return 1;
	}

	/**
	 * Run the search out to {@code reach} chunks. If nothing is found, a
	 * wider try is queued on the server thread, until the limit or the time
	 * budget is reached.
	 */
	private static void slice(CommandSourceStack src, BlockPos from, Holder<Structure> holder,
			int reach, int limit, boolean doTeleport, long startedAt) {
		// Each call passes the full reach from the starting position, not just the newly added
		// band.
		ServerLevel level = src.getLevel();
		long t = System.nanoTime();
		var hit = level.getChunkSource().getGenerator().findNearestMapStructure(
				level, HolderSet.direct(holder), from, reach, false);
		double sliceSeconds = (System.nanoTime() - t) / 1e9;
		double total = (System.nanoTime() - startedAt) / 1e9;

		// One line a slice.
		Oceania.LOGGER.info("[village] locate reached {} chunks in {}s this slice, {}s in total{}", reach,
				String.format("%.2f", sliceSeconds), String.format("%.1f", total), hit == null ? "" : ", found");

		if (hit == null) {
			// The limit is checked before the budget, so the last slice reports "no hut village"
			// even when it overran the time.
			if (reach >= limit) {
				src.sendFailure(Component.literal(String.format(
						"no hut village within %d chunks (%d blocks), searched in %.1fs. They are gated to large islands, so try a bigger radius: /oceania village 1024",
						limit, limit * 16, total)));
				return;
			}
			if (System.nanoTime() - startedAt > BUDGET_NANOS) {
				// Stop once the budget is spent.
				src.sendFailure(Component.literal(String.format(
						"gave up after %.1fs, searched out to %d chunks (%d blocks) of the %d asked for. Run it again to carry on from a cold start, or ask for a smaller radius.",
						total, reach, reach * 16, limit)));
				return;
			}
			// For example, with a limit of 20 the reach goes 8, then 16, then 20.
			int next = Math.min(limit, reach + SLICE_CHUNKS);
			// Queuing on the server thread lets ticks run between slices; the source, position and
			// holder are carried into the next call.
			level.getServer().execute(() -> slice(src, from, holder, next, limit, doTeleport, startedAt));
			return;
		}

		BlockPos at = hit.getFirst();
		// The distance is horizontal only: the origin is lifted to the hit's Y.
		int distance = (int) Math.sqrt(at.distSqr(new BlockPos(from.getX(), at.getY(), from.getZ())));
		int y = Surface.y(level, at.getX(), at.getZ());
		if (!doTeleport) {
			src.sendSuccess(() -> Component.literal(String.format(
					"nearest hut village at %d, %d, %d - %d blocks away, found in %.1fs", at.getX(), y, at.getZ(), distance, total)), false);
			return;
		}
		// Only a player entity is moved, keeping its current pitch as well as its yaw. Any other
		// source gets the position in a message.
		if (src.getEntity() instanceof ServerPlayer p) {
			p.teleportTo(level, at.getX() + 0.5, y, at.getZ() + 0.5, Set.of(), p.getYRot(), p.getXRot(), false);
			src.sendSuccess(() -> Component.literal(String.format(
					"hut village at %d, %d, %d - was %d blocks away, found in %.1fs", at.getX(), y, at.getZ(), distance, total)), false);
		} else {
			src.sendSuccess(() -> Component.literal(String.format(
					"nearest hut village at %d, %d, %d - %d blocks away (console cannot teleport)", at.getX(), y, at.getZ(), distance)), false);
		}
	}
}
