// Stand-in for Minecraft's SoundSource (Minecraft is not served here): only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    HOSTILE,
    NEUTRAL
}
