// Stand-in for Minecraft's LocalPlayer (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    public ClientInput input = new ClientInput();
    private final Minecraft minecraft;
    private boolean handsBusy;
    private Input lastSentInput = Input.EMPTY;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    @Override
    public boolean isSpectator() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
    }

    @Override
    public boolean isShiftKeyDown() {
        return input.keyPresses.shift();
    }

    public boolean isHandsBusy() {
        return handsBusy;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    @Override
    public void tick() {
        super.tick();
        sendPosition();
    }

    @Override
    public void aiStep() {
        input.tick();
        xxa = input.getMoveVector().x;
        zza = input.getMoveVector().y;
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.aiStep();
    }

    /**
     * Minecraft sends movement packets over the connection and skips unchanged positions; this
     * stub calls the local server's handlers directly, sends the position every tick, and sends
     * nothing when there is no local server.
     */
    private void sendPosition() {
        ServerGamePacketListenerImpl server = connection.server();
        if (server == null) {
            return;
        }
        if (!input.keyPresses.equals(lastSentInput)) {
            lastSentInput = input.keyPresses;
            server.handlePlayerInput(lastSentInput);
        }
        server.handleMovePlayer(getX(), getY(), getZ(), getYRot(), getXRot(), onGround());
    }
}
