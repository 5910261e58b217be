package com.syvemex.debug;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.Permissions;

/**
 * Gate for commands that are only there to help someone building the mod.
 */
public final class DebugCommands
{
    private DebugCommands() {}

    /**
     * Whether we run in a development environment.
     */
    public static boolean inDevelopment()
    {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    /**
     * Whether the source has gamemaster permission and we run either in a
     * development environment or on a dedicated server.
     */
    public static boolean visibleTo(CommandSourceStack source)
    {
        // The permission check comes first. Without gamemaster permission the command stays hidden
        // in every environment.
        if (!source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) return false;
        // On an integrated server outside development, the command stays hidden even from
        // gamemasters.
        return inDevelopment() || source.getServer().isDedicatedServer();
    }
}
