// Stand-in for Minecraft's SamplerContext (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.densityfunction;

public final class SamplerContext {
    public static final SamplerContext EMPTY_UNCACHED = new SamplerContext();

    private SamplerContext() {
    }
}
