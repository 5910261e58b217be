// Stand-in for Minecraft's EntityDataAccessor (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
