// Stand-in for Minecraft's ExplosionDamageCalculator (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
