// Stand-in for Minecraft's ClientLevel (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.storage.WritableLevelData;

public class ClientLevel extends Level {
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private Level server;

    public ClientLevel(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess,
            Holder<DimensionType> dimensionType, long biomeZoomSeed) {
        super(levelData, dimension, registryAccess, dimensionType, true, false, biomeZoomSeed, 1000000);
    }

    /**
     * Not in Minecraft: once a server level is set, chunk, biome and entity lookups read from it
     * instead of from this level's own data.
     */
    public void viewServerLevel(Level server) {
        this.server = server;
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return server != null ? server.getChunk(chunkX, chunkZ) : super.getChunk(chunkX, chunkZ);
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean require) {
        return server != null ? server.getChunk(chunkX, chunkZ, status, require)
                : super.getChunk(chunkX, chunkZ, status, require);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return server != null ? server.hasChunk(chunkX, chunkZ) : super.hasChunk(chunkX, chunkZ);
    }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return server != null ? server.getUncachedNoiseBiome(quartX, quartY, quartZ)
                : super.getUncachedNoiseBiome(quartX, quartY, quartZ);
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        // Server entities follow this level's own ones, skipping UUIDs already present, while
        // Minecraft lists only the client's entities.
        List<Entity> own = new ArrayList<>();
        super.getAllEntities().forEach(own::add);
        if (server == null) {
            return own;
        }
        Set<UUID> ids = new HashSet<>();
        own.forEach(entity -> ids.add(entity.getUUID()));
        List<Entity> all = new ArrayList<>(own);
        for (Entity entity : server.getAllEntities()) {
            if (!ids.contains(entity.getUUID())) {
                all.add(entity);
            }
        }
        return all;
    }

    @Override
    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public Entity getEntity(UUID uuid) {
        Entity own = super.getEntity(uuid);
        return own != null || server == null ? own : server.getEntity(uuid);
    }

    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(getBiome(pos).value(), pos.getX(), pos.getZ());
    }

    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        // Goes straight to the particle engine, while Minecraft's version hands particles to the
        // level renderer.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null) {
            minecraft.particleEngine.createParticle(particle, x, y, z, vx, vy, vz);
        }
    }
}
