// Stand-in for Minecraft's BiomeColors (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer;

public class BiomeColors {
}
