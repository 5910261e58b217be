// Stand-in for Minecraft's ClientSuggestionProvider (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class ClientSuggestionProvider implements FabricClientCommandSource {
    private final Minecraft minecraft;

    public ClientSuggestionProvider(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Override
    public void sendFeedback(Component message) {
        // Printed to standard output, where Fabric's version shows feedback and errors in the chat
        // screen.
        System.out.println("[CHAT] " + message.getString());
    }

    @Override
    public void sendError(Component message) {
        System.out.println("[CHAT] " + message.getString());
    }

    @Override
    public Minecraft getClient() {
        return minecraft;
    }

    @Override
    public LocalPlayer getPlayer() {
        return minecraft.player;
    }

    @Override
    public ClientLevel getWorld() {
        return minecraft.level;
    }
}
