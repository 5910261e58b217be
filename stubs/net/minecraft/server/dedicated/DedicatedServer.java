// Stand-in for Minecraft's DedicatedServer (Minecraft is not served here): the server of the stand-in start.
package net.minecraft.server.dedicated;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.PrimaryLevelData;
import org.slf4j.Logger;

public class DedicatedServer extends MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final long TICK_NANOS = 50_000_000L;
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    private final DedicatedServerProperties properties;
    private final PrimaryLevelData levelData;
    private long nextTickTime;
    private Throwable crash;

    private DedicatedServer(RegistryAccess registryAccess, PrimaryLevelData levelData, Path serverDirectory,
            DedicatedServerProperties properties) {
        super(registryAccess, levelData, serverDirectory);
        this.levelData = levelData;
        this.properties = properties;
    }

    public static void run(Path serverDirectory) throws Throwable {
        DedicatedServerProperties properties = DedicatedServerProperties.fromFile(
                serverDirectory.resolve("server.properties"));
        RegistryAccess registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        DedicatedServer server = new DedicatedServer(registries, new PrimaryLevelData(), serverDirectory, properties);
        Thread thread = new Thread(server::runServer, "Server thread");
        thread.start();
        Thread console = new Thread(server::readConsole, "Server console handler");
        console.setDaemon(true);
        console.start();
        thread.join();
        if (server.crash != null) {
            throw server.crash;
        }
    }

    @Override
    public boolean isDedicatedServer() {
        return true;
    }

    private void runServer() {
        try {
            long start = System.nanoTime();
            initServer();
            LOGGER.info("Done ({}s)! Console: commands, \"join NAME\", \"stop\"",
                    String.format(Locale.ROOT, "%.3f", (System.nanoTime() - start) / 1e9));
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
            nextTickTime = System.nanoTime();
            while (isRunning()) {
                long behind = System.nanoTime() - nextTickTime;
                if (behind > 2_000_000_000L) {
                    LOGGER.warn("Can't keep up! Is the server overloaded? Running {}ms or {} ticks behind",
                            behind / 1_000_000L, behind / TICK_NANOS);
                    nextTickTime = System.nanoTime();
                }
                nextTickTime += TICK_NANOS;
                tickServer(() -> System.nanoTime() < nextTickTime);
                long wait = nextTickTime - System.nanoTime();
                if (wait > 0) {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                }
            }
        } catch (Throwable t) {
            crash = t;
            LOGGER.error("Encountered an unexpected exception", t);
        } finally {
            LOGGER.info("Stopping server");
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
            ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        }
    }

    private void initServer() {
        LOGGER.info("Starting minecraft server version 26.3 (stand-in)");
        if (!properties.isFlat()) {
            LOGGER.warn("level-type {} is not generated by the stand-in: the world is the flat layers of "
                    + "generator-settings", properties.levelType);
        }
        RegistryAccess registries = registryAccess();
        CommandBuildContext buildContext = new CommandBuildContext() {
            @Override
            public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                return registries.lookup(key);
            }
        };
        CommandRegistrationCallback.EVENT.invoker().register(getCommands().getDispatcher(), buildContext,
                Commands.CommandSelection.DEDICATED);

        LOGGER.info("Preparing level \"world\"");
        Registry<Biome> biomes = registries.lookupOrThrow(Registries.BIOME);
        Holder<Biome> biome = biomes.get(ResourceKey.create(Registries.BIOME, properties.biome))
                .<Holder<Biome>>map(reference -> reference)
                .orElseGet(() -> Registry.registerForHolder(biomes, properties.biome,
                        new Biome(new BiomeGenerationSettings(Set.of()))));
        long seed = properties.levelSeed;
        FlatLevelSource generator = new FlatLevelSource(MIN_Y, properties.layers.toArray(new BlockState[0]), biome);
        ServerLevel level = new ServerLevel(this, levelData, Level.OVERWORLD,
                Holder.direct(new DimensionType(MIN_Y, HEIGHT)), generator,
                RandomState.create(registries.lookupOrThrow(Registries.NOISE), seed, null), seed, List.of());
        level.setDefaultBiome(biome);
        levels.put(Level.OVERWORLD, level);
        BlockPos spawn = new BlockPos(0, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        levelData.setSpawn(LevelData.RespawnData.of(Level.OVERWORLD, spawn, 0.0F, 0.0F));
        LOGGER.info("Level seed {}, {} flat layers from y {}, sea level {}, biome {}, spawn {}", seed,
                properties.layers.size(), MIN_Y, level.getSeaLevel(), properties.biome, spawn.toShortString());
    }

    private void readConsole() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String command = line.trim();
                if (!command.isEmpty()) {
                    execute(() -> handleConsoleInput(command));
                }
            }
        } catch (IOException e) {
            LOGGER.error("Exception handling console input", e);
        }
    }

    private void handleConsoleInput(String line) {
        if (line.equals("stop")) {
            LOGGER.info("Stopping the server");
            halt(false);
        } else if (line.equals("join") || line.startsWith("join ")) {
            join(line.substring(4).trim());
        } else {
            getCommands().performPrefixedCommand(createCommandSourceStack(), line);
        }
    }

    private void join(String name) {
        if (!name.matches("[A-Za-z0-9_]{1,16}")) {
            sendSystemMessage(Component.literal("Usage: join NAME (1 to 16 letters, digits or _)"));
            return;
        }
        for (ServerPlayer online : getPlayerList().getPlayers()) {
            if (online.getGameProfile().name().equalsIgnoreCase(name)) {
                sendSystemMessage(Component.literal(name + " is already online"));
                return;
            }
        }
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(this, level, profile, ClientInformation.createDefault());
        LevelData.RespawnData spawn = level.getRespawnData();
        player.snapTo(spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5, spawn.yaw(), 0.0F);
        try {
            getPlayerList().placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player,
                    CommonListenerCookie.createInitial(profile, false));
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't place player in world", e);
            sendSystemMessage(Component.literal("Failed to log " + name + " in: " + e));
            return;
        }
        LOGGER.info("{} joined the game", name);
    }
}
