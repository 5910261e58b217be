// Stand-in for Minecraft's ClockManager (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.clock;

public class ClockManager {
}
