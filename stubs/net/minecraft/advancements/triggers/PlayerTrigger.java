// Stand-in for Minecraft's PlayerTrigger (Minecraft is not served here): only what the mod calls.
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;

public class PlayerTrigger {
    public void trigger(ServerPlayer player) {
    }
}
