/*
 * Runs a queue of text steps, at most one per client tick, from the end-of-tick hook. init
 * registers that hook only when the oceania.client.smoke property is set. The steps, index and
 * wait fields are shared state: index points at the next step, and wait skips ticks. The key and
 * interact steps insert their own follow-up step at index, so it runs next. Every tenth tick,
 * pollCommandFile appends complete lines from the command file to the same queue. Steps hold back
 * until the client is in a world or on the title screen, and a step that fails is logged and
 * skipped.
 */
package com.syvemex.client.debug;

import com.mojang.logging.LogUtils;
import com.syvemex.client.config.OceaniaConfigScreen;
import com.syvemex.raft.RaftEntity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Drives an in-game tour for visual testing: steps take screenshots, run
 * server commands through the integrated server, press keys, open screens
 * or log client-side facts. Enabled with -Doceania.client.smoke="shot smoke;cmd tp @s 0 0 0".
 *
 * A second channel reads steps from oceania-client-smoke.txt in the game
 * directory, polled on the game thread every few ticks: the file is emptied
 * on the first tick, and each poll consumes only the complete lines
 * appended since, by a byte watermark.
 */
public final class ClientSmoke {
    private static final Logger LOG = LogUtils.getLogger();
    private static final String COMMAND_FILE = "oceania-client-smoke.txt";
    private static final int POLL_TICKS = 10;

    /**
     * Grows at the end from the script and the file, and at index when a step queues its own
     * follow-up. Entries are never removed.
     */
    private static final List<String> steps = new ArrayList<>();
    private static Path commandFile;
    /**
     * Byte offset into the command file up to which text has already been queued. It only ever
     * advances past a newline.
     */
    private static long consumed;
    /**
     * Index of the next step to run. When it equals steps.size() the queue is drained, and any
     * steps appended later resume from there.
     */
    private static int index;
    /**
     * Ticks still to skip before the next step runs. It is set by the wait, key and interact
     * steps.
     */
    private static int wait;
    private static int ticks;
    /**
     * Latches once. After the first start, later steps run even when the client is neither in a
     * world nor on the title screen.
     */
    private static boolean started;

    private ClientSmoke() {}

    /**
     * A blank property registers no tick handler, so neither the steps nor the command file are
     * touched.
     */
    public static void init() {
        String script = System.getProperty("oceania.client.smoke", "");
        if (script.isBlank()) {
            return;
        }
        queue(script);
        LOG.info("[client smoke] {} steps queued", steps.size());
        ClientTickEvents.END_CLIENT_TICK.register(ClientSmoke::tick);
    }

    /**
     * The + quantifier merges runs of separators and blank entries are dropped, so "a;;b\n" yields
     * the two steps a and b, appended in order.
     */
    private static void queue(String script) {
        // ';' and line breaks both separate steps.
        Arrays.stream(script.split("[;\\r\\n]+"))
                .map(String::trim).filter(s -> !s.isEmpty()).forEach(steps::add);
    }

    private static void tick(Minecraft mc) {
        // On the first tick only, the file is resolved and truncated, so lines left from an
        // earlier run are not replayed. consumed stays 0, which matches the emptied file.
        if (commandFile == null) {
            commandFile = mc.gameDirectory.toPath().resolve(COMMAND_FILE);
            try {
                Files.writeString(commandFile, "");
            } catch (IOException e) {
                LOG.warn("[client smoke] cannot reset {}: {}", commandFile, e.toString());
            }
        }
        // Polls on ticks 10, 20, 30 and so on. The poll comes before the drained check, so new
        // lines still arrive while the queue is empty.
        if (++ticks % POLL_TICKS == 0) {
            pollCommandFile();
        }
        if (index >= steps.size()) {
            return;
        }
        if (!started) {
            // Steps start once the client is in a world or on the title screen.
            boolean inWorld = mc.player != null && mc.level != null;
            if (!inWorld && !(mc.gui.screen() instanceof TitleScreen)) {
                return;
            }
            started = true;
            LOG.info("[client smoke] {}, starting", inWorld ? "in world" : "on the title screen");
        }
        // A wait set by the step just run counts down here, so "wait 5" skips the next five ticks
        // before the following step runs.
        if (wait > 0) {
            wait--;
            return;
        }
        // index advances before run. A step that inserts at index therefore puts its follow-up
        // right after itself, and a step that throws is not retried.
        String step = steps.get(index++);
        try {
            run(mc, step);
        } catch (Exception e) {
            LOG.error("[client smoke] step '{}' failed: {}", step, e.toString());
        }
    }

