package com.syvemex.debug;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.syvemex.Oceania;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftItem;
import com.syvemex.raft.RaftLayouts;
import com.syvemex.raft.RaftLevel;

import java.util.Locale;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Debug commands that set up raft scenes on a live world.
 *
 * <pre>
 * /oceania raftwall [height]        starter raft in open water with a plank wall at
 *     1-3, default 2                local x=2, a crafting table and a chest, and the
 *                                   player standing on the deck facing the raft's +x.
 *
 * /oceania raftwall use &lt;block&gt;     the same raft without the wall, with the named
 *                                   block placed at local (1, 1, 0).
 *
 * /oceania raftmoor [open|wall]     starter raft beside a sandstone shore, the player
 *                                   standing on the shore at the open or walled column.
 *
 * /oceania raftmoor ride            the same scene, with the player seated at the helm.
 * </pre>
 */
public final class RaftWallCommand {

	private RaftWallCommand() {}

	/**
	 * Registers under the same "oceania" root that other debug commands use; Brigadier merges
	 * literal nodes of the same name, so each class can add its own branch.
	 */
	public static void init() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			var raftwall = Commands.literal("raftwall")
					.executes(ctx -> run(ctx.getSource(), 2, null))
					.then(Commands.argument("height", IntegerArgumentType.integer(1, 3))
							.executes(ctx -> run(ctx.getSource(),
									IntegerArgumentType.getInteger(ctx, "height"), null)))
					// No wall; the named block goes on the deck instead.
					.then(Commands.literal("use")
							.then(Commands.argument("block", StringArgumentType.word())
									.executes(ctx -> run(ctx.getSource(), 0,
											StringArgumentType.getString(ctx, "block")))));
			var raftmoor = Commands.literal("raftmoor")
					.executes(ctx -> moor(ctx.getSource(), false))
					.then(Commands.literal("open").executes(ctx -> moor(ctx.getSource(), false)))
					.then(Commands.literal("wall").executes(ctx -> moor(ctx.getSource(), true)))
					.then(Commands.literal("ride").executes(ctx -> moorAndRide(ctx.getSource())));
			dispatcher.register(Commands.literal("oceania")
					.requires(DebugCommands::visibleTo)
					.then(raftwall)
					.then(raftmoor)
			);
		});
	}

	/**
	 * Builds the starter raft in open water with a chest and crafting table. The "use" branch
	 * passes height 0, so the wall loop places nothing. Returns 1 on success and 0 after sending a
	 * failure.
	 */
	private static int run(CommandSourceStack source, int height, String useBlock) {
		// Run from a non-player source such as the console, the first online player is used.
		ServerPlayer player = source.getEntity() instanceof ServerPlayer p ? p
				: source.getServer().getPlayerList().getPlayers().stream().findFirst().orElse(null);
		if (player == null) {
			source.sendFailure(Component.literal("no player online"));
			return 0;
		}
		ServerLevel level = player.level();
		// Get the player off any seat before moving them.
		if (player.isPassenger()) {
			player.stopRiding();
		}
		// Both commands reuse the same search, so a repeat run from the same spot picks the same
		// water.
		BlockPos water = deepWater(level, player.blockPosition());
		if (water == null) {
			source.sendFailure(Component.literal("no open water three deep within 384 blocks"));
			return 0;
		}

		// Raft pivot half a block below the water surface.
		double surface = RaftSmoke.waterSurface(level, water);
		// The pivot sits half a block below the measured surface; a surface of 63.0 puts it at y
		// 62.5.
		var at = new Vec3(water.getX() + 0.5, surface - 0.5, water.getZ() + 0.5);
		// Clear rafts left nearby by earlier runs.
		for (RaftEntity old : level.getEntitiesOfClass(RaftEntity.class, new AABB(at, at).inflate(16))) {
			old.discard();
		}
		RaftEntity raft = RaftItem.spawn(level, at, 0f, RaftLayouts.starter());
		RaftLevel deck = raft.raftLevel();

		// The wall: planks across local x=2, z=0..2, height blocks high.
		for (int y = 1; y <= height; y++)
			for (int z = 0; z <= 2; z++)
				deck.setBlock(new BlockPos(2, y, z), Blocks.JUNGLE_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
		deck.setBlock(new BlockPos(0, 1, 2), Blocks.CRAFTING_TABLE.defaultBlockState(), Block.UPDATE_ALL);
		deck.setBlock(new BlockPos(1, 1, 2), Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
		// The block lookup comes after the raft, table and chest are placed.
		if (useBlock != null) {
			// Bare names are taken from the minecraft namespace.
			var id = Identifier.tryParse(useBlock.contains(":") ? useBlock : "minecraft:" + useBlock);
			var block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
			if (block == null) {
				source.sendFailure(Component.literal("no such block " + useBlock));
				return 0;
			}
			// A false return from the raft's own setBlock is treated as a refusal, and the command
			// reports failure.
			if (!deck.setBlock(new BlockPos(1, 1, 0), block.defaultBlockState(), Block.UPDATE_ALL)) {
				source.sendFailure(Component.literal("the raft refused " + useBlock));
				return 0;
			}
		}

		// Stand on the deck at local (0.5, 1, 0.5), facing the raft's +x.
		Vec3 stand = raft.toWorld(new Vec3(0.5, 1.0, 0.5));
		Vec3 ahead = raft.rotateToWorld(new Vec3(1.0, 0.0, 0.0));
		// Minecraft yaw 0 faces +z and 90 faces -x, hence atan2(-x, z). A raft +x of (1, 0, 0)
		// gives -90, facing east.
		float yaw = (float) Math.toDegrees(Math.atan2(-ahead.x, ahead.z));
		player.teleportTo(level, stand.x, stand.y, stand.z, Set.of(), yaw, 0f, false);

		String where = String.format(Locale.ROOT,
				"raft %d at %s heading %.1f, deck top y=%.2f, wall %d high at local x=2 (world corner %s), player at local (0.5, 1, 0.5) facing yaw %.1f",
				raft.getId(), raft.position(), raft.getYRot(), at.y + 1, height,
				raft.toWorld(new Vec3(2, 1, 0)), yaw);
		Oceania.LOGGER.info("[raftwall] {}", where);
		source.sendSuccess(() -> Component.literal(where), false);
		return 1;
	}

	/**
	 * Searches outward from {@code around} on an 8-block grid, up to 48 rings, for a 7x7
	 * footprint with water at y 60..62 and air at y 63..70. Returns its centre at y 62,
	 * or null if none is found.
	 */
	private static BlockPos deepWater(ServerLevel level, BlockPos around) {
		// 48 rings of 8-block steps reach 384 blocks out, the distance in the failure message.
		// Ring r holds 8r grid points, and ring 0 holds one.
		for (int r = 0; r <= 48; r++)
			for (int dx = -r; dx <= r; dx++)
				for (int dz = -r; dz <= r; dz++) {
					// Only the ring at distance r; the inner ones were already tried.
					if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
					// Grid points are spaced 8 apart, so neighbouring 7x7 footprints never
					// overlap.
					int x = around.getX() + dx * 8;
					int z = around.getZ() + dz * 8;
					boolean clear = true;
					for (int ox = -3; ox <= 3 && clear; ox++)
						for (int oz = -3; oz <= 3 && clear; oz++) {
							// Any non-water cell at y 60..62 or non-air cell at y 63..70 rejects
							// the point. The "&& clear" guards stop the scan at the first miss.
							for (int y = 60; y <= 62 && clear; y++)
								if (!level.getFluidState(new BlockPos(x + ox, y, z + oz))
										.is(FluidTags.WATER)) clear = false;
							for (int y = 63; y <= 70 && clear; y++)
								if (!level.getBlockState(new BlockPos(x + ox, y, z + oz)).isAir())
									clear = false;
						}
					if (!clear) continue;
					return new BlockPos(x, 62, z);
				}
		return null;
	}

	/**
	 * Sets up a starter raft beside a sandstone shore with the player standing on the
	 * shore, at the walled column if {@code atWall}, otherwise at the open one.
	 */
	private static int moor(CommandSourceStack source, boolean atWall) {
		return moor(source, atWall, false);
	}

	/** The moored scene, with the player seated at the helm. */
	private static int moorAndRide(CommandSourceStack source) {
		return moor(source, false, true);
	}

	/**
	 * Shared body of both raftmoor forms. With ride set, a failure to seat the player still leaves
	 * the scene built but returns 0.
	 */
	private static int moor(CommandSourceStack source, boolean atWall, boolean ride) {
		ServerPlayer player = source.getEntity() instanceof ServerPlayer p ? p
				: source.getServer().getPlayerList().getPlayers().stream().findFirst().orElse(null);
		if (player == null) {
			source.sendFailure(Component.literal("no player online"));
			return 0;
		}
		ServerLevel level = player.level();
		// A survival player on foot, not riding and not flying.
		if (player.isPassenger()) player.stopRiding();
		// The player is left in survival after the command.
		player.setGameMode(GameType.SURVIVAL);
		player.getAbilities().flying = false;
		// Sends the changed abilities to the client. Without it the client would keep flying.
		player.onUpdateAbilities();
		BlockPos water = deepWater(level, player.blockPosition());
		if (water == null) {
			source.sendFailure(Component.literal("no open water three deep within 384 blocks"));
			return 0;
		}
		double surface = RaftSmoke.waterSurface(level, water);
		var pivotAt = new Vec3(water.getX() + 0.5, surface - 0.5, water.getZ() + 0.5);
		for (RaftEntity old : level.getEntitiesOfClass(RaftEntity.class, new AABB(pivotAt, pivotAt).inflate(16)))
			old.discard();
		RaftEntity raft = RaftItem.spawn(level, pivotAt, 0f, RaftLayouts.starter());
		Vec3 origin = raft.position();

		// The shore: sandstone up to the water surface along the raft's -z side, with
		// three blocks of air above it.
		int minX = Mth.floor(origin.x) - 2;
		int maxX = Mth.floor(origin.x) + 5;
		int hullZ = Mth.floor(origin.z);
		// With a surface of 62.9, padY is 62. Sandstone then fills y 60..62 and the shore top is
		// reported as y 63.
		int padY = (int) Math.floor(surface);
		// Eight columns by five rows, ending one row short of hullZ on the raft's -z side. The
		// clearing three blocks of air above removes anything that would block walking onto the
		// deck.
		for (int x = minX; x <= maxX; x++)
			for (int z = hullZ - 5; z <= hullZ - 1; z++) {
				for (int y = padY - 2; y <= padY; y++)
					level.setBlock(new BlockPos(x, y, z), Blocks.SANDSTONE.defaultBlockState(), Block.UPDATE_ALL);
				for (int y = padY + 1; y <= padY + 3; y++)
					level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			}

		// A two-high plank wall at local (2, 0) and a torch on the deck.
		RaftLevel deck = raft.raftLevel();
		deck.setBlock(new BlockPos(2, 1, 0), Blocks.JUNGLE_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
		deck.setBlock(new BlockPos(2, 2, 0), Blocks.JUNGLE_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
		deck.setBlock(new BlockPos(1, 1, 2), Blocks.TORCH.defaultBlockState(), Block.UPDATE_ALL);

		// The player on the shore, facing +z toward the raft.
		double standX = origin.x + (atWall ? 2.5 : 0.5), standZ = origin.z - 1.2;
		// Yaw 0 faces +z, toward the raft.
		player.teleportTo(level, standX, padY + 1.0, standZ, Set.of(), 0f, 0f, false);
		double deckTop = origin.y + 1.0;
		String where = String.format(Locale.ROOT,
				"raft %d moored at %s heading %.1f; footprint x %.1f..%.1f z %.1f..%.1f; shore top y=%d, deck top y=%.3f, step %.3f; wall at local (2,1..2,0); player at %.2f %.2f %.2f facing +z at the %s column",
				raft.getId(), origin, raft.getYRot(), origin.x, origin.x + 3, origin.z, origin.z + 3,
				padY + 1, deckTop, deckTop - (padY + 1), standX, padY + 1.0, standZ, atWall ? "walled" : "open");
		Oceania.LOGGER.info("[raftmoor] {}", where);
		source.sendSuccess(() -> Component.literal(where), false);
		return ride ? (ride(source, player, raft) ? 1 : 0) : 1;
	}

	/** Seats the player at the raft's first seat. */
	private static boolean ride(CommandSourceStack source, ServerPlayer player, RaftEntity raft) {
		if (raft.blocks().seats().isEmpty()) {
			source.sendFailure(Component.literal("that raft has no seat"));
			return false;
		}
		// The first listed seat is taken as the helm.
		BlockPos helm = raft.blocks().seats().get(0);
		if (!raft.sit(player, helm)) {
			source.sendFailure(Component.literal("the helm refused the player"));
			return false;
		}
		String where = String.format(Locale.ROOT, "player seated at raft %d helm %s, at %s",
				raft.getId(), helm.toShortString(), player.position());
		Oceania.LOGGER.info("[raftmoor] {}", where);
		source.sendSuccess(() -> Component.literal(where), false);
		return true;
	}
}
