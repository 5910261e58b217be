// Stand-in for Minecraft's IntegratedServer (Minecraft is not served here): the server of the stand-in client start.
package net.minecraft.client.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServerProperties;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;

import org.slf4j.Logger;

public class IntegratedServer extends MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    public IntegratedServer(RegistryAccess registryAccess, WorldData worldData, Path serverDirectory) {
        super(registryAccess, worldData, serverDirectory);
    }

    /**
     * Builds the world on the caller's thread and fires the started event before returning, where
     * Minecraft runs the integrated server on its own thread.
     */
    public static IntegratedServer start(Path gameDirectory, String worldName) {
        Path worldDirectory = gameDirectory.resolve("saves").resolve(worldName);
        try {
            Files.createDirectories(worldDirectory);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DedicatedServerProperties settings = DedicatedServerProperties.fromFile(
                worldDirectory.resolve("server.properties"));
        PrimaryLevelData levelData = new PrimaryLevelData();
        IntegratedServer server = new IntegratedServer(
                RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY), levelData, gameDirectory);
        LOGGER.info("Starting integrated minecraft server version 26.3 (stand-in), world \"{}\"", worldName);
        server.registerCommands(Commands.CommandSelection.INTEGRATED);
        server.createLevels(levelData, settings.levelSeed, settings.layers, settings.biome);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    /**
     * Sends system messages to the given chat consumer instead of over a network connection.
     */
    public ServerPlayer placeLocalPlayer(GameProfile profile, Consumer<Component> chat) {
        ServerPlayer player = new ServerPlayer(this, overworld(), profile, ClientInformation.createDefault()) {
            @Override
            public void sendSystemMessage(Component message) {
                chat.accept(message);
            }
        };
        placeNewPlayer(player);
        return player;
    }
}
