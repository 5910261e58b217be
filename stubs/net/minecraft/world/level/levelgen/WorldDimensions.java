// Stand-in for Minecraft's WorldDimensions (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

public class WorldDimensions {
}
