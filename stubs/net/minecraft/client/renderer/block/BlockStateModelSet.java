// Stand-in for Minecraft's BlockStateModelSet (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private static final BlockStateModel MISSING = new BlockStateModel() {
    };

    public BlockStateModel get(BlockState state) {
        return MISSING;
    }
}
