// Stand-in for Minecraft's TeleportCommand (Minecraft is not served here): `tp`, which the mod issues.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class TeleportCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("tp")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("arguments", StringArgumentType.greedyString())
                        .executes(context -> teleport(context.getSource(),
                                StringArgumentType.getString(context, "arguments").trim().split("\\s+")))));
    }

    private static int teleport(CommandSourceStack source, String[] parts) throws CommandSyntaxException {
        if (parts.length != 4) {
            throw new CommandSyntaxException("Expected <targets> <x> <y> <z>");
        }
        List<Entity> targets = targets(source, parts[0]);
        Vec3 origin = source.getPosition();
        double x = coordinate(parts[1], origin.x, true);
        double y = coordinate(parts[2], origin.y, false);
        double z = coordinate(parts[3], origin.z, true);
        for (Entity target : targets) {
            if (target instanceof ServerPlayer player) {
                player.teleportTo(source.getLevel(), x, y, z, Set.of(), player.getYRot(), player.getXRot(), true);
            } else {
                // Other entities move within their current level; Minecraft's command moves them
                // to the source's level too.
                target.snapTo(x, y, z, target.getYRot(), target.getXRot());
            }
        }
        String where = String.format(Locale.ROOT, "%f, %f, %f", x, y, z);
        String who = targets.size() == 1 ? targets.get(0).getName().getString() : targets.size() + " entities";
        source.sendSuccess(() -> Component.literal("Teleported " + who + " to " + where), true);
        return targets.size();
    }

    static List<Entity> targets(CommandSourceStack source, String selector) throws CommandSyntaxException {
        List<Entity> found = new ArrayList<>();
        if (selector.equals("@a")) {
            found.addAll(source.getServer().getPlayerList().getPlayers());
        } else if (selector.equals("@s")) {
            if (source.getEntity() != null) {
                found.add(source.getEntity());
            }
        } else if (selector.startsWith("@")) {
            throw new CommandSyntaxException("Unknown selector type '" + selector + "'");
        } else {
            for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                if (player.getGameProfile().name().equalsIgnoreCase(selector)) {
                    found.add(player);
                }
            }
        }
        if (found.isEmpty()) {
            throw new CommandSyntaxException(selector.startsWith("@") ? "No entity was found" : "No player was found");
        }
        return found;
    }

    static double coordinate(String text, double origin, boolean centre) throws CommandSyntaxException {
        // Local ^ coordinates are not understood and fail as invalid numbers.
        boolean relative = text.startsWith("~");
        String number = relative ? text.substring(1) : text;
        try {
            double value = number.isEmpty() ? 0.0 : Double.parseDouble(number);
            if (relative) {
                return origin + value;
            }
            return centre && !number.contains(".") ? value + 0.5 : value;
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid coordinate: " + text);
        }
    }
}
