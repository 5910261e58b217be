/*
 * Registers the whale's song and blow sound events at class load, each using its id as the sound's
 * location. Both are variable-range events, so how far they carry depends on playback volume. The
 * empty init only forces class loading.
 */
package com.syvemex.registry;

import com.syvemex.Oceania;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

@SuppressWarnings("null")
public final class OceaniaSounds {

    public static final SoundEvent WHALE_SONG = register("entity.whale.song");
    public static final SoundEvent WHALE_BLOW = register("entity.whale.blow");

    private static SoundEvent register(String name) {
        // The same id serves as both the registry name and the sound location passed to
        // createVariableRangeEvent.
        Identifier id = Oceania.id(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    @SuppressWarnings("DataFlowIssue")
    private OceaniaSounds() {}

    public static void init() {}
}
