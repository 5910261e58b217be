// Stand-in for Minecraft's PositionalRandomFactory (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public interface PositionalRandomFactory {
    RandomSource fromHashOf(Identifier id);
}
