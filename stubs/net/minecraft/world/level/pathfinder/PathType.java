// Stand-in for Minecraft's PathType (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    OPEN,
    WALKABLE,
    BLOCKED,
    WATER
}
