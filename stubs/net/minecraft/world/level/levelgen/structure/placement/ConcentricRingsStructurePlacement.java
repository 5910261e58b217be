// Stand-in for Minecraft's ConcentricRingsStructurePlacement (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.placement;

public class ConcentricRingsStructurePlacement extends StructurePlacement {
}
