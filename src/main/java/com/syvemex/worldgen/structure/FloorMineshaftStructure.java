/*
 * Structure type that builds a vanilla mineshaft layout for the chunk, then moves it down so that
 * its top lies a sampled depth under the ocean floor. findGenerationPoint first lays out the room
 * and its children. It then samples the floor at the layout's centre and four corners and rejects
 * uneven ground. Finally it computes one vertical offset and applies it to every piece. The layout
 * is generated only while FloorJigsawStructure's cavestructures switch is on.
 */
package com.syvemex.worldgen.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.IntProviders;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.MineshaftPieces;
import net.minecraft.world.level.levelgen.structure.structures.MineshaftStructure;

/** Places each mineshaft layout a sampled distance below the ocean floor. */
public final class FloorMineshaftStructure extends Structure {
    public static final MapCodec<FloorMineshaftStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(
                    settingsCodec(i),
                    MineshaftStructure.Type.CODEC.fieldOf("mineshaft_type").forGetter(s -> s.type),
                    IntProviders.codec(0, 1024).fieldOf("floor_depth").forGetter(s -> s.floorDepth),
                    Codec.INT.optionalFieldOf("min_y", -600).forGetter(s -> s.minY),
                    Codec.intRange(0, 1024).optionalFieldOf("max_floor_spread", 120)
                            .forGetter(s -> s.maxFloorSpread))
            .apply(i, FloorMineshaftStructure::new));

    private final MineshaftStructure.Type type;
    private final IntProvider floorDepth;
    /**
     * The lowest Y any piece may reach after the shift; -600 unless set.
     */
    private final int minY;
    /**
     * The largest allowed gap between the highest and lowest of the five sampled floor heights;
     * 120 unless set.
     */
    private final int maxFloorSpread;

    private FloorMineshaftStructure(
            StructureSettings settings,
            MineshaftStructure.Type type,
            IntProvider floorDepth,
            int minY,
            int maxFloorSpread) {
        super(settings);
        this.type = type;
        this.floorDepth = floorDepth;
        this.minY = minY;
        this.maxFloorSpread = maxFloorSpread;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        if (!FloorJigsawStructure.ENABLED) {
            return Optional.empty();
        }
        // Consumes one random double before the layout is built.
        ctx.random().nextDouble();

        ChunkPos chunk = ctx.chunkPos();
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        WorldgenRandom random = ctx.random();
        // The room is anchored at block offset 2, 2 inside the chunk, and addChildren grows the
        // layout from it using the same random.
        MineshaftPieces.MineShaftRoom room = new MineshaftPieces.MineShaftRoom(
                0, random, chunk.getBlockX(2), chunk.getBlockZ(2), this.type);
        builder.addPiece(room);
        room.addChildren(room, builder, random);

        BoundingBox box = builder.getBoundingBox();
        ChunkGenerator chunkGenerator = ctx.chunkGenerator();
        int lowestFloor = Integer.MAX_VALUE;
        int highestFloor = Integer.MIN_VALUE;
        // The centre uses integer division, so for minX -5 and maxX 10 the centre X is 2.
        int[][] sampleColumns = {
            { (box.minX() + box.maxX()) / 2, (box.minZ() + box.maxZ()) / 2 },
            { box.minX(), box.minZ() },
            { box.maxX(), box.minZ() },
            { box.minX(), box.maxZ() },
            { box.maxX(), box.maxZ() }
        };
        for (int[] sample : sampleColumns) {
            int floor = chunkGenerator.getFirstOccupiedHeight(
                    sample[0],
                    sample[1],
                    Heightmap.Types.OCEAN_FLOOR_WG,
                    ctx.heightAccessor(),
                    ctx.randomState());
            lowestFloor = Math.min(lowestFloor, floor);
            highestFloor = Math.max(highestFloor, floor);
        }
        // Example: floors spanning 30 to 200 give a spread of 170, which is over the default 120,
        // so the chunk gets no mineshaft.
        if (highestFloor - lowestFloor > this.maxFloorSpread) {
            return Optional.empty();
        }

        // delta moves the layout's top to target. Example: lowestFloor 20 and a depth of 30 give
        // target -10, so a box spanning Y 10 to 60 gets delta -70 and ends up spanning -60 to -10.
        int target = lowestFloor - this.floorDepth.sample(random);
        int delta = target - box.maxY();
        // If the bottom would pass min_y, the layout is rested on min_y instead. It is then
        // dropped when its top would be shallower than the smallest depth the provider can return
        // below lowestFloor.
        if (box.minY() + delta < this.minY) {
            delta = this.minY - box.minY();
            if (box.maxY() + delta > lowestFloor - this.floorDepth.minInclusive()) {
                return Optional.empty();
            }
        }
        builder.offsetPiecesVertically(delta);

        // The stub's Y is shifted by the same delta as the pieces.
        BlockPos at = new BlockPos(chunk.getMiddleBlockX(), 50 + delta, chunk.getMinBlockZ());
        return Optional.of(new GenerationStub(at, Either.right(builder)));
    }

    @Override
    public StructureType<?> type() {
        return OceaniaWorldgenStructures.FLOOR_MINESHAFT;
    }
}
