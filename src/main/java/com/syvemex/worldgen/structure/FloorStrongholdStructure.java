package com.syvemex.worldgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.IntProviders;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdPieces;

/**
 * A stronghold sunk below the ocean floor. Its pieces come from the vanilla
 * stronghold generator, re-seeded from the structure seed on every attempt, and
 * the finished stack is moved so its top sits {@code floor_depth} blocks under the floor.
 */
public final class FloorStrongholdStructure extends Structure {
	/**
	 * floor_depth is sampled in 0..1024 blocks below the floor, and min_y defaults to -600.
	 */
	public static final MapCodec<FloorStrongholdStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
			.group(settingsCodec(instance),
					IntProviders.codec(0, 1024).fieldOf("floor_depth").forGetter(s -> s.floorDepth),
					Codec.INT.optionalFieldOf("min_y", -600).forGetter(s -> s.minY))
			.apply(instance, FloorStrongholdStructure::new));

	private final IntProvider floorDepth;
	private final int minY;

	private FloorStrongholdStructure(StructureSettings settings, IntProvider floorDepth, int minY) {
		super(settings);
		this.floorDepth = floorDepth;
		this.minY = minY;
	}

	@Override
	public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
		// This structure is switched off by the same flag as FloorJigsawStructure.
		if (!FloorJigsawStructure.ENABLED) {
			return Optional.empty();
		}
		ChunkPos chunk = ctx.chunkPos();
		int floor = ctx.chunkGenerator().getFirstOccupiedHeight(
				chunk.getMiddleBlockX(), chunk.getMiddleBlockZ(),
				Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState());
		// This is the target height of the stack's top, for example a floor at 40 with a sampled
		// depth of 100 gives a top of -60. A chunk whose top would fall below minY gets no
		// stronghold.
		int top = floor - floorDepth.sample(ctx.random());
		if (top < minY) {
			return Optional.empty();
		}

		BlockPos at = new BlockPos(chunk.getMiddleBlockX(), top, chunk.getMiddleBlockZ());
		return Optional.of(new GenerationStub(at, builder -> generatePieces(builder, ctx, top)));
	}

	private void generatePieces(StructurePiecesBuilder builder, GenerationContext ctx, int top) {
		// Retried with a fresh seed until the piece set is non-empty and contains a
		// portal room.
		int attempt = 0;
		StrongholdPieces.StartPiece start;
		do {
			// The builder is cleared first so that pieces from a failed attempt do not stay in the
			// result.
			builder.clear();
			// The seed moves on by one each attempt, so every retry yields a different layout that
			// still depends only on the seed and the chunk.
			ctx.random().setLargeFeatureSeed(ctx.seed() + attempt++, ctx.chunkPos().x(), ctx.chunkPos().z());
			// Resets the generator's static piece state, so counts from the previous attempt or
			// chunk do not carry over.
			StrongholdPieces.resetPieces();

			start = new StrongholdPieces.StartPiece(ctx.random(), ctx.chunkPos().getBlockX(2), ctx.chunkPos().getBlockZ(2));
			builder.addPiece(start);
			start.addChildren(start, builder, ctx.random());

			// Pending children are expanded in random order. Each expansion may add more children,
			// and the loop runs until none remain.
			List<StructurePiece> pending = start.pendingChildren;
			while (!pending.isEmpty()) {
				int index = ctx.random().nextInt(pending.size());
				StructurePiece piece = pending.remove(index);
				piece.addChildren(start, builder, ctx.random());
			}

			// The move happens on every attempt, because each attempt builds a fresh stack at the
			// generator's own height.
			moveTopTo(builder, top);
		} while (builder.isEmpty() || start.portalRoomPiece == null);
	}

	/**
	 * Moves the stack vertically so its top sits at {@code top}, but never lets its
	 * bottom drop below {@link #minY}.
	 */
	private void moveTopTo(StructurePiecesBuilder builder, int top) {
		BoundingBox box = builder.getBoundingBox();
		// Clamping to minY overrides the requested top, so the top may end up higher than asked.
		// For example, with top -580, a box spanning y 10..40 and minY -600, the offset of -620
		// would put the bottom at -610, so the offset becomes -610 and the top ends at -570.
		int offset = top - box.maxY();
		if (box.minY() + offset < minY) {
			offset = minY - box.minY();
		}
		builder.offsetPiecesVertically(offset);
	}

	@Override
	public StructureType<?> type() {
		return OceaniaWorldgenStructures.FLOOR_STRONGHOLD;
	}
}
