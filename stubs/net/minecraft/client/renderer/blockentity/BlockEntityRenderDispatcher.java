// Stand-in for Minecraft's BlockEntityRenderDispatcher (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    public <E extends BlockEntity, S extends BlockEntityRenderState> BlockEntityRenderer<E, S> getRenderer(E blockEntity) {
        return null;
    }

    public <S extends BlockEntityRenderState> BlockEntityRenderer<?, S> getRenderer(S state) {
        return null;
    }
}
