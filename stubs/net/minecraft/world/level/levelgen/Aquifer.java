// Stand-in for Minecraft's Aquifer (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.densityfunction.DensitySampler;

public interface Aquifer {
    BlockState computeSubstance(int x, int y, int z, double density);

    interface FluidPicker {
        FluidStatus computeFluid(int x, int y, int z);
    }

    record FluidStatus(int fluidLevel, BlockState fluidType) {
        public BlockState at(int y) {
            return y < this.fluidLevel ? this.fluidType : Blocks.AIR.defaultBlockState();
        }
    }

    class NoiseBasedAquifer implements Aquifer {
        private final FluidPicker globalFluidPicker;
        private final DensitySampler.Bound lavaNoise;
        private final int skipSamplingAboveY;
        private boolean shouldScheduleFluidUpdate;

        NoiseBasedAquifer(FluidPicker globalFluidPicker, DensitySampler.Bound lavaNoise, int skipSamplingAboveY) {
            this.globalFluidPicker = globalFluidPicker;
            this.lavaNoise = lavaNoise;
            this.skipSamplingAboveY = skipSamplingAboveY;
        }

        @Override
        public BlockState computeSubstance(int x, int y, int z, double density) {
            if (density > 0.0) {
                return null;
            }
            FluidStatus global = this.globalFluidPicker.computeFluid(x, y, z);
            if (y > this.skipSamplingAboveY) {
                return global.at(y);
            }
            BlockState fluid = computeFluidType(x, y, z, global, global.fluidLevel());
            return y < global.fluidLevel() ? fluid : Blocks.AIR.defaultBlockState();
        }

        /**
         * Always gives the global fluid type and ignores the position, height and lavaNoise,
         * unlike Minecraft, where lava noise can turn deep aquifer fluid into lava.
         */
        private BlockState computeFluidType(int x, int y, int z, FluidStatus global, int height) {
            return global.fluidType();
        }
    }
}
