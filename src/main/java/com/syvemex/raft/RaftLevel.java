/*
 * Implements a Level whose blocks are read from and written to the raft's block store, while block
 * entities, their tickers and scheduled block ticks live in maps owned by this object. setBlock is
 * the main write path. It checks the change against the raft's grid and core block, updates the
 * store, replaces or refreshes the block entity and its ticker, and then notifies the raft and
 * runs client sync, neighbour updates and shape updates according to the flags. The owner must
 * call tickBlocks each tick to run the cached tickers and, on the server, any scheduled ticks that
 * are due. Effects and queries that carry a position are mapped through raft.toWorld,
 * rotateToWorld or the eight-corner worldBounds and localBounds boxes before they reach the real
 * level. Most other world services are forwarded unchanged to that real level, and lighting comes
 * from an optional Lighting attached with setLighting.
 */
package com.syvemex.raft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ExplosionParticleInfo;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.AbortableIterationConsumer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.ticks.BlackholeTickAccess;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.ScheduledTick;

import org.jetbrains.annotations.Nullable;

/**
 * The ship as a real, Level-typed world, so vanilla systems treat it like any other dimension.
 * <p>Everything in its own coordinate space is LOCAL (the ship's block space); blocks, entities and
 * sound fields talk to the rest of the real world in WORLD coordinates, so this class converts in the
 * few cases where the vanilla API is position-based ({@code playSeededSound}, {@code levelEvent},
 * {@code gameEvent}). Lives on both logical sides: the client registers its own block entities and
 * plays effects; the server drives ticks and spawns items.
 */
public class RaftLevel extends Level {
    /**
     * Passed to the Level constructor as its limit on chained neighbour updates, which caps how
     * far one block change can cascade.
     */
    private static final int MAX_CHAINED_NEIGHBOR_UPDATES = 1000000;
    /**
     * The owning entity; it supplies the block store and the local/world transforms that nearly
     * every method here uses.
     */
    private final RaftEntity raft;
    /**
     * The surrounding level. Level data, dimension and registries are taken from it at
     * construction, and most queries and effects are forwarded to it.
     */
    private final Level real;

    /**
     * Keyed by ship-local position. As a LinkedHashMap it iterates in insertion order, so
     * blockEntities() and loadBlockEntities see entries in the order addBlockEntity stored them.
     */
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /** Tickers resolved per block-entity position. */
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
    /**
     * Holds pending scheduled block ticks. getBlockTicks hands it to vanilla scheduling code, and
     * only tickBlocks on the server drains it.
     */
    private final RaftTicks ticks = new RaftTicks();

    /** Light source for {@link #getBrightness}; null falls back to full sky light and no block light. */
    private @Nullable Lighting lighting;

    /**
     * Shares the real level's data, dimension key, registries, dimension type and side, and is not
     * a debug level, with biome zoom seed 0. The cast through Object fails with a
     * ClassCastException at construction if the level data is not a WritableLevelData.
     */
    public RaftLevel(RaftEntity raft, Level real) {
        super((WritableLevelData) (Object) real.getLevelData(), real.dimension(), real.registryAccess(),
                real.dimensionTypeRegistration(), real.isClientSide(), false, 0L, MAX_CHAINED_NEIGHBOR_UPDATES);
        this.raft = raft;
        this.real = real;
    }

    public RaftEntity raft() {
        return raft;
    }

    public Level real() {
        return real;
    }

    // --- lighting ---

    /** Supplies light levels for {@link #getBrightness}. */
    public interface Lighting {
        /**
         * Light level for one layer at a ship-local position; getBrightness returns this value
         * unchanged.
         */
        int get(LightLayer layer, BlockPos pos);

        /**
         * Called by setBlocksDirty and markLightDirty on block changes, so an implementation can
         * drop any cached light.
         */
        void markDirty();
    }

    /**
     * Passing null switches getBrightness to the fixed fallback of sky 15 and block 0.
     */
    public void setLighting(@Nullable Lighting lighting) {
        this.lighting = lighting;
    }

    public boolean hasLighting() {
        return lighting != null;
    }

    /**
     * Does nothing while no Lighting is attached.
     */
    public void markLightDirty() {
        if (lighting != null) lighting.markDirty();
    }