    private static void pollCommandFile() {
        try {
            if (!Files.exists(commandFile)) {
                return;
            }
            // The size check is cheap. The whole file is read only when it has grown past the
            // watermark.
            long size = Files.size(commandFile);
            if (size <= consumed) {
                return;
            }
            byte[] all = Files.readAllBytes(commandFile);
            // The file may change between the size check and the read, hence the second check.
            if (all.length <= consumed) {
                return;
            }
            // Decodes from the watermark onward. The watermark only ever sits at 0 or just after a
            // newline byte, so no UTF-8 character is cut at the start.
            String fresh = new String(all, (int) consumed, all.length - (int) consumed, StandardCharsets.UTF_8);
            // A trailing partial line is left for a later poll. For "cmd a\ncm", only "cmd a\n" is
            // taken and consumed grows by 6.
            int end = fresh.lastIndexOf('\n');
            if (end < 0) {
                return; // no complete line yet
            }
            // Re-encodes the taken text to count bytes, not chars, so multi-byte characters keep
            // the watermark in line with the file.
            consumed += fresh.substring(0, end + 1).getBytes(StandardCharsets.UTF_8).length;
            int before = steps.size();
            queue(fresh.substring(0, end + 1));
            LOG.info("[client smoke] {} steps read from {}", steps.size() - before, COMMAND_FILE);
        } catch (IOException e) {
            LOG.warn("[client smoke] cannot read {}: {}", commandFile, e.toString());
        }
    }

