package com.syvemex.raft;

import com.syvemex.registry.OceaniaBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The blocks of a raft in its local coordinates, with a pivot, a core and
 * values derived from them.
 *
 * <p>Kept sparse: only the positions that hold a block are stored.
 */
public final class RaftBlocks {
    /**
     * Limit on the raft's extent along X and along Z, in blocks; checked by fits().
     */
    public static final int MAX_FOOTPRINT = 32;

    /**
     * Limit on the extent along Y, in blocks.
     */
    public static final int MAX_HEIGHT = 16;

    /**
     * The centre of a 3 by 3 area starting at local 0, at the bottom of layer 0.
     */
    public static final Vec3 DEFAULT_PIVOT = new Vec3(1.5, 0.0, 1.5);

    /**
     * Insertion order is kept, so iteration, saved order and seat order stay the same across
     * saves. The first helm found becomes the core fallback in read().
     */
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private Vec3 pivot = DEFAULT_PIVOT;

    /**
     * The raft's core block. Not touched by {@link #invalidate()}, so it stays put
     * while blocks are edited.
     */
    @Nullable
    private BlockPos core;

    /**
     * Bounds while empty: the single block at the origin.
     */
    private AABB localBounds = new AABB(0, 0, 0, 1, 1, 1);
    private List<BlockPos> seats = List.of();

    /**
     * Cached; only changes when a block does.
     * Invalidated on {@link #put}/{@link #remove}, like {@link #localBounds}.
     */
    @Nullable
    private List<AABB> colliders;

    /** The <em>exposed</em> blocks: the ones the shell is actually made of. */
    @Nullable
    private List<BlockPos> shell;

    /** A light-emitting block and its light level. */
    public record Emitter(BlockPos pos, int level) {}

    /** Also cached, and also forgotten in {@link #invalidate()}. */
    @Nullable
    private List<Emitter> emitters;

    /**
     * Per-block NBT read from disk but not yet applied, since block entities need a
     * level to be made. Emptied by {@link #takePendingNbt()}.
     */
    private Map<BlockPos, CompoundTag> pendingNbt = new HashMap<>();

    public boolean isEmpty() {
        return blocks.isEmpty();
    }

    public int size() {
        return blocks.size();
    }

    /** Read-only view of all blocks. */
    public Map<BlockPos, BlockState> all() {
        return Collections.unmodifiableMap(blocks);
    }

    @Nullable
    public BlockState get(BlockPos pos) {
        return blocks.get(pos);
    }

    public boolean has(BlockPos pos) {
        return blocks.containsKey(pos);
    }

    public void put(BlockPos pos, BlockState state) {
        // Keys are made immutable; a mutable position changed later would be lost in the map.
        blocks.put(pos.immutable(), state);
        invalidate();
    }

    @Nullable
    public BlockState remove(BlockPos pos) {
        BlockState removed = blocks.remove(pos);
        // Removing an absent position leaves the caches as they are.
        if (removed != null) {
            invalidate();
        }
        return removed;
    }

    /** Would the raft still be within the size limits if this block were added? */
    public boolean fits(BlockPos pos) {
        // An empty raft accepts any position.
        if (blocks.isEmpty()) {
            return true;
        }
        int minX = Math.min((int) localBounds.minX, pos.getX());
        // The bounds' max is exclusive, so 1 is taken off to get the last block. Example: bounds 0
        // to 32 on X end at block 31. Adding X = 32 gives 32 - 0 + 1 = 33 > 32, so it does not
        // fit.
        int maxX = Math.max((int) localBounds.maxX - 1, pos.getX());
        int minY = Math.min((int) localBounds.minY, pos.getY());
        int maxY = Math.max((int) localBounds.maxY - 1, pos.getY());
        int minZ = Math.min((int) localBounds.minZ, pos.getZ());
        int maxZ = Math.max((int) localBounds.maxZ - 1, pos.getZ());
        return maxX - minX + 1 <= MAX_FOOTPRINT
                && maxZ - minZ + 1 <= MAX_FOOTPRINT
                && maxY - minY + 1 <= MAX_HEIGHT;
    }

    public AABB localBounds() {
        return localBounds;
    }

    public Vec3 pivot() {
        return pivot;
    }

    public void setPivot(Vec3 pivot) {
        this.pivot = pivot;
    }

    public List<BlockPos> seats() {
        return seats;
    }

    /**
     * The core block. {@code null} when none was set; {@link #read} falls back to
     * the first helm for saves without one.
     */
    @Nullable
    public BlockPos core() {
        return core;
    }

    public void setCore(@Nullable BlockPos core) {
        this.core = core == null ? null : core.immutable();
    }

    /**
     * Whether {@code pos} is the core block or one of the 3x3 blocks in the layer
     * directly beneath it.
     */
    public boolean isCore(BlockPos pos) {
        // Without a core, no position counts as core.
        if (core == null) {
            return false;
        }
        if (pos.equals(core)) {
            return true;
        }
        // The nine positions one layer below, centred under the core.
        return pos.getY() == core.getY() - 1
                && Math.abs(pos.getX() - core.getX()) <= 1
                && Math.abs(pos.getZ() - core.getZ()) <= 1;
    }

    /** Whether {@code pos} is the core block itself. */
    public boolean isCoreHelm(BlockPos pos) {
        return core != null && pos.equals(core);
    }

