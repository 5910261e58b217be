// Stand-in for Fabric API's ServerPlayNetworking (Fabric API is not served here): only what the mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    /**
     * Until setClientBridge is called, send drops every payload, unlike Fabric API, which sends it
     * over the player's connection.
     */
    private static volatile BiConsumer<ServerPlayer, CustomPacketPayload> toClient = (player, payload) -> { };

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        toClient.accept(player, payload);
    }

    public static void setClientBridge(BiConsumer<ServerPlayer, CustomPacketPayload> bridge) {
        toClient = bridge;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean deliver(ServerPlayer player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler == null) {
            return false;
        }
        MinecraftServer server = player.level().getServer();
        Context context = () -> player;
        if (server != null && !server.isSameThread()) {
            server.execute(() -> handler.receive(payload, context));
        } else {
            handler.receive(payload, context);
        }
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();
    }
}
