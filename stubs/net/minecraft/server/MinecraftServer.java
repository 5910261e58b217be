// Stand-in for Minecraft's MinecraftServer (Minecraft is not served here): only what the mod calls.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;

public abstract class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final WorldData worldData;
    private final Path serverDirectory;
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private int tickCount;
    private volatile Thread runningThread;

    protected MinecraftServer(RegistryAccess registryAccess, WorldData worldData, Path serverDirectory) {
        this.registryAccess = registryAccess;
        this.worldData = worldData;
        this.serverDirectory = serverDirectory;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    protected void registerCommands(Commands.CommandSelection selection) {
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(),
                CommandBuildContext.simple(registryAccess, FeatureFlagSet.ALL), selection);
    }

    protected ServerLevel createLevels(ServerLevelData levelData, long seed, List<BlockState> layers,
            Identifier biomeId) {
        LOGGER.info("Preparing level \"world\"");
        Registry<Biome> biomes = registryAccess.lookupOrThrow(Registries.BIOME);
        Holder<Biome> biome = biomes.get(ResourceKey.create(Registries.BIOME, biomeId))
                .<Holder<Biome>>map(reference -> reference)
                .orElseGet(() -> Registry.registerForHolder(biomes, biomeId,
                        new Biome(new BiomeGenerationSettings(Set.of()))));
        FlatLevelSource generator = new FlatLevelSource(MIN_Y, layers.toArray(new BlockState[0]), biome);
        List<CustomSpawner> spawners = List.of();
        ServerLevel level = new ServerLevel(this, levelData, Level.OVERWORLD,
                Holder.direct(new DimensionType(MIN_Y, HEIGHT)), generator,
                RandomState.create(registryAccess.lookupOrThrow(Registries.NOISE), seed, null), seed, spawners);
        level.setDefaultBiome(biome);
        levels.put(Level.OVERWORLD, level);
        setInitialSpawn(level, levelData, false, false, null);
        LOGGER.info("Level seed {}, {} flat layers from y {}, sea level {}, biome {}, spawn {}", seed,
                layers.size(), MIN_Y, level.getSeaLevel(), biomeId, level.getRespawnData().pos().toShortString());
        return level;
    }

    private static void setInitialSpawn(ServerLevel level, ServerLevelData levelData, boolean generateBonusChest,
            boolean isDebug, LevelLoadListener listener) {
        BlockPos spawn = new BlockPos(0, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        // The spawn is always the top motion-blocking block of column 0, 0; Minecraft searches for
        // a spawn and uses the bonus-chest and debug flags, which are ignored here.
        levelData.setSpawn(LevelData.RespawnData.of(Level.OVERWORLD, spawn, 0.0F, 0.0F));
    }

    protected void placeNewPlayer(ServerPlayer player) {
        LevelData.RespawnData spawn = player.level().getRespawnData();
        BlockPos pos = player.adjustSpawnLocation(player.level(), spawn.pos());
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, spawn.yaw(), 0.0F);
        playerList.placeNewPlayer(new Connection(PacketFlow.SERVERBOUND), player,
                CommonListenerCookie.createInitial(player.getGameProfile(), false));
        LOGGER.info("{} joined the game", player.getGameProfile().name());
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public boolean isDedicatedServer() {
        // Fixed at false for every server in this stub; in Minecraft the method is abstract and a
        // dedicated server answers true.
        return false;
    }

    public PermissionSet getProfilePermissions(GameProfile profile) {
        // Every profile gets all permissions here; Minecraft derives them from the operator list.
        return PermissionSet.ALL_PERMISSIONS;
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints to standard output here; Minecraft writes the message to its log.
        System.out.println(message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        Vec3 position = level == null ? Vec3.ZERO : Vec3.atLowerCornerOf(level.getRespawnData().pos());
        return new CommandSourceStack(this, position, level, PermissionSet.ALL_PERMISSIONS, this, null);
    }

    public int getTickCount() {
        return tickCount;
    }

    public void schedule(TickTask task) {
        tasks.add(task);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean isSameThread() {
        return Thread.currentThread() == runningThread;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        runningThread = Thread.currentThread();
        tickCount++;
        Runnable task;
        // Every queued task runs at the start of the next tick; a TickTask's tick number is never
        // read, unlike Minecraft's scheduler, which checks it.
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        // A dead player's client asks to respawn at once, as the death screen's button does.
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            if (player.isRemoved()) {
                playerList.respawn(player, false, Entity.RemovalReason.KILLED);
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() {
        LOGGER.info("Stopping server");
        halt(false);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        // Only player data is saved here; Minecraft also saves and closes each level.
        playerList.saveAll();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean waitForShutdown) {
        // waitForShutdown is ignored; Minecraft joins the server thread when it is true.
        running = false;
    }
}
