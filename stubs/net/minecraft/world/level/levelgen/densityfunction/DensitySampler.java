// Stand-in for Minecraft's DensitySampler (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.densityfunction;

public interface DensitySampler {
    void sampleVolume(SamplerContext context, DensityBuffer output, DensityVolume volume);

    float sampleValue(SamplerContext context, int blockX, int blockY, int blockZ);

    record Bound(DensitySampler sampler, SamplerContext context) {
        public float sampleValue(int blockX, int blockY, int blockZ) {
            return this.sampler.sampleValue(this.context, blockX, blockY, blockZ);
        }
    }
}
