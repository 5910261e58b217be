// Stand-in for Minecraft's GameEvent (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public final class GameEvent {
    /**
     * These are plain direct holders with no radius; Minecraft's events are registry holders
     * carrying a notification radius.
     */
    public static final Holder<GameEvent> BLOCK_DESTROY = Holder.direct(new GameEvent());
    public static final Holder<GameEvent> BLOCK_PLACE = Holder.direct(new GameEvent());
    public static final Holder<GameEvent> ENTITY_PLACE = Holder.direct(new GameEvent());
    public static final Holder<GameEvent> SPLASH = Holder.direct(new GameEvent());

    private GameEvent() {
    }

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity sourceEntity) {
            return new Context(sourceEntity, null);
        }

        public static Context of(Entity sourceEntity, BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}
