// Stand-in for Minecraft's StructurePlacement (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
}
