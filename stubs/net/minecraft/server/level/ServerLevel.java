// Stand-in for Minecraft's ServerLevel (Minecraft is not served here): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.CustomSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level implements WorldGenLevel {
    private static final IntProvider RAIN_DELAY = UniformInt.of(12000, 180000);
    private static final IntProvider RAIN_DURATION = UniformInt.of(12000, 24000);
    private static final IntProvider THUNDER_DELAY = UniformInt.of(12000, 180000);
    private static final IntProvider THUNDER_DURATION = UniformInt.of(3600, 15600);
    private final MinecraftServer server;
    private final ServerLevelData serverLevelData;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final List<CustomSpawner> customSpawners;
    private final StructureManager structureManager = new StructureManager();
    private int rainTime;
    private int thunderTime;

    public ServerLevel(MinecraftServer server, ServerLevelData levelData, ResourceKey<Level> dimension,
            Holder<DimensionType> dimensionType, ChunkGenerator generator, RandomState randomState, long seed,
            List<CustomSpawner> customSpawners) {
        super(levelData, dimension, server.registryAccess(), dimensionType, false, false, seed, 1000000);
        this.server = server;
        this.serverLevelData = levelData;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, randomState);
        this.customSpawners = new ArrayList<>(customSpawners);
    }

    @Override
    protected LevelChunk createChunk(ChunkPos pos) {
        NoiseColumn[] columns = new NoiseColumn[256];
        int top = getMinY();
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                NoiseColumn column = chunkSource.getGenerator().getBaseColumn(pos.getMinBlockX() + x,
                        pos.getMinBlockZ() + z, this, chunkSource.randomState());
                columns[z << 4 | x] = column;
                for (int y = getMaxY(); y > top; y--) {
                    if (!column.getBlock(y).isAir()) {
                        top = y;
                        break;
                    }
                }
            }
        }
        return new LevelChunk(this, pos, columns, top);
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public int getSeaLevel() {
        return chunkSource.getGenerator().getSeaLevel();
    }

    public void setDayTime(long time) {
        serverLevelData.setDayTime(time);
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int searchRadius,
            boolean skipKnownStructures) {
        var structures = registryAccess().lookupOrThrow(Registries.STRUCTURE).get(tag);
        if (structures.isEmpty()) {
            return null;
        }
        var found = chunkSource.getGenerator().findNearestMapStructure(this, structures.get(), pos, searchRadius,
                skipKnownStructures);
        return found == null ? null : found.getFirst();
    }

    /**
     * This stub always answers false. Minecraft checks nearby village points of interest.
     */
    public boolean isVillage(BlockPos pos) {
        return false;
    }

    /**
     * Any loaded chunk counts as entity-ticking here. Minecraft checks the chunk's ticking status.
     */
    public boolean isPositionEntityTicking(BlockPos pos) {
        return hasChunkAt(pos);
    }

    public boolean areEntitiesLoaded(long chunkPos) {
        ChunkPos pos = ChunkPos.unpack(chunkPos);
        return hasChunk(pos.x(), pos.z());
    }

    /**
     * The forced flag is ignored here: the chunk is only loaded and the result is always true.
     * Minecraft adds or removes a forced ticket and reports whether anything changed.
     */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        getChunk(chunkX, chunkZ);
        return true;
    }

    public boolean canSleepThroughNights() {
        return true;
    }

    /**
     * This body is empty, unlike Minecraft, which recounts sleeping players and announces the
     * count.
     */
    public void updateSleepingPlayerList() {
    }

    /**
     * Nothing is sent here and the result is 0. Minecraft sends the particle packet to the player.
     */
    public <T extends ParticleOptions> int sendParticles(ServerPlayer player, T particle, boolean overrideLimiter,
            boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                out.add(player);
            }
        }
        return out;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            T cast = test.tryCast(entity);
            if (cast != null && filter.test(cast)) {
                out.add(cast);
            }
        }
        return out;
    }

    /**
     * This body is empty, unlike Minecraft, which tells clients about the change.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {
    }

    @Override
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    /**
     * Tracking starts here between the new entity and every other entity at once, whatever the
     * distance. Minecraft starts tracking through its chunk map when players come within range.
     */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) {
            return false;
        }
        for (Entity other : getAllEntities()) {
            if (other == entity) {
                continue;
            }
            if (entity instanceof ServerPlayer player) {
                EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(other, player);
            }
            if (other instanceof ServerPlayer player) {
                EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
            }
        }
        return true;
    }

    /**
     * Day time advances every tick here without checking the daylight game rule. There is no
     * chunk, block, fluid or natural mob ticking as in Minecraft.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        serverLevelData.setGameTime(serverLevelData.getGameTime() + 1L);
        serverLevelData.setDayTime(serverLevelData.getDayTime() + 1L);
        advanceWeatherCycle();
        updateSkyBrightness();
        // Custom spawners always get true here. Minecraft passes a value that depends on the game
        // settings.
        for (CustomSpawner spawner : customSpawners) {
            spawner.tick(this, true);
        }
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved()) {
                continue;
            }
            entity.setOldPosAndRot();
            entity.tickCount++;
            if (entity.isPassenger()) {
                entity.rideTick();
            } else {
                entity.tick();
            }
        }
        tickBlockEntities();
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    /**
     * The countdowns are kept in this object, not in the level data as in Minecraft. The
     * weather-cycle game rule and the clear-weather time are not checked.
     */
    private void advanceWeatherCycle() {
        boolean thundering = serverLevelData.isThundering();
        boolean raining = serverLevelData.isRaining();
        if (thunderTime > 0) {
            if (--thunderTime == 0) {
                serverLevelData.setThundering(!thundering);
            }
        } else {
            thunderTime = (thundering ? THUNDER_DURATION : THUNDER_DELAY).sample(random);
        }
        if (rainTime > 0) {
            if (--rainTime == 0) {
                serverLevelData.setRaining(!raining);
            }
        } else {
            rainTime = (raining ? RAIN_DURATION : RAIN_DELAY).sample(random);
        }
    }
}