    /** The world position a ship-local position maps to — for vanilla APIs that sample surroundings. */
    public BlockPos worldBlockPos(BlockPos local) {
        // Uses the cell centre, so BlockPos.containing floors the mapped point to the world block
        // holding that centre rather than a corner. For example, local (0,0,0) is mapped from
        // (0.5,0.5,0.5).
        return BlockPos.containing(raft.toWorld(Vec3.atCenterOf(local)));
    }

    /** A ship-local box expressed in world coordinates (its conservative AABB), for world queries. */
    public AABB worldBounds(AABB local) {
        // Maps all eight corners and keeps the per-axis minimum and maximum, so the result
        // encloses the transformed box; under rotation it can be larger than the box itself.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            // Bit 0 of i picks X, bit 1 picks Y and bit 2 picks Z. For example, i = 5 (binary 101)
            // gives the corner (maxX, minY, maxZ), and i = 0 through 7 covers every corner once.
            Vec3 c = raft.toWorld(new Vec3(
                    (i & 1) == 0 ? local.minX : local.maxX,
                    (i & 2) == 0 ? local.minY : local.maxY,
                    (i & 4) == 0 ? local.minZ : local.maxZ));
            minX = Math.min(minX, c.x); maxX = Math.max(maxX, c.x);
            minY = Math.min(minY, c.y); maxY = Math.max(maxY, c.y);
            minZ = Math.min(minZ, c.z); maxZ = Math.max(maxZ, c.z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    // --- BlockAndTintGetter -----------------------------------------------------------------

    public boolean hasBlock(BlockPos pos) {
        // True only for positions the raft's store holds; unlike getBlockState, it does not treat
        // missing cells as air.
        return raft.blocks().has(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // A position the store lacks reads as air, so every cell outside the ship's blocks appears
        // empty.
        BlockState state = raft.blocks().get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        // Fluids come only from the block state, such as a waterlogged block's water; nothing is
        // stored for fluids separately.
        return getBlockState(pos).getFluidState();
    }

    // --- LevelWriter ---------------------------------------------------------------------------

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // If the same state object is already stored, nothing changes and the method reports
        // false.
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        // New blocks must fit the ship's grid; the core block can't be removed or swapped.
        if (old.isAir() && !state.isAir() && !raft.blocks().fits(pos)) return false;
        if (raft.blocks().isCore(pos) && (state.isAir() || !state.is(old.getBlock()))) return false;

        // Passed to onPlace so placement logic knows the change came from a piston move.
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;

        // The store is written first, so the getBlockState calls, block-entity creation and
        // onPlace below all see the new state.
        if (state.isAir()) raft.blocks().remove(pos);
        else raft.blocks().put(pos, state);

        // Only a change of block type can drop the old block entity here, and even then the new
        // state may keep it through shouldChangedStateKeepBlockEntity.
        boolean blockChanged = !old.is(state.getBlock());
        if (blockChanged && old.hasBlockEntity() && !state.shouldChangedStateKeepBlockEntity(old)) {
            // Removal side effects run only on the server; the client just discards the entity.
            if (!isClientSide()) {
                BlockEntity leaving = getBlockEntity(pos);
                // A removed furnace spills its contents and recipe experience where it stood.
                if (real instanceof ServerLevel server && leaving instanceof AbstractFurnaceBlockEntity furnace) {
                    Vec3 centre = raft.toWorld(Vec3.atCenterOf(pos));
                    for (int i = 0; i < furnace.getContainerSize(); i++) {
                        ItemStack held = furnace.getItem(i);
                        if (!held.isEmpty()) RaftInteraction.spawnItem(server, raft, centre, held.copy());
                    }
                    // Empties the furnace after spilling, before preRemoveSideEffects runs on it.
                    furnace.clearContent();
                    // Recipe experience is popped at the same world-space centre where the items
                    // were spawned.
                    furnace.getRecipesToAwardAndPopExperience(server, centre);
                }
                if (leaving != null) leaving.preRemoveSideEffects(pos, old);
            }
            removeBlockEntity(pos);
        }

        // If the store does not now hold the requested block, for example because something during
        // block-entity removal changed it, the write reports false and skips the placement steps.
        if (!getBlockState(pos).is(state.getBlock())) return false;

        // onPlace runs only on the server, so placement logic is not applied twice.
        if (!isClientSide()) state.onPlace(this, pos, old, moving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            // An existing entity that cannot serve the new state is removed and rebuilt below. One
            // that can serve it is kept, given the new state, and has its ticker re-resolved,
            // because the ticker choice depends on the state.
            if (be != null && !be.isValidBlockState(state)) {
                removeBlockEntity(pos);
                be = null;
            }
            if (be == null) {
                // Casts on the assumption that any state with hasBlockEntity belongs to an
                // EntityBlock. If newBlockEntity returns null, no entity is stored.
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) addBlockEntity(be);
            } else {
                be.setBlockState(state);
                refreshTicker(be);
            }
        } else if (old.hasBlockEntity()) {
            // Handles a kept block type whose new state has no entity. If the entity was already
            // removed above, removeBlockEntity finds nothing and does nothing.
            removeBlockEntity(pos);
        }

        // The raft is told only after the store and block entities agree, and before client sync
        // and neighbour updates run.
        raft.onBlockChanged(pos, old, state);

        // On the server, UPDATE_CLIENTS always syncs. On the client it needs UPDATE_INVISIBLE to
        // be unset, and sendBlockUpdated does nothing there anyway.
        if ((flags & Block.UPDATE_CLIENTS) != 0
                && (!isClientSide() || (flags & Block.UPDATE_INVISIBLE) == 0)) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            // Neighbours are told the old block was the source of the change; analog-output
            // neighbours are updated only on the server.
            updateNeighborsAt(pos, old.getBlock());
            if (!isClientSide() && state.hasAnalogOutputSignal()) {
                updateNeighbourForOutputSignal(pos, state.getBlock());
            }
        }
        // Shape updates are skipped when the caller passes UPDATE_KNOWN_SHAPE or the recursion
        // budget is used up, and each nested call gets recursionLeft - 1. The neighbour and
        // suppress-drops bits are stripped, so UPDATE_ALL, which is UPDATE_NEIGHBORS plus
        // UPDATE_CLIENTS, becomes UPDATE_CLIENTS alone.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            old.updateIndirectNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
            state.updateNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
            state.updateIndirectNeighbourShapes(this, pos, shapeFlags, recursionLeft - 1);
        }
        return true;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Only the server syncs changed cells to clients.
        if (!isClientSide()) raft.syncBlock(pos);
    }

    public void setBlocksDirty(BlockPos pos, BlockState oldState, BlockState newState) {
        // Block changes only invalidate the light cache here.
        if (lighting != null) lighting.markDirty();
    }

    public void blockEntityChanged(BlockPos pos) {
        // Nothing to mark: ship block entities aren't stored in chunks.
    }

    public void blockEvent(BlockPos pos, Block block, int type, int data) {
        // Runs the block's event locally; the server also forwards handled events to clients.
        boolean handled = getBlockState(pos).triggerEvent(this, pos, type, data);
        // Nothing is forwarded when the block reports the event as unhandled, or on the client.
        if (!isClientSide() && handled) raft.syncBlockEvent(pos, type, data);
    }

    // --- block entities ---------------------------------------------------------------------

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        // Returns only entities that were registered through addBlockEntity; nothing is created on
        // demand.
        return blockEntities.get(pos);
    }

    /** Live view over the ship's block entities. */
    public Map<BlockPos, BlockEntity> blockEntities() {
        // Returned directly rather than copied, so entries added or removed through it skip the
        // setRemoved and ticker upkeep that addBlockEntity and removeBlockEntity perform.
        return blockEntities;
    }

    public void setBlockEntity(BlockEntity be) {
        // Stores the entity at its own getBlockPos, whatever block sits there.
        addBlockEntity(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        // Does nothing for an empty position; otherwise the entity is marked removed and its
        // ticker dropped, so tickBlocks stops visiting it.
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.setRemoved();
            tickers.remove(pos);
        }
    }

    private void addBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // A different entity replaced at the same position is marked removed; re-adding the same
        // instance is not.
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        // Binds the entity to this level, not the real one, so its block access stays in
        // ship-local space. clearRemoved revives an instance that was removed earlier.
        be.setLevel(this);
        be.clearRemoved();
        refreshTicker(be);
    }

    /**
     * Picks a block entity's ticker: on the server a server-only one from {@link RaftTickers} first,
     * otherwise the block state's own.
     */
    private void refreshTicker(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        BlockState state = getBlockState(pos);
        BlockEntityTicker<BlockEntity> ticker = null;
        if (!isClientSide() && real instanceof ServerLevel server) {
            // A server-only ticker from RaftTickers takes precedence; the state's own ticker is
            // used only when none is returned or on the client.
            ticker = RaftTickers.serverOnly(this, server, be);
        }
        // The double cast widens the wildcard ticker type. A null result removes the position from
        // tickers, so tickBlocks skips that entity.
        if (ticker == null) ticker = (BlockEntityTicker<BlockEntity>) (BlockEntityTicker<?>) state.getTicker(this, be.getType());
        if (ticker != null) tickers.put(pos, ticker);
        else tickers.remove(pos);
    }

    /** Recreates every block entity the blocks imply, seeding from saved data where present. */
    public void loadBlockEntities(Map<BlockPos, CompoundTag> nbt) {
        // Existing entities are marked removed before clearing, so any outside references see them
        // as dead.
        for (BlockEntity be : blockEntities.values()) be.setRemoved();
        blockEntities.clear();
        tickers.clear();
        for (var e : raft.blocks().all().entrySet()) {
            BlockState state = e.getValue();
            if (!state.hasBlockEntity()) continue;
            // Only states with block entities get one. Saved tags are matched by the same local
            // position, tags without a matching entity are ignored, and load problems are
            // discarded.
            BlockEntity be = ((EntityBlock) state.getBlock()).newBlockEntity(e.getKey(), state);
            if (be == null) continue;
            CompoundTag tag = nbt.get(e.getKey());
            if (tag != null) be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), tag));
            addBlockEntity(be);
        }
    }

    public void applyBlockEntityNbt(BlockPos pos, CompoundTag tag) {
        BlockEntity be = blockEntities.get(pos);
        // Does nothing when no entity exists at the position; otherwise the tag is loaded into the
        // existing instance.
        if (be != null) be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), tag));
    }

    public @Nullable CompoundTag saveNbt(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        // Full save data without metadata, or null when no entity exists at the position.
        return be != null ? be.saveWithoutMetadata(registryAccess()) : null;
    }

    public @Nullable CompoundTag syncNbt(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        // The entity's own client-update payload, which is separate from the saveNbt data; null
        // when no entity exists at the position.
        return be != null ? be.getUpdateTag(registryAccess()) : null;
    }

    /** Ticks block entities, then on the server runs the scheduled block ticks that are due. */
    public void tickBlocks() {
        if (!tickers.isEmpty()) {
            // Iterates over a copy, so a ticker that changes blocks through setBlock can add or
            // remove tickers without disturbing the loop. Entities removed since the copy was made
            // are skipped, and each ticker gets the current state.
            for (var e : new ArrayList<>(tickers.entrySet())) {
                BlockEntity be = blockEntities.get(e.getKey());
                if (be == null || be.isRemoved()) continue;
                e.getValue().tick(this, e.getKey(), getBlockState(e.getKey()), be);
            }
        }
        if (!isClientSide()) {
            // due removes each returned tick from the pending list before it runs, so a tick
            // scheduled during the run waits at least until the next call.
            for (ScheduledTick<Block> t : ticks.due(getGameTime())) runScheduledTick(t);
        }
    }

    /** Server-only block ticks: chest/barrel open checks, button release and fire burning out. */
    private void runScheduledTick(ScheduledTick<Block> tick) {
        BlockPos pos = tick.pos();
        BlockState state = getBlockState(pos);
        // Drops the tick when the block at its position is no longer the type it was scheduled
        // for.
        if (!state.is(tick.type())) return;
        BlockEntity be = getBlockEntity(pos);
        // Entity checks come first. A powered button is switched off with UPDATE_ALL, fire is
        // removed without drops, and any other block's tick is dropped without effect.
        if (be instanceof ChestBlockEntity chest) {
            chest.recheckOpen();
        } else if (be instanceof BarrelBlockEntity barrel) {
            barrel.recheckOpen();
        } else if (state.getBlock() instanceof ButtonBlock && state.hasProperty(BlockStateProperties.POWERED)
                && state.getValue(BlockStateProperties.POWERED)) {
            setBlock(pos, state.setValue(BlockStateProperties.POWERED, false), Block.UPDATE_ALL);
        } else if (state.getBlock() instanceof BaseFireBlock) {
            removeBlock(pos, false);
        }
    }

    // --- Level glue -------------------------------------------------------------------------

    @Override
    public void playSeededSound(@Nullable Entity player, double x, double y, double z, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed) {
        // The position is mapped from ship-local to world coordinates, while volume, pitch and
        // seed pass through unchanged.
        Vec3 w = raft.toWorld(new Vec3(x, y, z));
        real.playSeededSound(player, w.x, w.y, w.z, sound, source, volume, pitch, seed);
    }

    @Override
    public void playSeededSound(@Nullable Entity player, Entity entity, Holder<SoundEvent> sound,
            SoundSource source, float volume, float pitch, long seed) {
        // Forwarded unchanged, because the position comes from the entity rather than from
        // ship-local coordinates.
        real.playSeededSound(player, entity, sound, source, volume, pitch, seed);
    }

    @Override
    public void levelEvent(@Nullable Entity player, int type, BlockPos pos, int data) {
        // The caller's player is replaced by null, and the local position is mapped to the world
        // block holding its centre.
        real.levelEvent(null, type, worldBlockPos(pos), data);
    }

    @Override
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        // Maps the event position to world space; the context is passed through unchanged.
        real.gameEvent(event, raft.toWorld(pos), context);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        Vec3 w = raft.toWorld(new Vec3(x, y, z));
        // Velocity is only rotated, not translated, because it is a direction rather than a point.
        Vec3 v = raft.rotateToWorld(new Vec3(vx, vy, vz));
        real.addParticle(particle, w.x, w.y, w.z, v.x, v.y, v.z);
    }

    @Override
    public void addParticle(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow,
            double x, double y, double z, double vx, double vy, double vz) {
        Vec3 w = raft.toWorld(new Vec3(x, y, z));
        Vec3 v = raft.rotateToWorld(new Vec3(vx, vy, vz));
        // Same conversion as the shorter overload, with both limiter flags passed through.
        real.addParticle(particle, overrideLimiter, alwaysShow, w.x, w.y, w.z, v.x, v.y, v.z);
    }

    // --- entities ---------------------------------------------------------------------------

    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        // Nothing happens on air, and the method reports false.
        if (state.isAir()) return false;
        // Fire is excluded from level event 2001.
        if (!(state.getBlock() instanceof BaseFireBlock)) levelEvent(2001, pos, Block.getId(state));
        if (drop && real instanceof ServerLevel server) {
            // The block entity is captured before setBlock removes it. Loot is evaluated at the
            // mapped world position, and the drops spawn at the world-space centre of the cell.
            BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            BlockPos worldPos = worldBlockPos(pos);
            Vec3 centre = raft.toWorld(Vec3.atCenterOf(pos));
            for (ItemStack stack : Block.getDrops(state, server, worldPos, blockEntity, entity, ItemStack.EMPTY)) {
                RaftInteraction.spawnItem(server, raft, centre, stack);
            }
            state.spawnAfterBreak(server, worldPos, ItemStack.EMPTY, true);
        }
        // Always writes air with UPDATE_ALL, and the destroy game event fires only if the write
        // succeeded.
        boolean changed = setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
        if (changed) gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(entity, state));
        return changed;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        // Treats the entity's position as ship-local and rotates its motion into world space.
        Vec3 w = raft.toWorld(entity.position());
        Vec3 v = raft.rotateToWorld(entity.getDeltaMovement());
        // Only item drops and experience orbs are moved into the real world at the converted
        // position; anything else is refused.
        if (entity instanceof ItemEntity item) {
            if (real instanceof ServerLevel server) {
                // The stack is copied into a new drop at the converted position. On the client, or
                // on any non-server level, the item is refused and the method returns false.
                RaftInteraction.spawnItemAt(server, raft, w, item.getItem().copy(), v);
                return true;
            }
            return false;
        }
        if (entity instanceof ExperienceOrb orb) {
            // A new orb with the same value is created in the real level, and its result is
            // returned.
            return real.addFreshEntity(new ExperienceOrb(real, w.x, w.y, w.z, orb.getValue()));
        }
        return false;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        // Boxes arrive in ship-local space; query the real world with their world-space bounds.
        return real.getEntities(except, worldBounds(box), filter);
    }

    @Override
    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB box,
            Predicate<? super T> filter, List<? super T> out, int max) {
        // Same world-space box conversion as the list form; the type test, filter and max count
        // pass through unchanged.
        real.getEntities(test, worldBounds(box), filter, out, max);
    }

    @Override
    public @Nullable Entity getEntity(int id) {
        // Id lookups go to the real level.
        return real.getEntity(id);
    }

    @Override
    public List<? extends Player> players() {
        return real.players();
    }

    // --- collision --------------------------------------------------------------------------

    @Override
    public List<VoxelShape> getEntityCollisions(@Nullable Entity entity, AABB box) {
        // Entities contribute no collision shapes in this level.
        return List.of();
    }

    /**
     * Whether a ship-local {@code shape} is free of blocking real-world entities, other rafts
     * excluded, brought into the ship's grid.
     */
    public boolean isUnobstructed(@Nullable Entity except, VoxelShape shape) {
        // An empty shape is always unobstructed.
        if (shape.isEmpty()) return true;
        for (Entity e : real.getEntities(except, worldBounds(shape.bounds()),
                other -> !(other instanceof RaftEntity) && !other.isRemoved() && other.blocksBuilding
                        && (except == null || !other.isPassengerOfSameVehicle(except)))) {
            // Each candidate's world box is pulled back into local space through localBounds and
            // tested for overlap with the AND join.
            if (Shapes.joinIsNotEmpty(shape, Shapes.create(localBounds(e.getBoundingBox())), BooleanOp.AND)) {
                return false;
            }
        }
        return true;
    }

    /** A world-space box back in the ship's local space, conservatively (all eight corners). */
    public AABB localBounds(AABB world) {
        // Uses the same eight-corner scheme as worldBounds but with the inverse mapping
        // raft.toLocal, so the result can be larger than the box under rotation.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            Vec3 c = raft.toLocal(new Vec3(
                    (i & 1) == 0 ? world.minX : world.maxX,
                    (i & 2) == 0 ? world.minY : world.maxY,
                    (i & 4) == 0 ? world.minZ : world.maxZ));
            minX = Math.min(minX, c.x); maxX = Math.max(maxX, c.x);
            minY = Math.min(minY, c.y); maxY = Math.max(maxY, c.y);
            minZ = Math.min(minZ, c.z); maxZ = Math.max(maxZ, c.z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    // --- unused world machinery -------------------------------------------------------------

    private static final LevelEntityGetter<Entity> NO_ENTITIES = new LevelEntityGetter<>() {
        // Id and UUID lookups return null, and every iteration visits nothing.
        @Override public @Nullable Entity get(int id) { return null; }
        @Override public @Nullable Entity get(UUID uuid) { return null; }
        public Iterable<Entity> getAll() { return List.of(); }
        public <U extends Entity> void get(EntityTypeTest<Entity, U> test, AbortableIterationConsumer<U> consumer) {}
        public void get(AABB box, Consumer<Entity> consumer) {}
        public <U extends Entity> void get(EntityTypeTest<Entity, U> test, AABB box, AbortableIterationConsumer<U> consumer) {}
    };

    /**
     * Gives Level's own entity storage an empty view; the getEntities overloads above query the
     * real level instead.
     */
    protected LevelEntityGetter<Entity> getEntities() {
        return NO_ENTITIES;
    }

    public BlockGetter getChunkForCollisions(int chunkX, int chunkZ) {
        // This level serves as the collision getter for every chunk, and every chunk and position
        // reports as loaded.
        return this;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Every column and heightmap type returns the store's top local Y, truncated to an int.
        return (int) raft.blocks().localBounds().maxY;
    }

    /** Light from the attached {@link Lighting}, or full sky light and no block light without one. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (lighting != null) return lighting.get(layer, pos);
        // Without Lighting, every position gets sky 15 and block 0.
        return layer == LightLayer.SKY ? 15 : 0;
    }

    public int getRawBrightness(BlockPos pos, int skyDarken) {
        // Only the sky component is darkened.
        return Math.max(getBrightness(LightLayer.BLOCK, pos), getBrightness(LightLayer.SKY, pos) - skyDarken);
    }

    @Override
    public WorldBorder getWorldBorder() {
        return real.getWorldBorder();
    }

    @Override
    public int getSeaLevel() {
        return real.getSeaLevel();
    }

    @Override
    public int getSkyDarken() {
        return real.getSkyDarken();
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // The biome is sampled at the mapped world position of the cell.
        return real.getBiome(worldBlockPos(pos));
    }

    @Override
    public Holder<Biome> getUncachedNoiseBiome(int x, int y, int z) {
        // Noise-biome coordinates are passed through without conversion.
        return real.getUncachedNoiseBiome(x, y, z);
    }

    @Override
    public float getRainLevel(float partialTick) {
        return real.getRainLevel(partialTick);
    }

    @Override
    public float getThunderLevel(float partialTick) {
        return real.getThunderLevel(partialTick);
    }

    @Override
    public ChunkSource getChunkSource() {
        // Hands out the real level's chunk source.
        return real.getChunkSource();
    }

    public LevelTickAccess<Block> getBlockTicks() {
        // Vanilla scheduling code adds ticks to the ship's own list here, not to the real level's.
        return ticks;
    }

    public LevelTickAccess<Fluid> getFluidTicks() {
        // Fluid ticks are discarded.
        return BlackholeTickAccess.emptyLevelList();
    }

    @Override
    public @Nullable MinecraftServer getServer() {
        return real.getServer();
    }

    public String gatherChunkSourceStats() {
        // Fixed label for chunk-source statistics.
        return "raft";
    }

    @Override
    public TickRateManager tickRateManager() {
        return real.tickRateManager();
    }

    @Override
    public @Nullable MapItemSavedData getMapData(MapId id) {
        return real.getMapData(id);
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        // Break progress isn't shown on the ship.
    }

    @Override
    public Scoreboard getScoreboard() {
        return real.getScoreboard();
    }

    @Override
    public RecipeAccess recipeAccess() {
        return real.recipeAccess();
    }

    @Override
    public EnvironmentAttributeSystem environmentAttributes() {
        return real.environmentAttributes();
    }

    @Override
    public ClockManager clockManager() {
        return real.clockManager();
    }

    @Override
    public Collection<EnderDragonPart> dragonParts() {
        return real.dragonParts();
    }

    @Override
    public LevelData.RespawnData getRespawnData() {
        return real.getRespawnData();
    }

    @Override
    public void setRespawnData(LevelData.RespawnData data) {
        // Writes to the real level's respawn data.
        real.setRespawnData(data);
    }

    @Override
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource,
            @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius,
            boolean fire, Level.ExplosionInteraction interaction, ParticleOptions smallParticles,
            ParticleOptions largeParticles, WeightedList<ExplosionParticleInfo> blockParticles,
            Holder<SoundEvent> sound) {
        // Only the centre is converted; the real level runs the explosion with every other
        // argument unchanged.
        Vec3 w = raft.toWorld(new Vec3(x, y, z));
        real.explode(source, damageSource, calculator, w.x, w.y, w.z, radius, fire, interaction,
                smallParticles, largeParticles, blockParticles, sound);
    }

    @Override
    public FeatureFlagSet enabledFeatures() {
        return real.enabledFeatures();
    }

    /**
     * Keeps pending ticks in a flat list with linear scans. Duplicates are detected by block type
     * and position alone, so scheduling a button for time 100 while one for 120 is pending is
     * ignored, and the button ticks at 120.
     */
    private static final class RaftTicks implements LevelTickAccess<Block> {
        private final List<ScheduledTick<Block>> list = new ArrayList<>();

        public void schedule(ScheduledTick<Block> tick) {
            if (hasScheduledTick(tick.pos(), tick.type())) return;
            list.add(tick);
        }

        @Override
        public boolean hasScheduledTick(BlockPos pos, Block block) {
            for (ScheduledTick<Block> t : list) {
                if (t.type() == block && t.pos().equals(pos)) return true;
            }
            return false;
        }

        @Override
        public boolean willTickThisTick(BlockPos pos, Block block) {
            // Always false; ticks run only when tickBlocks drains them through due.
            return false;
        }

        public int count() {
            return list.size();
        }

        /**
         * Removes and returns every tick with triggerTick <= gameTime in list order, and priority
         * is not considered. With an empty list it returns a shared empty list without allocating.
         */
        List<ScheduledTick<Block>> due(long gameTime) {
            if (list.isEmpty()) return List.of();
            List<ScheduledTick<Block>> due = new ArrayList<>();
            Iterator<ScheduledTick<Block>> it = list.iterator();
            while (it.hasNext()) {
                ScheduledTick<Block> t = it.next();
                if (t.triggerTick() <= gameTime) {
                    due.add(t);
                    it.remove();
                }
            }
            return due;
        }
    }
}
