// Stand-in for Minecraft's DimensionType (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
    private static final int MIN_Y = -2032;
    public static final int WAY_BELOW_MIN_Y = MIN_Y << 4;
}
