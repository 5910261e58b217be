// Stand-in for Minecraft's WorldBorder (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.border;

public class WorldBorder {
}
