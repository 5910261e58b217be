// Stand-in for Minecraft's BlockEntityRenderState (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
}
