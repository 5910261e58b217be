// Stand-in for Minecraft's ClientGamePacketListener (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
