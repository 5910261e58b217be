// Stand-in for Minecraft's MultiPlayerGameMode (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;
    private boolean isDestroying;

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType mode) {
        this.localPlayerMode = mode;
    }

    public InteractionResult interact(Player player, Entity target, EntityHitResult hitResult, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
    }
}
