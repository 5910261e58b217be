// Stand-in for Minecraft's GiveCommand (Minecraft is not served here): `give`, the way a player gets the mod's items.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GiveCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("give")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("arguments", StringArgumentType.greedyString())
                        .executes(context -> give(context.getSource(),
                                StringArgumentType.getString(context, "arguments").trim().split("\\s+")))));
    }

    private static int give(CommandSourceStack source, String[] parts) throws CommandSyntaxException {
        if (parts.length != 2 && parts.length != 3) {
            throw new CommandSyntaxException("Expected <targets> <item> [<count>] (the stand-in reads no components)");
        }
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity target : TeleportCommand.targets(source, parts[0])) {
            if (target instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        Identifier id = Identifier.tryParse(parts[1]);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null) {
            throw new CommandSyntaxException("Unknown item '" + (id == null ? parts[1] : id) + "'");
        }
        // No upper bound is checked here; Minecraft rejects a count above 100 full stacks.
        int count = parts.length == 3 ? IntegerArgumentType.integer(1).parse(new StringReader(parts[2])) : 1;
        int maxStackSize = new ItemStack(item).getMaxStackSize();
        for (ServerPlayer player : players) {
            for (int left = count; left > 0; left -= maxStackSize) {
                ItemStack stack = new ItemStack(item, Math.min(left, maxStackSize));
                if (!player.getInventory().add(stack)) {
                    // Overflow is dropped as a plain item entity at the player's feet; Minecraft
                    // drops it through the player, with no pickup delay and the player as owner.
                    player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(),
                            player.getZ(), stack));
                }
            }
        }
        String who = players.size() == 1 ? players.get(0).getName().getString() : players.size() + " players";
        source.sendSuccess(() -> Component.literal("Gave " + count + " [" + item + "] to " + who), true);
        return players.size();
    }
}
