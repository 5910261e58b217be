// Stand-in for Minecraft's BlockStateModel (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.block.model;

public interface BlockStateModel {
}
