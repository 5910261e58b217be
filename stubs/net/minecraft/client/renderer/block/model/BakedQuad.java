// Stand-in for Minecraft's BakedQuad (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;

public record BakedQuad(MaterialInfo materialInfo) {
    public record MaterialInfo(ChunkSectionLayer layer) {
    }
}
