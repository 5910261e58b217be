// Stand-in for Minecraft's client Main (Minecraft is not served here): the stand-in client start, without rendering.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;

import org.slf4j.Logger;

/**
 * Runs the client without a window. Each 50 ms step ticks the integrated server and then the
 * client on one thread, and lines typed on standard input stand in for keyboard and mouse.
 * Minecraft's Main instead opens a window and renders frames between ticks.
 */
public final class Main {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final long TICK_NANOS = 50_000_000L;
    private static IntegratedServer server;
    private static Entity sentVehicle;
    private static final ItemStack[] sentItems = new ItemStack[Inventory.SLOT_OFFHAND + 1];
    private static Screen shownScreen;

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        Thread.currentThread().setName("Render thread");
        String username = "Player";
        String world = null;
        // Only --username and --quickPlaySingleplayer are read, each taking the next argument, and
        // a flag given last with no value is skipped because the loop stops one short of the end;
        // any other argument is ignored, unlike Minecraft's Main, which parses a full option set.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--username")) {
                username = args[++i];
            } else if (args[i].equals("--quickPlaySingleplayer")) {
                world = args[++i];
            }
        }
        Minecraft minecraft = start(new File(System.getProperty("fabric.gameDir", "")).getAbsoluteFile());
        if (world != null) {
            openWorld(minecraft, world, username);
        } else {
            minecraft.setScreenAndShow(new TitleScreen());
        }
        Thread input = new Thread(() -> readInput(minecraft), "Input");
        input.setDaemon(true);
        input.start();
        LOGGER.info("Input: \"/COMMAND\" types a command into chat, \"click LABEL\" presses a widget of the screen, "
                + "\"hotbar N\" selects a hotbar slot, \"quit\" quits");
        try {
            long nextTick = System.nanoTime();
            while (minecraft.isRunning()) {
                tick(minecraft);
                nextTick += TICK_NANOS;
                long wait = nextTick - System.nanoTime();
                if (wait > 0) {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } else if (wait < -2_000_000_000L) {
                    nextTick = System.nanoTime();
                }
            }
        } finally {
            LOGGER.info("Stopping!");
            leaveWorld();
        }
    }

    public static Minecraft start(File gameDirectory) {
        Minecraft minecraft = new Minecraft(gameDirectory);
        TextureAtlasSprite sprite = new TextureAtlasSprite();
        FabricSpriteProvider sprites = new FabricSpriteProvider() {
            @Override
            public TextureAtlasSprite get(int age, int lifetime) {
                return sprite;
            }

            @Override
            public TextureAtlasSprite first() {
                return sprite;
            }
        };
        ParticleProviderRegistry.getInstance().registered()
                .forEach((type, factory) -> registerParticle(minecraft, type, factory, sprites));
        Map<ModelLayerLocation, LayerDefinition> layers = LayerDefinitions.createRoots();
        int renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(layers)).size();
        LOGGER.info("Loaded {} particle providers, {} model layers, {} entity renderers (nothing is drawn)",
                ParticleProviderRegistry.getInstance().registered().size(), layers.size(), renderers);
        return minecraft;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerParticle(Minecraft minecraft, ParticleType<?> type,
            ParticleProviderRegistry.PendingParticleFactory<?> factory, FabricSpriteProvider sprites) {
        minecraft.particleEngine.register((ParticleType) type, factory.create(sprites));
    }

    public static void openWorld(Minecraft minecraft, String worldName, String username) {
        leaveWorld();
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)), username);
        server = IntegratedServer.start(minecraft.gameDirectory.toPath(), worldName);
        minecraft.setSingleplayerServer(server);
        IntegratedServer current = server;
        // Mod payloads pass between server and client through these in-process bridges, which
        // deliver only to and from this profile's player, instead of travelling over a client
        // connection as in Minecraft.
        ClientPlayNetworking.setServerBridge(payload -> {
            ServerPlayer player = current.getPlayerList().getPlayer(profile.id());
            if (player != null) {
                ServerPlayNetworking.deliver(player, payload);
            }
        });
        ServerPlayNetworking.setClientBridge((player, payload) -> {
            if (player.getUUID().equals(profile.id())) {
                ClientPlayNetworking.deliver(payload);
            }
        });
        ServerPlayer serverPlayer = server.placeLocalPlayer(profile,
                message -> System.out.println("[CHAT] " + message.getString()));

        ServerLevel overworld = server.overworld();
        ClientLevel level = new ClientLevel((PrimaryLevelData) server.getWorldData(), Level.OVERWORLD,
                server.registryAccess(), overworld.dimensionTypeRegistration(), overworld.getSeed());
        level.viewServerLevel(overworld);
        ClientPacketListener connection = new ClientPacketListener(minecraft);
        LocalPlayer player = new LocalPlayer(minecraft, level, profile, connection);
        player.setId(serverPlayer.getId());
        player.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(),
                serverPlayer.getXRot());
        player.input = new KeyboardInput(minecraft.options);
        level.addFreshEntity(player);
        minecraft.gameMode = new MultiPlayerGameMode(minecraft, connection);
        minecraft.gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
        minecraft.level = level;
        minecraft.player = player;
        minecraft.particleEngine.setLevel(level);
        sentVehicle = null;
        Arrays.fill(sentItems, ItemStack.EMPTY);

        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommands.setActiveDispatcher(dispatcher);
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher,
                CommandBuildContext.simple(level.registryAccess(), FeatureFlagSet.ALL));
        minecraft.setScreenAndShow(null);
        LOGGER.info("{} is in world \"{}\" at {}", username, worldName, player.blockPosition().toShortString());
    }

    /**
     * Each step runs queued tasks, ticks the server, copies selected server state to the client
     * through track, then ticks the client and moves its player by hand, since nothing else in
     * this loop ticks the local player.
     */
    public static void tick(Minecraft minecraft) {
        minecraft.runAllTasks();
        if (server != null && (minecraft.getSingleplayerServer() != server || !server.isRunning())) {
            if (minecraft.getSingleplayerServer() == server) {
                minecraft.disconnectWithProgressScreen();
            }
            leaveWorld();
        }
        if (server != null) {
            server.tickServer(() -> true);
        }
        LocalPlayer player = minecraft.player;
        ServerPlayer serverPlayer = server == null || player == null ? null
                : server.getPlayerList().getPlayer(player.getUUID());
        if (serverPlayer != null) {
            track(minecraft, serverPlayer);
            minecraft.gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
        }
        minecraft.tick();
        if (serverPlayer != null && minecraft.player == player) {
            player.setOldPosAndRot();
            player.tickCount++;
            if (player.isPassenger()) {
                player.rideTick();
            } else {
                player.tick();
            }
        }
        minecraft.particleEngine.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
        Screen screen = minecraft.gui.screen();
        if (screen != shownScreen) {
            shownScreen = screen;
            if (screen != null) {
                LOGGER.info("Screen \"{}\": {}", screen.getTitle().getString(), labels(screen));
            }
        }
        minecraft.gameRenderer.render(0.0F);
    }

    /**
     * Only four packet types reach the client listener. Vehicle, inventory and motion changes are
     * found by comparing against the last values sent each tick, rather than the server sending
     * every packet over a connection.
     */
    private static void track(Minecraft minecraft, ServerPlayer serverPlayer) {
        serverPlayer.connection.connectClient(packet -> {
            ClientPacketListener listener = minecraft.getConnection();
            if (listener == null) {
                return;
            }
            if (packet instanceof ClientboundPlayerPositionPacket position) {
                listener.handleMovePlayer(position);
            } else if (packet instanceof ClientboundSetEntityMotionPacket motion) {
                listener.handleSetEntityMotion(motion);
            } else if (packet instanceof ClientboundSetPassengersPacket passengers) {
                listener.handleSetEntityPassengersPacket(passengers);
            } else if (packet instanceof ClientboundSetPlayerInventoryPacket slot) {
                listener.handleSetPlayerInventory(slot);
            }
        });
        Entity vehicle = serverPlayer.getVehicle();
        if (vehicle != sentVehicle) {
            Entity changed = vehicle != null ? vehicle : sentVehicle;
            sentVehicle = vehicle;
            serverPlayer.connection.send(new ClientboundSetPassengersPacket(changed.getId(),
                    changed.getPassengers().stream().filter(passenger -> passenger.level() == changed.level())
                            .mapToInt(Entity::getId).toArray()));
        }
        for (int slot = 0; slot < sentItems.length; slot++) {
            ItemStack stack = serverPlayer.getInventory().getItem(slot);
            if (stack.getItem() != sentItems[slot].getItem() || stack.getCount() != sentItems[slot].getCount()) {
                sentItems[slot] = stack.copy();
                serverPlayer.connection.send(new ClientboundSetPlayerInventoryPacket(slot, stack.copy()));
            }
        }
        if (serverPlayer.needsSync) {
            serverPlayer.needsSync = false;
            serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer.getId(),
                    serverPlayer.getDeltaMovement()));
        }
    }

    private static void leaveWorld() {
        if (server == null) {
            return;
        }
        IntegratedServer stopping = server;
        server = null;
        sentVehicle = null;
        ClientCommands.setActiveDispatcher(null);
        ClientPlayNetworking.setServerBridge(payload -> {
        });
        ServerPlayNetworking.setClientBridge((player, payload) -> {
        });
        stopping.stopServer();
    }

    private static void readInput(Minecraft minecraft) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String input = line.trim();
                if (!input.isEmpty()) {
                    minecraft.execute(() -> input(minecraft, input));
                }
            }
        } catch (IOException e) {
            LOGGER.error("Exception reading input", e);
        }
    }

    public static void input(Minecraft minecraft, String line) {
        if (line.startsWith("/")) {
            if (minecraft.player == null) {
                LOGGER.warn("Not in a world: {} was not sent", line);
            } else {
                minecraft.player.connection.sendCommand(line.substring(1));
            }
        } else if (line.equals("click") || line.startsWith("click ")) {
            click(minecraft, line.substring(5).trim());
        } else if (line.matches("hotbar [1-9]")) {
            // For "hotbar 3", charAt(7) is '3', so the index is '3' - '1' = 2, the third slot;
            // pressing and releasing stands in for a key stroke.
            KeyMapping key = minecraft.options.keyHotbarSlots[line.charAt(7) - '1'];
            key.setDown(true);
            key.setDown(false);
        } else if (line.equals("quit")) {
            minecraft.stop();
        } else {
            LOGGER.warn("Unknown input \"{}\": \"/COMMAND\", \"click LABEL\", \"hotbar N\" or \"quit\"", line);
        }
    }

    private static void click(Minecraft minecraft, String label) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            LOGGER.warn("No screen is open to click \"{}\" on", label);
            return;
        }
        String wanted = label.toLowerCase(Locale.ROOT);
        for (AbstractWidget widget : screen.children()) {
            String text = widget.getMessage().getString();
            String lower = text.toLowerCase(Locale.ROOT);
            // Matching ignores case and also accepts a label followed by ": ", so "click music"
            // presses a button reading "Music: ON".
            if (widget instanceof AbstractButton button && widget.active
                    && (lower.equals(wanted) || lower.startsWith(wanted + ": "))) {
                button.onPress();
                String now = button.getMessage().getString();
                LOGGER.info(now.equals(text) ? "Clicked \"{}\"" : "Clicked \"{}\", now \"{}\"", text, now);
                return;
            }
        }
        LOGGER.warn("No widget \"{}\" on \"{}\": {}", label, screen.getTitle().getString(), labels(screen));
    }

    private static List<String> labels(Screen screen) {
        List<String> labels = new ArrayList<>();
        for (AbstractWidget widget : screen.children()) {
            labels.add(widget.getMessage().getString());
        }
        return labels;
    }
}
