// Stand-in for Minecraft's ModelBlockRenderer (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    public ModelBlockRenderer(boolean ambientOcclusion, boolean cull, BlockColors blockColors) {
    }

    public static boolean forceOpaque(boolean cutoutLeaves, BlockState state) {
        return false;
    }

    /**
     * Emits no quads here, where Minecraft tessellates the model into the output.
     */
    public void tesselateBlock(BlockQuadOutput output, float x, float y, float z, BlockAndTintGetter level,
            BlockPos pos, BlockState state, BlockStateModel model, long seed) {
    }
}
