// Stand-in for Minecraft's LootContext (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;

public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final Map<ContextKey<?>, Object> params;

    public LootContext(ServerLevel level, RandomSource random, Map<ContextKey<?>, Object> params) {
        this.level = level;
        this.random = random;
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptional(ContextKey<T> key) {
        return (T) this.params.get(key);
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public ServerLevel getLevel() {
        return this.level;
    }
}
