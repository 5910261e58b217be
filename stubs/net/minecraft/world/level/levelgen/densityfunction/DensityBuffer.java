// Stand-in for Minecraft's DensityBuffer (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.densityfunction;

import java.util.Arrays;

public final class DensityBuffer {
    private final float[] values;

    public DensityBuffer(int size) {
        this.values = new float[size];
    }

    public void setRange(int start, int length, float value) {
        Arrays.fill(this.values, start, start + length, value);
    }
}
