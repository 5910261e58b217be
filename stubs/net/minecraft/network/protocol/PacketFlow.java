// Stand-in for Minecraft's PacketFlow (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
