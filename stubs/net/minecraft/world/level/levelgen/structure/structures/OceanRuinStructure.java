// Stand-in for Minecraft's OceanRuinStructure (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

public class OceanRuinStructure {
}
