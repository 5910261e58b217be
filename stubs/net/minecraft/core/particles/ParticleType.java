// Stand-in for Minecraft's ParticleType (Minecraft is not served here): only what the mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
