// Stand-in for Minecraft's SummonCommand (Minecraft is not served here): `summon`, which the mod issues.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class SummonCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("summon")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("arguments", StringArgumentType.greedyString())
                        .executes(context -> summon(context.getSource(),
                                StringArgumentType.getString(context, "arguments").trim().split("\\s+")))));
    }

    private static int summon(CommandSourceStack source, String[] parts) throws CommandSyntaxException {
        if (parts.length != 1 && parts.length != 4) {
            throw new CommandSyntaxException("Expected <entity> [<x> <y> <z>] (the stand-in reads no NBT)");
        }
        Identifier id = Identifier.tryParse(parts[0]);
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) {
            throw new CommandSyntaxException("Unknown entity: " + parts[0]);
        }
        Vec3 origin = source.getPosition();
        Vec3 pos = parts.length == 1 ? origin : new Vec3(TeleportCommand.coordinate(parts[1], origin.x, true),
                TeleportCommand.coordinate(parts[2], origin.y, false),
                TeleportCommand.coordinate(parts[3], origin.z, true));
        // No check is made that the position lies inside the world's bounds, which Minecraft's
        // command rejects.
        ServerLevel level = source.getLevel();
        Entity entity = type.canSummon() ? type.create(level, EntitySpawnReason.COMMAND) : null;
        if (entity == null) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        entity.snapTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.COMMAND,
                    null);
        }
        if (!level.addFreshEntity(entity)) {
            throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs");
        }
        source.sendSuccess(() -> Component.literal("Summoned new " + entity.getName().getString()), true);
        return 1;
    }
}
