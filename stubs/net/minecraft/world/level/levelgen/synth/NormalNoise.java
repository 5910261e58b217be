// Stand-in for Minecraft's NormalNoise (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.synth;

public class NormalNoise {
    public static final class NoiseParameters {
    }
}
