// Stand-in for Minecraft's SoundType (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only place and hit sounds, while Minecraft's SoundType also has break, step and fall
 * sounds.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, "stone");
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, "wood");

    private final float volume;
    private final float pitch;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;

    private SoundType(float volume, float pitch, String name) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + ".place"));
        this.hitSound = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + ".hit"));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }
}
