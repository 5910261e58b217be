// Stand-in for Minecraft's ShipwreckStructure (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

public class ShipwreckStructure {
}
