// Stand-in for Minecraft's LevelLoadListener (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.level.progress;

public interface LevelLoadListener {
}
