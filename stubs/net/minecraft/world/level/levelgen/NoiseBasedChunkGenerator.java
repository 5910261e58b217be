// Stand-in for Minecraft's NoiseBasedChunkGenerator (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;
    private final Supplier<Aquifer.FluidPicker> globalFluidPicker;

    // Its lambda comes first in the class, so javac names it lambda$applyCarvingMask$0.
    private static Function<BlockPos, BlockState> applyCarvingMask(Aquifer aquifer) {
        return pos -> aquifer.computeSubstance(pos.getX(), pos.getY(), pos.getZ(), 0.0);
    }

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
        // Every height gets sea level and the default fluid, unlike Minecraft, which also puts a
        // lava layer in the lowest levels.
        this.globalFluidPicker = () -> (x, y, z) -> new Aquifer.FluidStatus(getSeaLevel(),
                this.settings.value().defaultFluid());
    }

    public boolean stable(ResourceKey<NoiseGeneratorSettings> key) {
        return this.settings.is(key);
    }

    @Override
    public int getSeaLevel() {
        return this.settings.value().seaLevel();
    }

    private Aquifer.FluidPicker createNoiseChunk(RandomState randomState) {
        return this.globalFluidPicker.get();
    }

    private BlockState iterateNoiseColumn(int x, int y, int z, RandomState randomState) {
        // Gives only fluid or air and never a solid block, unlike Minecraft, which samples noise
        // density for the column.
        return this.globalFluidPicker.get().computeFluid(x, y, z).at(y);
    }
}
