// Stand-in for Minecraft's FlatLevelSource (Minecraft is not served here): the flat generator of the stand-in start.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class FlatLevelSource extends ChunkGenerator {
    private final int minY;
    private final BlockState[] layers;

    public FlatLevelSource(int minY, BlockState[] layers, Holder<Biome> biome) {
        super(new FixedBiomeSource(biome));
        this.minY = minY;
        this.layers = layers.clone();
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        return new NoiseColumn(minY, layers);
    }

    @Override
    public int getMinY() {
        return minY;
    }

    /**
     * Taken here from the topmost layer that holds fluid, or minY if none does, unlike Minecraft's
     * flat generator, which always returns -63.
     */
    @Override
    public int getSeaLevel() {
        for (int i = layers.length - 1; i >= 0; i--) {
            if (!layers[i].getFluidState().isEmpty()) {
                return minY + i + 1;
            }
        }
        return minY;
    }
}
