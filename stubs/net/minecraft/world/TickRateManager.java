// Stand-in for Minecraft's TickRateManager (Minecraft is not served here): only what the mod calls.
package net.minecraft.world;

public class TickRateManager {
}
