// Stand-in for Minecraft's BlockAndTintGetter (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}
