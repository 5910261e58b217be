// Stand-in for Minecraft's LootContextUser (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.Set;
import net.minecraft.util.context.ContextKey;

public interface LootContextUser {
    default Set<ContextKey<?>> getReferencedContextParams() {
        return Set.of();
    }
}
