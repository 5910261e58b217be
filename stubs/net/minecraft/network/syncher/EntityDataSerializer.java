// Stand-in for Minecraft's EntityDataSerializer (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
