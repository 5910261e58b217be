// Stand-in for Minecraft's MobEffect (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
}
