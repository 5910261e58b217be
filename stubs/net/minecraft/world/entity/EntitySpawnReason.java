// Stand-in for Minecraft's EntitySpawnReason (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    TRIAL_SPAWNER,
    SPAWN_ITEM_USE,
    COMMAND,
    DISPENSER;

    public static boolean isSpawner(EntitySpawnReason reason) {
        return reason == SPAWNER || reason == TRIAL_SPAWNER;
    }
}
