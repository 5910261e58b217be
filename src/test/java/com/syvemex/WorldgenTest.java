/*
 * Tests the mod's worldgen pieces, each checked on its own against the shared server's overworld
 * and its RandomState. The fluid picker gives sea above the floor, lava below its ceiling and the
 * vanilla status under the floor, and the DRY flag turns the sea to air. The vent and magma
 * features are placed in the overworld, then the blocks they leave and the bubble sources they
 * record are checked. Wreck siting runs on a sloped generator built in place, and the field
 * density function is checked against OceanFields sampled directly.
 */
package com.syvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.syvemex.worldgen.BubbleSources;
import com.syvemex.worldgen.OceaniaFluidPicker;
import com.syvemex.worldgen.WreckSiting;
import com.syvemex.worldgen.field.FieldFunction;
import com.syvemex.worldgen.field.OceanFields;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.densityfunction.DensityFunction;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.junit.jupiter.api.Test;

/** Worldgen types, features and fields. */
class WorldgenTest {
    private static Feature feature(String id) {
        // Decodes the registered feature from an empty JSON object, so its codec's defaults apply;
        // getOrThrow throws if the parse fails.
        return BuiltInRegistries.FEATURE_TYPE.getValue(Oceania.id(id)).codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{}")).getOrThrow();
    }

