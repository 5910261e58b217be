// Stand-in for Minecraft's ChunkSectionLayer (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID,
    CUTOUT,
    TRANSLUCENT
}
