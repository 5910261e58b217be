package com.syvemex.debug;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Where the ground is, for commands that need to put a player on it.
 */
public final class Surface {
    private Surface() {}

    /**
     * The motion-blocking height ignoring leaves, after loading the chunk,
     * and never lower than one above the world floor.
     */
    public static int y(ServerLevel level, int x, int z) {
        level.getChunk(x >> 4, z >> 4);
        // The clamp means an empty column gives minY + 1, never anything lower.
        return Math.max(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z),
                level.getMinY() + 1);
    }
}
