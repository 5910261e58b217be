// Stand-in for Minecraft's BaseSpawner (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class BaseSpawner {
    public Entity getOrCreateDisplayEntity(Level level, BlockPos pos) {
        return null;
    }
}
