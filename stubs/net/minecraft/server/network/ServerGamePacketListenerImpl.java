// Stand-in for Minecraft's ServerGamePacketListenerImpl (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.network;

import io.netty.channel.ChannelFutureListener;
import java.util.Set;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final MinecraftServer server;
    private final Connection connection;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player,
            CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
    }

    public void send(Packet<?> packet) {
        send(packet, null);
    }

    public void send(Packet<?> packet, ChannelFutureListener listener) {
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.snapTo(x, y, z, yRot, xRot);
    }

    public void teleport(PositionMoveRotation target, Set<Relative> relatives) {
        Vec3 pos = target.position();
        double x = relatives.contains(Relative.X) ? player.getX() + pos.x : pos.x;
        double y = relatives.contains(Relative.Y) ? player.getY() + pos.y : pos.y;
        double z = relatives.contains(Relative.Z) ? player.getZ() + pos.z : pos.z;
        float yRot = relatives.contains(Relative.Y_ROT) ? player.getYRot() + target.yRot() : target.yRot();
        float xRot = relatives.contains(Relative.X_ROT) ? player.getXRot() + target.xRot() : target.xRot();
        player.snapTo(x, y, z, yRot, xRot);
    }
}