    /**
     * The first word picks the operation, matched case-insensitively. parts are indexed without
     * length checks, so a missing argument throws, and tick logs the step as failed.
     */
    private static void run(Minecraft mc, String step) throws Exception {
        String[] parts = step.split("\\s+");
        String op = parts[0].toLowerCase(Locale.ROOT);
        // For "cmd tp @s 0 0 0", rest is "tp @s 0 0 0", with its inner spacing kept.
        String rest = step.length() > parts[0].length() ? step.substring(parts[0].length()).trim() : "";
        LocalPlayer player = mc.player;

        switch (op) {
            // "key back 10" holds the keys for the given ticks, then releases them.
            case "key" -> {
                for (String name : parts[1].split("\\+")) {
                    key(mc, name).setDown(true);
                }
                // The release is queued as the very next step and delayed by wait. So "key
                // forward+jump 10" holds both keys for 10 skipped ticks before keyup releases
                // them.
                steps.add(index, "keyup " + parts[1]);
                wait = Integer.parseInt(parts[2]);
            }
            case "keyup" -> {
                for (String name : parts[1].split("\\+")) {
                    key(mc, name).setDown(false);
                }
            }
            // "turn 90 [pitch]" adds to the yaw and optionally sets the pitch.
            case "turn" -> {
                // Yaw is added to the current value, while pitch is set absolutely.
                player.setYRot(player.getYRot() + Float.parseFloat(parts[1]));
                if (parts.length > 2) {
                    player.setXRot(Float.parseFloat(parts[2]));
                }
            }
            // "look -90 0" sets yaw and pitch, including the previous-tick values.
            case "look" -> {
                if (player == null) {
                    throw new IllegalStateException("no player");
                }
                float yaw = Float.parseFloat(parts[1]);
                float pitch = Float.parseFloat(parts[2]);
                player.setYRot(yaw);
                player.setXRot(pitch);
                // The previous-tick angles are set too, so the frame does not interpolate from the
                // old view.
                player.yRotO = yaw;
                player.xRotO = pitch;
                player.setYHeadRot(yaw);
                player.setYBodyRot(yaw);
            }
            // "interact villager" right-clicks the nearest entity of that type
            // within 8 blocks through the game mode, retrying while none is there.
            case "interact" -> {
                if (player == null || mc.gameMode == null) {
                    throw new IllegalStateException("no player");
                }
                // Bare names get the minecraft namespace, so "villager" becomes
                // minecraft:villager.
                Identifier type = Identifier.parse(parts[1].contains(":") ? parts[1] : "minecraft:" + parts[1]);
                Entity nearest = null;
                // 64 is 8 squared, which gives the 8-block limit when compared with the squared
                // distances below.
                double best = 64.0;
                for (Entity entity : mc.level.entitiesForRendering()) {
                    if (!BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).equals(type)) {
                        continue;
                    }
                    double d = entity.distanceToSqr(player);
                    if (d < best) {
                        best = d;
                        nearest = entity;
                    }
                }
                if (nearest == null) {
                    // The entity may still be on its way, so retry every 10
                    // ticks against a budget of 200 ticks before failing.
                    int budget = parts.length > 2 ? Integer.parseInt(parts[2]) : 200;
                    if (budget <= 0) {
                        throw new IllegalStateException("no " + type + " within 8 blocks");
                    }
                    // Each retry re-queues the step with 10 less budget. The default 200 runs at
                    // 200, 190 and so on down to 0, where it throws: 21 attempts, 10 ticks apart.
                    steps.add(index, "interact " + parts[1] + " " + (budget - 10));
                    wait = 10;
                    return;
                }
                LOG.info("[client smoke] interact {} id {} at {}", type, nearest.getId(),
                        nearest.blockPosition().toShortString());
                mc.gameMode.interact(player, nearest, new EntityHitResult(nearest), InteractionHand.MAIN_HAND);
            }
            // Absolute coordinates, passed on as text to the server's tp command.
            case "tpa" -> command(mc, "tp @a " + parts[1] + " " + parts[2] + " " + parts[3]);
            // "tp dx dy dz" moves everyone relative to the player.
            case "tp" -> {
                if (player == null) {
                    throw new IllegalStateException("no player");
                }
                // ROOT locale keeps the decimal separator a dot whatever the system locale, so the
                // server can parse the numbers.
                command(mc, String.format(Locale.ROOT, "tp @a %.2f %.2f %.2f",
                        player.getX() + Double.parseDouble(parts[1]),
                        player.getY() + Double.parseDouble(parts[2]),
                        player.getZ() + Double.parseDouble(parts[3])));
            }
            // Runs through the integrated server's command dispatcher.
            case "cmd" -> command(mc, rest);
            // Sent over the player's connection, like a command typed in chat.
            case "ccmd" -> {
                if (player == null) {
                    throw new IllegalStateException("no player");
                }
                LOG.info("[client smoke] client /{}", rest);
                player.connection.sendCommand(rest);
            }
            case "summon" -> {
                if (player == null) {
                    throw new IllegalStateException("no player");
                }
                // Bare ids get the oceania namespace. parts[2] to parts[4] are offsets, so "summon
                // crab 1 0 2" spawns oceania:crab at the player's x + 1, y and z + 2.
                String id = parts[1].contains(":") ? parts[1] : "oceania:" + parts[1];
                // Whatever follows the three offsets is passed on verbatim as nbt.
                String nbt = parts.length > 5 ? " " + String.join(" ",
                        Arrays.copyOfRange(parts, 5, parts.length)) : "";
                command(mc, String.format(Locale.ROOT, "summon %s %.2f %.2f %.2f%s", id,
                        player.getX() + Double.parseDouble(parts[2]),
                        player.getY() + Double.parseDouble(parts[3]),
                        player.getZ() + Double.parseDouble(parts[4]), nbt));
            }
            case "wait" -> wait = Integer.parseInt(parts[1]);
            // Writes a literal line to the log.
            case "log" -> LOG.info("[client smoke] {}", rest);
            case "quit" -> mc.stop();
            case "shot" -> {
                String name = "oceania-" + parts[1] + ".png";
                // The file is named oceania-<name>.png, and the callback logs the message the game
                // reports for it.
                Screenshot.grab(mc.gameDirectory, name, mc.gameRenderer.mainRenderTarget(), 1,
                        message -> LOG.info("[client smoke] {}: {}", name, message.getString()));
            }
            // Opens one of the known screens; anything else closes the current one.
            case "screen" -> {
                switch (parts[1].toLowerCase(Locale.ROOT)) {
                    // Opened with a null parent, so its Done button passes null to
                    // setScreenAndShow.
                    case "config" -> mc.setScreenAndShow(new OceaniaConfigScreen(null));
                    case "pause" -> mc.setScreenAndShow(new PauseScreen(true));
                    case "title" -> mc.setScreenAndShow(new TitleScreen());
                    case "mods" -> mc.setScreenAndShow(modsScreen(mc));
                    default -> mc.setScreenAndShow(null);
                }
            }
            // Picks an entry on Mod Menu's screen through updateSelectedEntry.
            case "select" -> selectMod(mc, parts[1]);
            // "hud off" / "hud on" toggles the HUD like F1, only when it differs.
            case "hud" -> {
                boolean off = parts[1].equalsIgnoreCase("off");
                // Toggling only on a mismatch makes the step repeatable: "hud off" twice hides the
                // HUD once.
                if (mc.gui.hud.isHidden() != off) {
                    mc.gui.hud.toggle();
                }
            }
            // Closes the open container.
            case "close" -> {
                if (player == null) {
                    throw new IllegalStateException("no player");
                }
                player.closeContainer();
            }
            // "raftblock x y z" logs the block, block entity and items at a
            // cell of the nearest raft.
            case "raftblock" -> {
                // Finds the nearest raft by squared distance among the rendered entities. The cell
                // is then looked up in raft.raftLevel(), not in the client world.
                RaftEntity raft = null;
                double best = Double.MAX_VALUE;
                for (Entity e : mc.level.entitiesForRendering()) {
                    if (e instanceof RaftEntity r && r.distanceToSqr(player) < best) {
                        best = r.distanceToSqr(player);
                        raft = r;
                    }
                }
                if (raft == null) {
                    throw new IllegalStateException("no raft near the player");
                }
                BlockPos cell = new BlockPos(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                BlockEntity be = raft.raftLevel().getBlockEntity(cell);
                StringBuilder items = new StringBuilder();
                // Non-empty slots are listed as index=stack, for containers and for a campfire's
                // getItems() list alike.
                if (be instanceof Container container) {
                    for (int i = 0; i < container.getContainerSize(); i++) {
                        if (!container.getItem(i).isEmpty()) {
                            items.append(i).append("=").append(container.getItem(i)).append(" ");
                        }
                    }
                } else if (be instanceof CampfireBlockEntity campfire) {
                    for (int i = 0; i < campfire.getItems().size(); i++) {
                        if (!campfire.getItems().get(i).isEmpty()) {
                            items.append(i).append("=").append(campfire.getItems().get(i)).append(" ");
                        }
                    }
                }
                LOG.info("[client smoke] raftblock {} = {} be={} items=[{}]", cell.toShortString(),
                        raft.raftLevel().getBlockState(cell),
                        be == null ? "none" : be.getClass().getSimpleName(), items.toString().trim());
            }
            // Logs where the player and the nearest raft are and how they face.
            case "pos" -> {
                // Unlike raftblock, a missing raft is logged as "none" or "-" instead of failing
                // the step.
                RaftEntity raft = null;
                double best = Double.MAX_VALUE;
                for (Entity e : mc.level.entitiesForRendering()) {
                    if (e instanceof RaftEntity r && r.distanceToSqr(player) < best) {
                        best = r.distanceToSqr(player);
                        raft = r;
                    }
                }
                LOG.info("[client smoke] pos world={} aim={}/{} onGround={} vehicle={} raft={} yaw={} "
                                + "local={} wallCell={} screen={}",
                        player.position(), player.getYRot(), player.getXRot(),
                        player.onGround(),
                        player.getVehicle() == null ? "none" : player.getVehicle().getType().toShortString(),
                        raft == null ? "none" : raft.position(),
                        raft == null ? "-" : raft.getYRot(),
                        raft == null ? "-" : raft.toLocal(player.position()),
                        // world position of the raft cell at local (2, 1, 0)
                        raft == null ? "-" : raft.toWorld(new Vec3(2.0, 1.0, 0.0)),
                        mc.gui.screen() == null ? "none" : mc.gui.screen().getClass().getSimpleName());
            }
            // Leaves the world through the progress screen.
            case "disconnect" -> mc.disconnectWithProgressScreen();
            default -> throw new IllegalArgumentException("unknown step " + op);
        }
    }

