// Stand-in for Minecraft's SoundEngine (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    public PlayResult play(SoundInstance sound) {
        return PlayResult.NOT_STARTED;
    }

    public enum PlayResult {
        STARTED,
        STARTED_SILENTLY,
        NOT_STARTED
    }
}
