// Stand-in for Minecraft's ParticleTypes (Minecraft is not served here): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ParticleTypes {
    public static final SimpleParticleType SPLASH = simple("splash");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    /**
     * BLOCK is a bare ParticleType without codecs, unlike Minecraft's, which encodes the block
     * state it carries.
     */
    public static final ParticleType<BlockParticleOption> BLOCK = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            Identifier.withDefaultNamespace("block"), new ParticleType<BlockParticleOption>() {
            });

    private static SimpleParticleType simple(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), new SimpleParticleType(false));
    }
}
