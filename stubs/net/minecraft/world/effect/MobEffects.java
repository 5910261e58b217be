// Stand-in for Minecraft's MobEffects (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers just three effects, each a bare MobEffect with no category or colour, unlike
 * Minecraft.
 */
public class MobEffects {
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision");
    public static final Holder<MobEffect> LEVITATION = register("levitation");
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing");

    private static Holder<MobEffect> register(String name) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), new MobEffect());
    }
}
