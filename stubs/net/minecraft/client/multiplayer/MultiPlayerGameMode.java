// Stand-in for Minecraft's MultiPlayerGameMode (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.SURVIVAL;
    private boolean isDestroying;
    private BlockPos destroyBlockPos;
    private float destroyProgress;
    private int carriedIndex;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType mode) {
        this.localPlayerMode = mode;
    }

    public void tick() {
        ensureHasSentCarriedItem();
    }

    private void ensureHasSentCarriedItem() {
        int selected = minecraft.player.getInventory().getSelectedSlot();
        // The selected slot goes straight to the server connection instead of as a packet, and
        // with no connection the index stays unsent and is retried on a later call.
        ServerGamePacketListenerImpl server = connection.server();
        if (selected != carriedIndex && server != null) {
            carriedIndex = selected;
            server.handleSetCarriedItem(selected);
        }
    }

    public InteractionResult interact(Player player, Entity target, EntityHitResult hitResult, InteractionHand hand) {
        ServerGamePacketListenerImpl server = connection.server();
        if (server != null) {
            server.handleInteract(target, hand, hitResult.getLocation().subtract(target.position()));
        }
        // Always PASS here, whatever the server did, while Minecraft returns the outcome of the
        // interaction.
        return InteractionResult.PASS;
    }

    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        ensureHasSentCarriedItem();
        ServerGamePacketListenerImpl server = connection.server();
        if (server != null) {
            server.handleUseItemOn(hand, hit);
        }
        return InteractionResult.PASS;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        ensureHasSentCarriedItem();
        ServerGamePacketListenerImpl server = connection.server();
        if (server != null) {
            server.handleUseItem(hand, player.getYRot(), player.getXRot());
        }
        return InteractionResult.PASS;
    }

    public void attack(Player player, Entity target) {
        ServerGamePacketListenerImpl server = connection.server();
        if (server != null && localPlayerMode != GameType.SPECTATOR) {
            server.handleAttack(target);
        }
    }

    /**
     * Unlike Minecraft, nothing reaches the server until the block breaks, and no break delay or
     * world border check applies.
     */
    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        if (localPlayerMode == GameType.CREATIVE) {
            destroyBlock(pos, direction);
            return true;
        }
        isDestroying = true;
        destroyBlockPos = pos;
        destroyProgress = 0.0F;
        return true;
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) {
            return startDestroyBlock(pos, direction);
        }
        BlockState state = minecraft.level.getBlockState(pos);
        destroyProgress += state.getDestroyProgress(minecraft.player, minecraft.level, pos);
        if (destroyProgress >= 1.0F) {
            isDestroying = false;
            destroyBlock(pos, direction);
        }
        return true;
    }

    private void destroyBlock(BlockPos pos, Direction direction) {
        ServerGamePacketListenerImpl server = connection.server();
        if (server != null) {
            server.handleDestroyBlock(pos, direction);
        }
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
    }
}
