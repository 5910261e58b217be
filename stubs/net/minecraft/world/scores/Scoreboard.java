// Stand-in for Minecraft's Scoreboard (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.scores;

public class Scoreboard {
}