    @Test
    void fluidPickerGivesTheSeaAboveTheFloorLavaDeepBelowAndAirWhenDry() {
        RandomState randomState = StandIn.server().overworld().getChunkSource().randomState();
        Aquifer.FluidStatus vanillaStatus = new Aquifer.FluidStatus(-10, Blocks.WATER.defaultBlockState());
        // The wrapped picker returns the same vanilla status everywhere, so it is easy to tell its
        // answers apart from the mod's.
        OceaniaFluidPicker picker = OceaniaFluidPicker.create((x, y, z) -> vanillaStatus,
                new NoiseGeneratorSettings(Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), 63),
                randomState);
        // The floor height is rounded up to whole blocks.
        int floor = (int) Math.ceil(picker.floorAt(1000, 1000));
        assertTrue(floor < 40 && floor > OceanFields.LAVA_SEA_CEILING, "open sea over (1000, 1000)");
        // One block above the floor is sea, whose water reaches y 62.
        Aquifer.FluidStatus sea = picker.computeFluid(1000, floor + 1, 1000);
        assertTrue(picker.isSea(sea));
        assertEquals(Blocks.WATER.defaultBlockState(), sea.at(62));
        assertEquals(Blocks.LAVA.defaultBlockState(), picker.computeFluid(1000, (int) OceanFields.LAVA_SEA_CEILING - 1, 1000)
                .fluidType());
        // Under the floor the picker passes through the wrapped picker's status unchanged.
        assertSame(vanillaStatus, picker.computeFluid(1000, floor - 1, 1000));
        try {
            // DRY is a static flag, so it is reset in finally to keep other tests unaffected.
            OceaniaFluidPicker.DRY = true;
            Aquifer.FluidStatus dry = picker.computeFluid(1000, floor + 1, 1000);
            assertTrue(picker.isSea(dry));
            assertTrue(dry.at(62).isAir());
        } finally {
            OceaniaFluidPicker.DRY = false;
        }
    }

    @Test
    void ventAndMagmaPlaceTheirBlocksAndRecordTheirBubbleSources() {
        ServerLevel level = StandIn.server().overworld();
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        BlockPos base = new BlockPos(4000, 40, 4000);
        // The flat world's stone ends at y 40, so the vent starts at y 41 on the stone's top.
        assertTrue(feature("vent").place(level, generator, RandomSource.create(1), base.above()));
        assertTrue(level.getBlockState(base).is(Blocks.SOUL_SAND) || level.getBlockState(base).is(Blocks.MAGMA_BLOCK));
        assertTrue(BubbleSources.isGenerated(level, base));
        assertTrue(level.getBlockState(base.above()).is(Blocks.BUBBLE_COLUMN));
        assertTrue(level.getBlockState(base.offset(1, 1, 0)).isSolid(), "the chimney wall beside the throat");
        BlockPos.MutableBlockPos top = base.above().mutable();
        while (level.getBlockState(top).is(Blocks.BUBBLE_COLUMN)) top.move(0, 1, 0);
        assertTrue(level.getBlockState(top).is(Blocks.WATER), "the column stops short of the surface");
        BlockPos middle = base.above((top.getY() - base.getY()) / 2);
        // As after a block set into the column is broken: the column above it has turned to water.
        for (int y = middle.getY() + 1; y < top.getY(); y++) {
            // UPDATE_CLIENTS sends no neighbour updates, so setting these waters does not rebuild
            // the column.
            level.setBlock(middle.atY(y), Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // The column is rebuilt from the middle, as a block update there would do.
        BubbleColumnBlock.updateColumn(Blocks.BUBBLE_COLUMN, level, middle, level.getBlockState(middle),
                level.getBlockState(middle.below()));
        assertTrue(level.getBlockState(top.below()).is(Blocks.BUBBLE_COLUMN));
        assertTrue(level.getBlockState(top).is(Blocks.WATER), "an update partway up keeps the column's reach");
        // y 70 is above the sea, so there is no water to place a vent in.
        assertFalse(feature("vent").place(level, generator, RandomSource.create(1), new BlockPos(4100, 70, 4100)),
                "no vent without water over a solid base");

        BlockPos origin = new BlockPos(4200, 45, 4200);
        assertTrue(feature("underwater_magma").place(level, generator, RandomSource.create(2), origin));
        // Checks the 5 by 5 of floor blocks at y 40 under the origin: a block is magma exactly
        // when a bubble source is recorded for it.
        int magma = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos floor = new BlockPos(4200 + dx, 40, 4200 + dz);
                boolean turned = level.getBlockState(floor).is(Blocks.MAGMA_BLOCK);
                assertEquals(turned, BubbleSources.isGenerated(level, floor));
                if (turned) {
                    magma++;
                    assertTrue(level.getBlockState(floor.above()).is(Blocks.BUBBLE_COLUMN));
                }
            }
        }
        assertTrue(magma > 0);
    }

    @Test
    void wreckSitingMeasuresTheSpreadOfASlopedFloor() {
        // Rock rises one block every two along x: columns 0..15 top out at 30..37.
        ChunkGenerator sloped = new ChunkGenerator() {
            @Override
            public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
                // The array runs from the min y up to 30 + floorDiv(x, 2), so the rock's top is at
                // that height.
                BlockState[] column = new BlockState[30 + Math.floorDiv(x, 2) - height.getMinY() + 1];
                Arrays.fill(column, Blocks.STONE.defaultBlockState());
                return new NoiseColumn(height.getMinY(), column);
            }
        };
        // Chunk 0,0 puts the site's columns at x 0 upward; the parts of the context this test does
        // not need are null.
        Structure.GenerationContext ctx = new Structure.GenerationContext(null, sloped, null, null, null, null, 0L,
                new ChunkPos(0, 0), StandIn.server().overworld(), biome -> true);
        // Tops of 30..37 over x 0..15 give a spread of 7; over x 0..7 they run 30..33, a spread of
        // 3.
        assertEquals(7, WreckSiting.floorSpread(ctx, 16));
        assertEquals(3, WreckSiting.floorSpread(ctx, 8));
    }

    @Test
    void fieldDecodedThroughItsRegisteredCodecAgreesWithOceanFields() {
        OceanFields fields = FieldFunction.fields(StandIn.server().overworld().getChunkSource().randomState());
        // Decoded from JSON through the registered type's codec, with the output set to the floor.
        DensityFunction floor = BuiltInRegistries.DENSITY_FUNCTION_TYPE.getValue(FieldFunction.TYPE_ID).codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{\"output\":\"floor\"}")).getOrThrow();
        // The world's random as RandomState holds it, so the density function and the fluid
        // picker read one set of fields.
        long seed = StandIn.server().overworld().getSeed();
        DensitySampler sampler = floor.compileSampler(id -> new XoroshiroRandomSource(seed).forkPositional()
                .fromHashOf(id));
        for (int[] at : new int[][] {{1000, 1000}, {1300, 700}, {600, 1500}}) {
            // The value is compared for exact equality after the cast to float; y is 0 because the
            // floor depends only on x and z.
            assertEquals((float) fields.floorAt(at[0], at[1]), sampler.sampleValue(null, at[0], 0, at[1]));
        }
    }
}
