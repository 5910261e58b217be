// Stand-in for Minecraft's TimeCommand (Minecraft is not served here): `time set`, which the mod issues.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

public class TimeCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("time")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.literal("set")
                        .then(Commands.argument("time", StringArgumentType.word())
                                .executes(context -> setTime(context.getSource(),
                                        parseTime(StringArgumentType.getString(context, "time")))))));
    }

    private static int parseTime(String text) throws CommandSyntaxException {
        switch (text) {
            case "day":
                return 1000;
            case "noon":
                return 6000;
            case "night":
                return 13000;
            case "midnight":
                return 18000;
            default:
                try {
                    // Only the t suffix is read; Minecraft also takes d (24000 ticks) and s (20
                    // ticks).
                    int ticks = Integer.parseInt(text.endsWith("t") ? text.substring(0, text.length() - 1) : text);
                    if (ticks >= 0) {
                        return ticks;
                    }
                    throw new CommandSyntaxException("Tick count must not be less than 0, found " + ticks);
                } catch (NumberFormatException e) {
                    throw new CommandSyntaxException("Invalid time: " + text);
                }
        }
    }

    private static int setTime(CommandSourceStack source, int time) {
        // Sets only the overworld; Minecraft sets the time in every level.
        source.getServer().overworld().setDayTime(time);
        source.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return time % 24000;
    }
}
