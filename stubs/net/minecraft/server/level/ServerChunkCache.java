// Stand-in for Minecraft's ServerChunkCache (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final ChunkGeneratorStructureState generatorState = new ChunkGeneratorStructureState();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        super(level);
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    public ChunkGeneratorStructureState getGeneratorState() {
        return generatorState;
    }

    /**
     * Minecraft returns the spawn state saved by the last chunk tick, which is null before the
     * first one. This stub builds a new state on every call, so it is never null.
     */
    public NaturalSpawner.SpawnState getLastSpawnState() {
        // Worked out when asked: loaded chunks whose centre lies within 128 blocks of a player who
        // is not a spectator are spawnable, and every mob that may despawn counts in its category.
        LongSet spawnable = new LongOpenHashSet();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            int playerChunkX = SectionPos.blockToSectionCoord(player.getX());
            int playerChunkZ = SectionPos.blockToSectionCoord(player.getZ());
            for (int chunkX = playerChunkX - 8; chunkX <= playerChunkX + 8; chunkX++) {
                for (int chunkZ = playerChunkZ - 8; chunkZ <= playerChunkZ + 8; chunkZ++) {
                    double dx = (chunkX << 4) + 8 - player.getX();
                    double dz = (chunkZ << 4) + 8 - player.getZ();
                    if (dx * dx + dz * dz < 16384.0 && hasChunk(chunkX, chunkZ)) {
                        spawnable.add(ChunkPos.pack(chunkX, chunkZ));
                    }
                }
            }
        }
        Object2IntOpenHashMap<MobCategory> counts = new Object2IntOpenHashMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Mob mob && !mob.isPersistenceRequired() && !mob.requiresCustomPersistence()
                    && mob.getType().getCategory() != MobCategory.MISC) {
                counts.addTo(mob.getType().getCategory(), 1);
            }
        }
        return new NaturalSpawner.SpawnState(spawnable.size(), counts);
    }
}
