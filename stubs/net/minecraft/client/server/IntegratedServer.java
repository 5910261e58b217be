// Stand-in for Minecraft's IntegratedServer (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(RegistryAccess registryAccess, WorldData worldData, Path serverDirectory) {
        super(registryAccess, worldData, serverDirectory);
    }
}
