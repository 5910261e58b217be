// Stand-in for Minecraft's PlacedFeature (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
