// Stand-in for Minecraft's Level (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.BlackholeTickAccess;
import net.minecraft.world.ticks.LevelTickAccess;

/**
 * Keeps the whole world in memory: chunks, entities, block-entity tickers, biomes and maps sit in
 * plain maps. Minecraft instead loads, saves and generates them through its chunk and entity
 * storage.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final WritableLevelData levelData;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Holder<DimensionType> dimensionTypeRegistration;
    private final boolean isClientSide;
    protected final RandomSource random = RandomSource.create();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> blockEntityTickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final Scoreboard scoreboard = new Scoreboard();
    private final RecipeManager recipes = new RecipeManager();
    private final EnvironmentAttributeSystem environmentAttributes = new EnvironmentAttributeSystem(this);
    private final ClockManager clockManager = new ClockManager();
    private final TickRateManager tickRateManager = new TickRateManager();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private Holder<Biome> defaultBiome;
    private int skyDarken;

    protected Level(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess,
            Holder<DimensionType> dimensionTypeRegistration, boolean isClientSide, boolean isDebug,
            long biomeZoomSeed, int maxChainedNeighborUpdates) {
        this.levelData = levelData;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.dimensionTypeRegistration = dimensionTypeRegistration;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Holder<DimensionType> dimensionTypeRegistration() {
        return dimensionTypeRegistration;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionTypeRegistration.value();
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public boolean mayInteract(Entity entity, BlockPos pos) {
        return true;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public LevelData getLevelData() {
        return levelData;
    }

    public long getGameTime() {
        return levelData.getGameTime();
    }

    public long getDayTime() {
        return levelData.getDayTime();
    }

    public long getOverworldClockTime() {
        return getDayTime();
    }

    @Override
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.ALL;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public int getSeaLevel() {
        return 63;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Only the difficulty setting feeds in; Minecraft also weighs day time, the chunk's
        // inhabited time and moon brightness.
        return new DifficultyInstance(getDifficulty());
    }

    protected LevelChunk createChunk(ChunkPos pos) {
        return new LevelChunk(this, pos, null, getMinY());
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean require) {
        LevelChunk chunk = chunks.get(ChunkPos.pack(chunkX, chunkZ));
        return chunk != null || !require ? chunk : getChunk(chunkX, chunkZ);
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // A chunk never seen before is created empty and kept, so reading any position makes its
        // chunk exist and later hasChunk calls for it return true.
        return chunks.computeIfAbsent(ChunkPos.pack(chunkX, chunkZ), key -> createChunk(new ChunkPos(chunkX, chunkZ)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.pack(chunkX, chunkZ));
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunkAt(pos);
    }

    @Override
    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockPos at = pos.immutable();
        LevelChunk chunk = getChunkAt(at);
        BlockState old = chunk.setBlockState(at, state);
        if (old == null) {
            return false;
        }
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        boolean blockChanged = !old.is(state.getBlock());
        if (old.hasBlockEntity() && (blockChanged || !state.hasBlockEntity())) {
            BlockEntity leaving = getBlockEntity(at);
            if (leaving != null && !isClientSide && !moving) {
                leaving.preRemoveSideEffects(at, old);
            }
            removeBlockEntity(at);
        }
        if (!isClientSide) {
            state.onPlace(this, at, old, moving);
        }
        if (state.hasBlockEntity()) {
            BlockEntity existing = getBlockEntity(at);
            if (existing == null || !existing.isValidBlockState(state)) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
                updateTicker(existing);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(at, old, state, flags);
        }
        // Only neighbour shape updates run here; Minecraft also notifies neighbouring blocks when
        // UPDATE_NEIGHBORS is set, which this stub never does.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int k = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            state.updateNeighbourShapes(this, at, k, recursionLeft - 1);
        }
        return true;
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        BlockState legacy = getFluidState(pos).createLegacyBlock();
        return setBlock(pos, legacy, Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        FluidState fluid = getFluidState(pos);
        if (drop && !isClientSide && this instanceof net.minecraft.server.level.ServerLevel server) {
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            for (ItemStack stack : Block.getDrops(state, server, pos, blockEntity, breaker, ItemStack.EMPTY)) {
                // Drops appear exactly at the block centre; Minecraft scatters them with a small
                // random offset and motion.
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        boolean changed = setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
        if (changed) {
            gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(breaker, state));
        }
        return changed;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * No-op here; Minecraft notifies the neighbouring blocks of the change.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    public void blockEntityChanged(BlockPos pos) {
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos) || !hasChunkAt(pos)) {
            return null;
        }
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity old = getChunkAt(pos).getBlockEntities().put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        updateTicker(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!hasChunkAt(pos)) {
            return;
        }
        BlockEntity removed = getChunkAt(pos).getBlockEntities().remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
        blockEntityTickers.remove(pos);
    }

    private void updateTicker(BlockEntity blockEntity) {
        @SuppressWarnings("unchecked")
        BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) (BlockEntityTicker<?>)
                blockEntity.getBlockState().getTicker(this, blockEntity.getType());
        if (ticker != null) {
            blockEntityTickers.put(blockEntity.getBlockPos(), ticker);
        } else {
            blockEntityTickers.remove(blockEntity.getBlockPos());
        }
    }

    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> entry : new ArrayList<>(blockEntityTickers.entrySet())) {
            BlockEntity blockEntity = getBlockEntity(entry.getKey());
            if (blockEntity != null && !blockEntity.isRemoved()) {
                entry.getValue().tick(this, entry.getKey(), getBlockState(entry.getKey()), blockEntity);
            }
        }
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Light is faked, with no spread. Block light is always 0, and sky light is 15 at or above
        // the MOTION_BLOCKING height and 0 below; e.g. with height 70, y 70 gives 15 and y 69
        // gives 0. Minecraft reads its light engine.
        if (layer == LightLayer.BLOCK) {
            return 0;
        }
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? 15 : 0;
    }

    @Override
    public int getSkyDarken() {
        return skyDarken;
    }

    public void updateSkyBrightness() {
        this.skyDarken = (int) (15.0F - environmentAttributes.getDimensionValue(EnvironmentAttributes.SKY_LIGHT_LEVEL));
    }

    public boolean isRaining() {
        return levelData.isRaining();
    }

    public boolean isThundering() {
        return levelData.isThundering();
    }

    /**
     * partialTick is ignored and the level jumps between 0 and 1; Minecraft blends from the
     * previous tick's level.
     */
    public float getRainLevel(float partialTick) {
        return levelData.isRaining() ? 1.0F : 0.0F;
    }

    public float getThunderLevel(float partialTick) {
        return levelData.isThundering() ? 1.0F : 0.0F;
    }

    public void setDefaultBiome(Holder<Biome> biome) {
        this.defaultBiome = biome;
    }

    public void setBiome(BlockPos pos, Holder<Biome> biome) {
        biomes.put(new BlockPos(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2), biome);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // Positions map straight to 4-block cells, e.g. (5, 64, -1) becomes cell (1, 16, -1);
        // Minecraft jitters the lookup with the biome zoom seed.
        return getUncachedNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        Holder<Biome> biome = biomes.get(new BlockPos(quartX, quartY, quartZ));
        return biome != null ? biome : defaultBiome;
    }

    @Override
    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    @Override
    public List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        // Always empty, so entities never collide as shapes here; Minecraft returns shapes of
        // nearby entities that can be collided with.
        return List.of();
    }

    @Override
    public boolean isUnobstructed(Entity except, VoxelShape shape) {
        if (shape.isEmpty()) {
            return true;
        }
        // Only the shape's overall bounds are tested against each entity box, not the shape itself
        // as in Minecraft.
        for (Entity other : getEntities(except, shape.bounds())) {
            if (!other.isRemoved() && other.blocksBuilding) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) {
            return false;
        }
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    private void pruneRemoved() {
        entitiesById.values().removeIf(entity -> {
            if (entity.isRemoved()) {
                entitiesByUuid.remove(entity.getUUID());
                return true;
            }
            return false;
        });
    }

    public Iterable<Entity> getAllEntities() {
        pruneRemoved();
        return new ArrayList<>(entitiesById.values());
    }

    public Entity getEntity(int id) {
        Entity entity = entitiesById.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public Entity getEntity(UUID uuid) {
        Entity entity = entitiesByUuid.get(uuid);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                out.add(entity);
            }
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        getEntities(test, box, filter, out, Integer.MAX_VALUE);
        return out;
    }

    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter,
            List<? super T> out, int max) {
        for (Entity entity : getAllEntities()) {
            T cast = test.tryCast(entity);
            if (cast != null && entity.getBoundingBox().intersects(box) && filter.test(cast)) {
                out.add(cast);
                if (out.size() >= max) {
                    return;
                }
            }
        }
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player) {
                out.add(player);
            }
        }
        return out;
    }

    public Collection<EnderDragonPart> dragonParts() {
        return List.of();
    }

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        // Scheduled ticks are discarded, so nothing scheduled ever runs; Minecraft's server level
        // keeps tick queues.
        return BlackholeTickAccess.emptyLevelList();
    }

    @Override
    public LevelTickAccess<Fluid> getFluidTicks() {
        return BlackholeTickAccess.emptyLevelList();
    }

    public LevelData.RespawnData getRespawnData() {
        return levelData.getRespawnData();
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        levelData.setSpawn(respawnData);
    }

    public MapItemSavedData getMapData(MapId id) {
        return maps.get(id);
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        maps.put(id, data);
    }

    public MapId getFreeMapId() {
        // The next id is the number of stored maps, e.g. with ids 0 and 1 stored it returns 2;
        // Minecraft keeps a saved counter.
        return new MapId(maps.size());
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public RecipeAccess recipeAccess() {
        return recipes;
    }

    public EnvironmentAttributeSystem environmentAttributes() {
        return environmentAttributes;
    }

    public ClockManager clockManager() {
        return clockManager;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    /**
     * The sound, event, particle and explosion methods from here on do nothing, unlike Minecraft,
     * where explode damages blocks and entities.
     */
    @Override
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void playSeededSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed) {
    }

    public void playSeededSound(Entity except, Entity entity, Holder<SoundEvent> sound, SoundSource source,
            float volume, float pitch, long seed) {
    }

    @Override
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {
    }

    @Override
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    public void addParticle(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y,
            double z, double vx, double vy, double vz) {
    }

    public void explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, double x,
            double y, double z, float radius, boolean fire, ExplosionInteraction interaction,
            ParticleOptions smallParticles, ParticleOptions largeParticles,
            WeightedList<ExplosionParticleInfo> blockParticles, Holder<SoundEvent> sound) {
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }
}
