// Stand-in for Minecraft's Minecraft client (Minecraft is not served here): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    private int rightClickDelay;
    private int missTime;
    private final Window window = new Window(854, 480);
    private final BlockColors blockColors = new BlockColors();
    private final ModelManager modelManager = new ModelManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;
    private Entity cameraEntity;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        // Tasks are always queued for runAllTasks here, whereas Minecraft runs a task at once when
        // it is called on the client thread outside another task.
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void setScreenAndShow(Screen screen) {
        // Unlike Minecraft, a null screen with a dead player neither brings up the death screen
        // nor respawns the player.
        if (screen == null && level == null) {
            screen = new TitleScreen();
        }
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void disconnectWithProgressScreen() {
        IntegratedServer server = singleplayerServer;
        singleplayerServer = null;
        if (server != null) {
            server.halt(false);
        }
        level = null;
        player = null;
        gameMode = null;
        hitResult = null;
        crosshairPickEntity = null;
        cameraEntity = null;
        particleEngine.setLevel(null);
        setScreenAndShow(new TitleScreen());
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    public boolean isPaused() {
        Screen screen = gui.screen();
        // Minecraft does not pause once the integrated server is opened to LAN, a check left out
        // here.
        return singleplayerServer != null && screen != null && screen.isPauseScreen();
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public Window getWindow() {
        return window;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void tick() {
        if (rightClickDelay > 0) {
            rightClickDelay--;
        }
        pick(1.0F);
        if (missTime > 0) {
            missTime--;
        }
        if (player != null) {
            gameMode.tick();
        }
        if (gui.screen() == null && player != null) {
            handleKeybinds();
        }
    }

    public void pick(float partialTick) {
        Entity camera = getCameraEntity();
        if (camera == null || level == null || player == null) {
            return;
        }
        // Entities are picked within the block interaction range here, while Minecraft also uses
        // the player's separate entity interaction range.
        double reach = player.blockInteractionRange();
        Vec3 from = camera.getEyePosition(partialTick);
        Vec3 to = from.add(camera.getViewVector(partialTick).scale(reach));
        hitResult = level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
        crosshairPickEntity = null;
        double best = hitResult.getType() == HitResult.Type.MISS ? reach * reach
                : hitResult.getLocation().distanceToSqr(from);
        for (Entity entity : level.getEntities(camera, new AABB(from, to).inflate(1.0),
                entity -> !entity.isSpectator() && entity.isPickable())) {
            Vec3 at = entity.getBoundingBox().clip(from, to).orElse(null);
            if (at != null && at.distanceToSqr(from) < best) {
                best = at.distanceToSqr(from);
                hitResult = new EntityHitResult(entity, at);
                crosshairPickEntity = entity;
            }
        }
    }

    private void handleKeybinds() {
        for (int slot = 0; slot < 9; slot++) {
            if (options.keyHotbarSlots[slot].consumeClick()) {
                player.getInventory().setSelectedSlot(slot);
            }
        }
        // Clicks are handled here even while an item is in use, and letting go of the use key
        // never releases the item, unlike Minecraft.
        boolean attacked = false;
        while (options.keyAttack.consumeClick()) {
            attacked |= startAttack();
        }
        while (options.keyUse.consumeClick()) {
            startUseItem();
        }
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) {
            startUseItem();
        }
        continueAttack(!attacked && options.keyAttack.isDown());
    }

    private void startUseItem() {
        if (gameMode.isDestroying()) {
            return;
        }
        rightClickDelay = 4;
        if (player.isHandsBusy()) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            InteractionResult result = InteractionResult.PASS;
            // Only interact is tried on an entity, while Minecraft tries interactAt first.
            if (hitResult instanceof EntityHitResult entityHit) {
                result = gameMode.interact(player, entityHit.getEntity(), entityHit, hand);
            } else if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
                result = gameMode.useItemOn(player, hand, blockHit);
                if (result == InteractionResult.FAIL) {
                    return;
                }
            }
            if (!result.consumesAction() && !stack.isEmpty()) {
                result = gameMode.useItem(player, hand);
            }
            if (result.consumesAction()) {
                player.swing(hand, stack.getInteractAnimation(), false);
                return;
            }
        }
    }

    private boolean startAttack() {
        if (missTime > 0 || player.isHandsBusy()) {
            return false;
        }
        boolean breaking = false;
        if (hitResult instanceof EntityHitResult entityHit) {
            gameMode.attack(player, entityHit.getEntity());
        } else if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
            // The block is struck even when it is air, while Minecraft only starts destroying a
            // block that is not air.
            gameMode.startDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
            breaking = level.getBlockState(blockHit.getBlockPos()).isAir();
        } else if (gameMode.getPlayerMode() != GameType.CREATIVE) {
            missTime = 10;
        }
        player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
        return breaking;
    }

    private void continueAttack(boolean leftClick) {
        if (!leftClick) {
            missTime = 0;
        }
        if (missTime > 0 || player.isUsingItem()) {
            return;
        }
        if (leftClick && hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            if (!level.getBlockState(pos).isAir() && gameMode.continueDestroyBlock(pos, blockHit.getDirection())) {
                player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
            }
        } else {
            gameMode.stopDestroyBlock();
        }
    }
}
