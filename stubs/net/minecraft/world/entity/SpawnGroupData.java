// Stand-in for Minecraft's SpawnGroupData (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
