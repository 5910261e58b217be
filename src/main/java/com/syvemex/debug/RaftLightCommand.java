package com.syvemex.debug;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.syvemex.raft.RaftWorldLight;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Finds the vanilla light blocks that rafts leave in the world.
 *
 * <p>{@code /oceania raftlight [radius]} lists the light blocks in the loaded chunks around the
 * sender, with the cost counters of {@link RaftWorldLight}. RaftSmoke uses {@link #scan} to check
 * that a dismantled raft took its lights with it.
 */
public final class RaftLightCommand {

	private RaftLightCommand() {}

	/** Positions listed in the command's reply; the count covers all of them. */
	private static final int SHOWN = 16;

	/**
	 * Registers {@code /oceania raftlight} under the shared "oceania" root.
	 */
	public static void init() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
			dispatcher.register(Commands.literal("oceania")
				.requires(DebugCommands::visibleTo)
				.then(Commands.literal("raftlight")
					.executes(ctx -> run(ctx.getSource(), 4))
					.then(Commands.argument("radius", IntegerArgumentType.integer(0, 32))
						.executes(ctx -> run(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius")))))));
	}

	private static int run(CommandSourceStack src, int radius) {
		List<BlockPos> found = new ArrayList<>();
		int cx = SectionPos.blockToSectionCoord(src.getPosition().x);
		int cz = SectionPos.blockToSectionCoord(src.getPosition().z);
		int chunks = scan(src.getLevel(), cx, cz, radius, found);
		StringBuilder sb = new StringBuilder(String.format(
			"raft light: %d light block(s) in %d loaded chunk(s) of the %d by %d around chunk %d,%d",
			found.size(), chunks, radius * 2 + 1, radius * 2 + 1, cx, cz));
		for (int i = 0; i < Math.min(SHOWN, found.size()); i++) {
			BlockPos pos = found.get(i);
			sb.append(String.format("%n  %s level %d", pos.toShortString(),
				src.getLevel().getBlockState(pos).getLightEmission()));
		}
		if (found.size() > SHOWN) sb.append(String.format("%n  ... and %d more", found.size() - SHOWN));
		sb.append("\n  cost: ").append(RaftWorldLight.costReport());
		src.sendSystemMessage(Component.literal(sb.toString()));
		return found.size();
	}

	/**
	 * Adds every light block in the loaded chunks of the square to {@code out}, section by section
	 * from the bottom. Chunks that are not loaded are skipped, never loaded.
	 *
	 * @return how many loaded chunks were looked at
	 */
	static int scan(ServerLevel level, int centreChunkX, int centreChunkZ, int radiusChunks, List<BlockPos> out) {
		int chunks = 0;
		for (int chunkX = centreChunkX - radiusChunks; chunkX <= centreChunkX + radiusChunks; chunkX++) {
			for (int chunkZ = centreChunkZ - radiusChunks; chunkZ <= centreChunkZ + radiusChunks; chunkZ++) {
				LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
				if (chunk == null) continue;
				chunks++;
				LevelChunkSection[] sections = chunk.getSections();
				for (int i = 0; i < sections.length; i++) {
					LevelChunkSection section = sections[i];
					// maybeHas reads the section's palette, so a section with no light block is
					// skipped without visiting its cells.
					if (section.hasOnlyAir() || !section.maybeHas(RaftLightCommand::isLight)) continue;
					int y0 = chunk.getMinY() + (i << 4);
					for (int ly = 0; ly < 16; ly++) for (int lz = 0; lz < 16; lz++) for (int lx = 0; lx < 16; lx++) {
						if (isLight(section.getBlockState(lx, ly, lz)))
							out.add(new BlockPos((chunkX << 4) + lx, y0 + ly, (chunkZ << 4) + lz));
					}
				}
			}
		}
		return chunks;
	}

	private static boolean isLight(BlockState state) {
		return state.is(Blocks.LIGHT);
	}
}
