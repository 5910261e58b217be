// Stand-in for Minecraft's PoolAliasLookup (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools.alias;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public interface PoolAliasLookup {
    PoolAliasLookup EMPTY = id -> id;

    Identifier lookup(Identifier alias);

    /**
     * This stub ignores pos and seed, which Minecraft uses to resolve random bindings.
     */
    static PoolAliasLookup create(List<PoolAliasBinding> bindings, BlockPos pos, long seed) {
        if (bindings.isEmpty()) {
            return EMPTY;
        }
        Map<Identifier, Identifier> aliases = new HashMap<>();
        for (PoolAliasBinding binding : bindings) {
            aliases.put(binding.alias(), binding.target());
        }
        return id -> aliases.getOrDefault(id, id);
    }
}
