// Stand-in for Minecraft's ExplosionParticleInfo (Minecraft is not served here): only what the mod calls.
package net.minecraft.core.particles;

public class ExplosionParticleInfo {
}
