// Stand-in for Minecraft's BedRule (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.attribute;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public final class BedRule {
    public static final BedRule CAN_SLEEP_WHEN_DARK = new BedRule();

    private BedRule() {
    }

    public boolean canSleep(Level level) {
        long time = level.getDayTime() % 24000L;
        return time >= 12542L && time <= 23459L || level.isThundering();
    }

    public Problem asProblem() {
        return new Problem(Component.translatable("block.minecraft.bed.no_sleep"));
    }

    public record Problem(Component message) {
    }
}
