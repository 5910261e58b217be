// Stand-in for Minecraft's PlayerList (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.players;

import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import org.slf4j.Logger;

public class PlayerList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();
    // The stand-in keeps no world files: a player's saved data lives as long as the server.
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        MinecraftServer server = player.level().getServer();
        CompoundTag saved = playerData.get(player.getUUID());
        if (saved != null) {
            player.load(TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(), saved));
        }
        player.connection = new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.level().addFreshEntity(player);
        LOGGER.info("{}[local] logged in with entity id {} at ({}, {}, {})", cookie.gameProfile().name(),
                player.getId(), player.getX(), player.getY(), player.getZ());
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection,
                payload -> ServerPlayNetworking.send(player, payload), server);
    }

    /**
     * This stub always respawns in the overworld and uses the saved position without checking it
     * or its dimension. Minecraft checks that a bed or anchor is still valid and uses the saved
     * dimension.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean alive, Entity.RemovalReason reason) {
        players.remove(player);
        if (!player.isRemoved()) {
            player.remove(reason);
        }
        MinecraftServer server = player.level().getServer();
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, player.getGameProfile(), ClientInformation.createDefault());
        fresh.connection = player.connection;
        fresh.connection.player = fresh;
        fresh.restoreFrom(player, alive);
        ServerPlayer.RespawnConfig config = fresh.getRespawnConfig();
        BlockPos pos = config != null ? config.pos() : fresh.adjustSpawnLocation(level, level.getRespawnData().pos());
        fresh.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, config != null ? config.angle() : 0.0F, 0.0F);
        players.add(fresh);
        level.addFreshEntity(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, fresh, alive);
        return fresh;
    }

    public void saveAll() {
        for (ServerPlayer player : players) {
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                    player.level().registryAccess());
            player.saveWithoutId(output);
            playerData.put(player.getUUID(), output.buildResult());
        }
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerStatsCounter getPlayerStats(ServerPlayer player) {
        return stats.computeIfAbsent(player.getUUID(), uuid -> new ServerStatsCounter());
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
