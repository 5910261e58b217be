// Stand-in for Minecraft's WorldGenLevel (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
