// Stand-in for Minecraft's ClientPacketListener (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ClientSuggestionProvider suggestionsProvider;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.suggestionsProvider = new ClientSuggestionProvider(minecraft);
    }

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
}
