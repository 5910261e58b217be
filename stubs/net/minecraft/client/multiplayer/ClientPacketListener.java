// Stand-in for Minecraft's ClientPacketListener (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ClientSuggestionProvider suggestionsProvider;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.suggestionsProvider = new ClientSuggestionProvider(minecraft);
    }

    /**
     * Client commands run at once, and others run on the integrated server as the local player,
     * while Minecraft sends a command packet and has no server shortcut.
     */
    public void sendCommand(String command) {
        CommandDispatcher<FabricClientCommandSource> dispatcher = ClientCommands.getActiveDispatcher();
        String root = command.split(" ", 2)[0];
        if (dispatcher != null && dispatcher.getRoot().getChild(root) != null) {
            try {
                dispatcher.execute(command, suggestionsProvider);
            } catch (CommandSyntaxException e) {
                suggestionsProvider.sendError(Component.literal(e.getMessage()));
            }
            return;
        }
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null || minecraft.player == null) {
            return;
        }
        UUID id = minecraft.player.getUUID();
        server.execute(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
            }
        });
    }

    /**
     * Not in Minecraft: reaches the local player's server-side connection directly, or gives null
     * outside single player.
     */
    public ServerGamePacketListenerImpl server() {
        IntegratedServer server = minecraft.getSingleplayerServer();
        ServerPlayer player = server == null || minecraft.player == null ? null
                : server.getPlayerList().getPlayer(minecraft.player.getUUID());
        return player == null ? null : player.connection;
    }

    /**
     * Unlike Minecraft's handlers, no check is made that the call runs on the client thread.
     */
    public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
        LocalPlayer player = minecraft.player;
        player.teleportSetPosition(packet.change(), packet.relatives());
        player.setDeltaMovement(packet.change().deltaMovement());
    }

    public void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) {
        Entity entity = minecraft.level.getEntity(packet.id());
        if (entity != null) {
            entity.setDeltaMovement(packet.movement());
        }
    }

    public void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet) {
        minecraft.player.getInventory().setItem(packet.slot(), packet.contents());
    }

    public void handleSetEntityPassengersPacket(ClientboundSetPassengersPacket packet) {
        Entity vehicle = minecraft.level.getEntity(packet.getVehicle());
        LocalPlayer player = minecraft.player;
        if (vehicle == null) {
            return;
        }
        for (int id : packet.getPassengers()) {
            if (id == player.getId()) {
                player.startRiding(vehicle, true, false);
                return;
            }
        }
        if (player.getVehicle() == vehicle) {
            player.stopRiding();
        }
    }
}
