// Stand-in for Minecraft's SoundInstance (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create(System.nanoTime());
    }

    Identifier getIdentifier();
}
