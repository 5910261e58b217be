// Stand-in for Minecraft's BiomeColors (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

public class BiomeColors {
    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return 0x3F76E4;
    }
}