    /**
     * The collision boxes of all blocks in local coordinates, one per box of each
     * block's collision shape. Cached.
     */
    public List<AABB> colliders() {
        if (colliders == null) {
            List<AABB> list = new ArrayList<>();
            for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
                BlockPos p = e.getKey();
                // Shapes are taken at the origin with no neighbours, so states whose shape depends
                // on surroundings get their standalone shape. Each box is then moved to its block.
                for (AABB box : e.getValue().getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).toAabbs()) {
                    list.add(box.move(p.getX(), p.getY(), p.getZ()));
                }
            }
            colliders = list;
        }
        return colliders;
    }

    /** The raft's own light sources. Cached. */
    public List<Emitter> emitters() {
        if (emitters == null) {
            List<Emitter> list = new ArrayList<>();
            for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
                int level = e.getValue().getLightEmission();
                // Only blocks that emit light are listed.
                if (level > 0) {
                    list.add(new Emitter(e.getKey(), level));
                }
            }
            emitters = list;
        }
        return emitters;
    }

    /** The blocks with at least one side not touching another raft block. Cached. */
    public List<BlockPos> shell() {
        if (shell == null) {
            List<BlockPos> list = new ArrayList<>();
            for (BlockPos p : blocks.keySet()) {
                for (Direction d : Direction.values()) {
                    // A block missing any of its six neighbours is listed once.
                    if (!blocks.containsKey(p.relative(d))) {
                        list.add(p);
                        break;
                    }
                }
            }
            shell = list;
        }
        return shell;
    }

    /** Hand over everything that could not be applied yet, and forget it. */
    public Map<BlockPos, CompoundTag> takePendingNbt() {
        // Swaps in a fresh map, so the caller owns the returned one and nothing added afterwards
        // appears in it.
        Map<BlockPos, CompoundTag> taken = pendingNbt;
        pendingNbt = new HashMap<>();
        return taken;
    }

    private void invalidate() {
        // The core and pivot are left unchanged.
        colliders = null;
        shell = null;
        emitters = null;
        if (blocks.isEmpty()) {
            localBounds = new AABB(0, 0, 0, 1, 1, 1);
            seats = List.of();
            return;
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        List<BlockPos> helms = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            minZ = Math.min(minZ, p.getZ());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
            maxZ = Math.max(maxZ, p.getZ());
            if (e.getValue().is(OceaniaBlocks.RAFT_HELM)) {
                helms.add(p);
            }
        }
        // Block positions are min corners, so the bounds run to max + 1. Example: blocks from X 0
        // to 4 give bounds 0 to 5.
        localBounds = new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
        // Seats are every helm, in map order, as an immutable list.
        seats = List.copyOf(helms);
    }

    /**
     * @param nbt per-block extra data; stored with the block when present and not empty
     */
    public CompoundTag write(Function<BlockPos, @Nullable CompoundTag> nbt) {
        CompoundTag tag = new CompoundTag();
        ListTag palette = new ListTag();
        Map<BlockState, Integer> paletteIndex = new HashMap<>();
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockState state = e.getValue();
            // Each distinct state is written once and entries keep its index. Example: 100 planks
            // and one helm give a palette of 2.
            int idx = paletteIndex.computeIfAbsent(state, s -> {
                palette.add(NbtUtils.writeBlockState(s));
                return palette.size() - 1;
            });

            CompoundTag entry = new CompoundTag();
            BlockPos p = e.getKey();
            entry.putIntArray("P", new int[]{p.getX(), p.getY(), p.getZ()});
            entry.putInt("S", idx);
            CompoundTag t = nbt.apply(p);
            // Empty extra data is not written.
            if (t != null && !t.isEmpty()) {
                entry.put("T", t);
            }
            list.add(entry);
        }
        tag.put("Palette", palette);
        tag.put("Blocks", list);
        tag.putDouble("PivotX", pivot.x);
        tag.putDouble("PivotY", pivot.y);
        tag.putDouble("PivotZ", pivot.z);
        if (core != null) {
            tag.store("Core", BlockPos.CODEC, core);
        }
        return tag;
    }

    /** Block entities come back via {@link #takePendingNbt()}: creating one needs the level. */
    public static RaftBlocks read(CompoundTag tag, HolderGetter<Block> blocks) {
        RaftBlocks result = new RaftBlocks();
        ListTag palette = tag.getListOrEmpty("Palette");
        List<BlockState> states = new ArrayList<>(palette.size());
        for (int i = 0; i < palette.size(); i++) {
            states.add(NbtUtils.readBlockState(blocks, palette.getCompoundOrEmpty(i)));
        }
        ListTag list = tag.getListOrEmpty("Blocks");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompoundOrEmpty(i);
            int[] p = entry.getIntArray("P").orElse(new int[0]);
            int s = entry.getIntOr("S", -1);
            // Entries with a malformed position or a palette index out of range are skipped.
            if (p.length != 3 || s < 0 || s >= states.size()) {
                continue;
            }
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            result.blocks.put(pos, states.get(s));
            entry.getCompound("T").ifPresent(t -> result.pendingNbt.put(pos, t));
        }
        // Saves without a pivot keep the default.
        if (tag.contains("PivotX")) {
            result.pivot = new Vec3(
                    tag.getDoubleOr("PivotX", 0.0),
                    tag.getDoubleOr("PivotY", 0.0),
                    tag.getDoubleOr("PivotZ", 0.0));
        }
        // Must come before the core fallback, which reads the seats filled here.
        result.invalidate();
        // saves without a core fall back to the first helm
        result.core = tag.read("Core", BlockPos.CODEC).orElse(null);
        if (result.core == null && !result.seats.isEmpty()) {
            result.core = result.seats.get(0);
        }
        return result;
    }
}
