// Stand-in for Minecraft's ServerLevelData (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends WritableLevelData {
    void setGameTime(long gameTime);

    void setDayTime(long dayTime);

    void setRaining(boolean raining);

    void setThundering(boolean thundering);
}
