// Stand-in for Minecraft's ScheduledTick (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick, long subTickOrder) {
}
