// Stand-in for Minecraft's Packet (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
