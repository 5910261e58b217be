// Stand-in for Minecraft's PacketListener (Minecraft is not served here): only what the mod calls.
package net.minecraft.network;

public interface PacketListener {
}
