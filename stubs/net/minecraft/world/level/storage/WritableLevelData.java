// Stand-in for Minecraft's WritableLevelData (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.storage;

public interface WritableLevelData extends LevelData {
    void setSpawn(RespawnData respawnData);
}
