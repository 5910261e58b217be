// Stand-in for Minecraft's BlockColors (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.color.block;

public class BlockColors {
}