    /**
     * Names map to the option key bindings, so rebound keys still work. Only these nine names are
     * accepted.
     */
    private static KeyMapping key(Minecraft mc, String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "forward" -> mc.options.keyUp;
            case "back" -> mc.options.keyDown;
            case "left" -> mc.options.keyLeft;
            case "right" -> mc.options.keyRight;
            case "jump" -> mc.options.keyJump;
            case "sneak" -> mc.options.keyShift;
            case "sprint" -> mc.options.keySprint;
            case "use" -> mc.options.keyUse;
            case "attack" -> mc.options.keyAttack;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    /** Mod Menu's own screen, built by reflection. */
    private static Screen modsScreen(Minecraft mc) throws ReflectiveOperationException {
        // Loaded by class name, so this class has no compile-time link to Mod Menu's screen class.
        // The current screen becomes its parent.
        Class<?> cls = Class.forName("com.terraformersmc.modmenu.gui.ModsScreen");
        return (Screen) cls.getConstructor(Screen.class).newInstance(mc.gui.screen());
    }

    private static void selectMod(Minecraft mc, String modId) throws ReflectiveOperationException {
        Screen screen = mc.gui.screen();
        // The class name is matched by suffix because the screen is only known through reflection
        // here.
        if (screen == null || !screen.getClass().getName().endsWith("ModsScreen")) {
            throw new IllegalStateException("not on the mods screen");
        }
        Field listField = screen.getClass().getDeclaredField("modList");
        listField.setAccessible(true);
        Object list = listField.get(screen);
        // Reads the private modList field, then its children, which are the entries being
        // compared.
        List<?> entries = (List<?>) list.getClass().getMethod("children").invoke(list);

        Class<?> entryClass = Class.forName("com.terraformersmc.modmenu.gui.widget.entries.ModListEntry");
        Method getMod = entryClass.getMethod("getMod");
        Method getId = Class.forName("com.terraformersmc.modmenu.util.mod.Mod").getMethod("getId");
        Method update = screen.getClass().getMethod("updateSelectedEntry", entryClass);

        for (Object entry : entries) {
            String id = (String) getId.invoke(getMod.invoke(entry));
            // Ids are compared exactly, and the first match is handed to the screen's
            // updateSelectedEntry.
            if (modId.equals(id)) {
                update.invoke(screen, entry);
                LOG.info("[client smoke] selected mod {}", id);
                return;
            }
        }
        throw new IllegalStateException("no mod " + modId + " in the list of " + entries.size());
    }

    /**
     * Needs the integrated server, so this works only in single-player.
     */
    private static void command(Minecraft mc, String text) {
        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null) {
            throw new IllegalStateException("no integrated server for '" + text + "'");
        }
        LOG.info("[client smoke] /{}", text);
        // Queued onto the server thread with execute, so the command runs later rather than within
        // this tick's step. The source stack comes from the server itself, not from the player.
        server.execute(() -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), text));
    }
}
