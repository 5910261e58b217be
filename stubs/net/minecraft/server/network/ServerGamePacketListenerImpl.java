// Stand-in for Minecraft's ServerGamePacketListenerImpl (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.network;

import io.netty.channel.ChannelFutureListener;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final MinecraftServer server;
    private final Connection connection;
    private Consumer<Packet<?>> client = packet -> {
    };
    private int awaitingTeleport;
    private boolean clientIsFloating;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player,
            CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
    }

    public void connectClient(Consumer<Packet<?>> client) {
        this.client = client;
    }

    public void send(Packet<?> packet) {
        send(packet, null);
    }

    /**
     * The listener is ignored here, and packets go to the consumer set by connectClient rather
     * than to the network connection.
     */
    public void send(Packet<?> packet, ChannelFutureListener listener) {
        client.accept(packet);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        teleport(new PositionMoveRotation(new Vec3(x, y, z), Vec3.ZERO, yRot, xRot), Set.of());
    }

    public void teleport(PositionMoveRotation target, Set<Relative> relatives) {
        player.teleportSetPosition(target, relatives);
        send(new ClientboundPlayerPositionPacket(++awaitingTeleport, target, relatives));
    }

    public void handlePlayerInput(Input input) {
        player.setLastClientInput(input);
    }

    /**
     * Moves are applied here even while a teleport is waiting for confirmation, and speed is not
     * checked. Minecraft ignores moves until the client confirms the teleport.
     */
    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot, boolean onGround) {
        if (player.isPassenger()) {
            player.setYRot(yRot);
            player.setXRot(xRot);
        } else {
            handlePlayerPositionChange(x, y, z, yRot, xRot, onGround);
        }
    }

    private void handlePlayerPositionChange(double x, double y, double z, float yRot, float xRot, boolean onGround) {
        if (isEntityCollidingWithAnythingNew(player.level(), player, player.getBoundingBox(), x, y, z)) {
            teleport(player.getX(), player.getY(), player.getZ(), yRot, xRot);
            return;
        }
        clientIsFloating = y - player.getY() >= -0.03125 && !player.getAbilities().mayfly && noBlocksAround(player);
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
        player.setOnGround(onGround);
    }

    private boolean noBlocksAround(Entity entity) {
        AABB box = entity.getBoundingBox().inflate(0.0625).expandTowards(0.0, -0.55, 0.0);
        return entity.level().getBlockCollisions(entity, box).isEmpty();
    }

    private boolean isEntityCollidingWithAnythingNew(LevelReader level, Entity entity, AABB oldBox, double x, double y,
            double z) {
        AABB newBox = entity.getBoundingBox().move(x - entity.getX(), y - entity.getY(), z - entity.getZ());
        VoxelShape oldShape = Shapes.create(oldBox.deflate(1.0E-5));
        for (VoxelShape shape : level.getPreMoveCollisions(entity, newBox.deflate(1.0E-5), oldBox.getBottomCenter())) {
            if (!Shapes.joinIsNotEmpty(shape, oldShape, BooleanOp.AND)) {
                return true;
            }
        }
        return false;
    }

    public void handleSetCarriedItem(int slot) {
        if (slot >= 0 && slot < 9) {
            player.getInventory().setSelectedSlot(slot);
        }
    }

    public void handleUseItemOn(InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        if (player.isWithinBlockInteractionRange(pos, 1.0)) {
            swing(hand, player.gameMode.useItemOn(player, player.level(), player.getItemInHand(hand), hand, hit));
        }
    }

    public void handleUseItem(InteractionHand hand, float yRot, float xRot) {
        player.setYRot(yRot);
        player.setXRot(xRot);
        swing(hand, player.gameMode.useItem(player, player.level(), player.getItemInHand(hand), hand));
    }

    private void swing(InteractionHand hand, InteractionResult result) {
        if (result instanceof InteractionResult.Success success && success.shouldSwing()) {
            player.swing(hand, player.getItemInHand(hand).getInteractAnimation(), true);
        }
    }

    /**
     * No reach check is made here, unlike Minecraft.
     */
    public void handleInteract(Entity target, InteractionHand hand, Vec3 location) {
        swing(hand, target.interact(player, hand, location));
    }

    /**
     * Minecraft rejects attacks on out-of-range targets, on the player itself and on items,
     * experience orbs and arrows. This stub attacks any target.
     */
    public void handleAttack(Entity target) {
        player.attack(target);
    }

    /**
     * The block breaks at once here. Minecraft tracks digging progress for each dig action.
     */
    public void handleDestroyBlock(BlockPos pos, Direction direction) {
        if (player.isWithinBlockInteractionRange(pos, 1.0)) {
            player.gameMode.destroyBlock(pos);
        }
    }
}
