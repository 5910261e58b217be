// Stand-in for Minecraft's LevelLightEngine (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
