// Stand-in for Minecraft's ParticleStatus (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL,
    DECREASED,
    MINIMAL
}
