// Stand-in for Minecraft's WorldDimensions (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.dimension.LevelStem;

public class WorldDimensions {
    private static boolean isStableOverworld(LevelStem stem) {
        return false;
    }
}
