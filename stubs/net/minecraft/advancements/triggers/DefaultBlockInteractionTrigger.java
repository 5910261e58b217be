// Stand-in for Minecraft's DefaultBlockInteractionTrigger (Minecraft is not served here): only what the mod calls.
package net.minecraft.advancements.triggers;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class DefaultBlockInteractionTrigger {
    public void trigger(ServerPlayer player, BlockPos pos) {
    }
}
