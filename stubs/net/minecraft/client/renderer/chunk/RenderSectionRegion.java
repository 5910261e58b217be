// Stand-in for Minecraft's RenderSectionRegion (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.chunk;

import net.minecraft.client.renderer.block.BlockAndTintGetter;

public abstract class RenderSectionRegion implements BlockAndTintGetter {
}
