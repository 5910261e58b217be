package com.syvemex.client;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.syvemex.StandIn;
import com.terraformersmc.modmenu.ModMenu;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The client fixture: the client and modmenu entrypoints called once per JVM as KnotClient calls
 * them, and the stand-in client in world "test" (flat ocean, seed 12345) on its integrated server,
 * as a local player "Tester". The tests tick it.
 */
final class ClientStandIn {
    private static Minecraft minecraft;

    private ClientStandIn() {}

    static synchronized Minecraft client() {
        if (minecraft != null) return minecraft;
        StandIn.mod();
        // /biolum and /rain exist only in development; ClientSmoke reads its tour at init, and with
        // one it also polls its command file.
        System.setProperty("fabric.development", "true");
        System.setProperty("oceania.client.smoke", "log client tests");
        try {
            Knot.invoke("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        } finally {
            System.clearProperty("fabric.development");
            System.clearProperty("oceania.client.smoke");
        }
        Knot.invokeByMod("modmenu", ModMenuApi.class,
                (modId, api) -> ModMenu.addConfigScreenFactory(modId, api.getModConfigScreenFactory()));
        try {
            Path world = Files.createDirectories(StandIn.DIR.resolve("saves/test"));
            Files.writeString(world.resolve("server.properties"), "level-seed=12345\nlevel-type=minecraft:flat\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        minecraft = Main.start(StandIn.DIR.toFile());
        Main.openWorld(minecraft, "test", "Tester");
        // The first tick lets ClientSmoke empty its command file, so later appends are read.
        Main.tick(minecraft);
        return minecraft;
    }

    static void tick(int ticks) {
        Minecraft mc = client();
        for (int i = 0; i < ticks; i++) Main.tick(mc);
    }

    /** Runs a client command from the chat's source; returns the lines it reported. */
    static List<String> command(String line) throws CommandSyntaxException {
        Minecraft mc = client();
        List<String> out = new ArrayList<>();
        ClientCommands.getActiveDispatcher().execute(line, new FabricClientCommandSource() {
            @Override
            public void sendFeedback(Component message) {
                out.add(message.getString());
            }

            @Override
            public void sendError(Component message) {
                out.add(message.getString());
            }

            @Override
            public Minecraft getClient() {
                return mc;
            }

            @Override
            public LocalPlayer getPlayer() {
                return mc.player;
            }

            @Override
            public ClientLevel getWorld() {
                return mc.level;
            }
        });
        return out;
    }
}
