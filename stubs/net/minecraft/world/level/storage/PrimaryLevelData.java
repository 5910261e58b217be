// Stand-in for Minecraft's PrimaryLevelData (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Lifecycle;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public class PrimaryLevelData implements ServerLevelData, WorldData {
    private RespawnData respawnData = RespawnData.of(Level.OVERWORLD, BlockPos.ZERO, 0.0F, 0.0F);
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    /**
     * Fixed at normal; the game's PrimaryLevelData can change difficulty, but this stub has no
     * setter.
     */
    private Difficulty difficulty = Difficulty.NORMAL;

    @Override
    public RespawnData getRespawnData() {
        return respawnData;
    }

    @Override
    public void setSpawn(RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public long getDayTime() {
        return dayTime;
    }

    @Override
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public boolean isRaining() {
        return raining;
    }

    @Override
    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    @Override
    public boolean isThundering() {
        return thundering;
    }

    @Override
    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    @Override
    public Difficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public Lifecycle worldGenSettingsLifecycle() {
        // Always stable here; the game reports its world generation settings' lifecycle.
        return Lifecycle.stable();
    }
}
