// Stand-in for Minecraft's DeltaTracker (Minecraft is not served here): only what the mod calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
