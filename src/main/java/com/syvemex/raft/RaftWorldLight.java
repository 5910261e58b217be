package com.syvemex.raft;

import com.syvemex.Oceania;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Makes a raft's emissive blocks light the world around it by placing vanilla
 * light blocks in the world cells the emitters currently occupy.
 *
 * <p>Only cells this raft placed are ever taken back, and only while they still
 * hold a light block. The mode is chosen with {@code -Doceania.raftLight}
 * ({@code on}, {@code moored} or {@code off}); in moored mode lights are only
 * wanted while the raft is slower than {@code -Doceania.raftLightSpeed}.
 *
 * <p>Blocks are set with flags 18 (update clients, known shape), so no
 * neighbour updates are triggered.
 */
public final class RaftWorldLight {
    private static final int FLAGS = 18;

    private enum Mode { ON, MOORED, OFF }

    private static final Mode MODE = mode();
    /**
     * This is read once at class load; a non-numeric value fails static initialisation. The
     * default is 0.05 blocks per tick of horizontal speed.
     */
    private static final double MOORED_SPEED =
            Double.parseDouble(System.getProperty("oceania.raftLightSpeed", "0.05"));

    private static Mode mode() {
        // Matching ignores case, so "Moored" selects MOORED.
        String raw = System.getProperty("oceania.raftLight", "on").toUpperCase(Locale.ROOT);
        for (Mode m : Mode.values()) {
            if (m.name().equals(raw)) {
                return m;
            }
        }
        Oceania.LOGGER.warn("[raft] -Doceania.raftLight={} is not one of on, moored, off; using on", raw);
        return Mode.ON;
    }

    /**
     * These counters are static, so they are shared by every raft.
     */
    private static long placements, removals, refusals, disowned, nanos, peakTickNanos;
    // The timing counters only sample ticks that set a block; ticks with nothing
    // to do are not counted.
    private static long workTicks, peakAtWorkTick, peakUpdates;
    private static boolean reported;

    /** Zero the static counters so a new measurement starts fresh. */
    public static void resetCounters() {
        placements = removals = refusals = disowned = nanos = peakTickNanos = workTicks = peakAtWorkTick =
                peakUpdates = 0;
        reported = false;
    }

    /** The counters as a readable line, labelled with the mode that produced them.
     *  Means are over the ticks that set a block. */
    public static String costReport() {
        return String.format(Locale.ROOT,
                "mode=%s placed=%d removed=%d refused=%d disowned=%d over %d tick(s) that set a block; %.2f ms total in setBlock, "
                        + "%.3f ms mean per such tick, %.3f ms peak (on tick %d of those, which set %d block(s))",
                MODE.name().toLowerCase(Locale.ROOT), placements, removals, refusals, disowned, workTicks,
                nanos / 1e6, workTicks == 0 ? 0.0 : (nanos / 1e6) / (double) workTicks,
                peakTickNanos / 1e6, peakAtWorkTick, peakUpdates);
    }

    private final RaftEntity raft;
    /**
     * These are the cells this raft set a light in, with the level it set. Only these are ever
     * taken back.
     */
    private final Map<BlockPos, Integer> placed = new HashMap<>();
    private final Map<BlockPos, Integer> desired = new HashMap<>();
    /**
     * This starts true, so a raft that is already still lights up on its first moored check.
     */
    private boolean moored = true;

    RaftWorldLight(RaftEntity raft) {
        this.raft = raft;
    }

    /** The world cells this raft currently has light blocks placed in. */
    public Set<BlockPos> owned() {
        // The returned set is a live view of placed, not a copy.
        return placed.keySet();
    }

    /**
     * Bring the placed light blocks in line with where the emitters are this
     * tick: remove lights no emitter wants at their level, then place the
     * missing ones. Server-only.
     */
    void tick() {
        if (!(raft.level() instanceof ServerLevel world)) {
            return;
        }
        // desired is rebuilt from scratch every tick and reused to avoid allocating.
        desired.clear();
        if (wanted()) {
            for (RaftBlocks.Emitter emitter : raft.blocks().emitters()) {
                BlockPos cell = emitter.pos();
                // The emitter's centre is transformed, not its corner, so a rotated deck still
                // maps each emitter into exactly one world cell.
                Vec3 at = new Vec3(cell.getX() + 0.5, cell.getY() + 0.5, cell.getZ() + 0.5);
                BlockPos host = BlockPos.containing(raft.toWorld(at));
                // When two emitters land in one cell, the brighter wins: levels 12 and 14 give 14.
                desired.merge(host, emitter.level(), Math::max);
            }
        }
        // With nothing placed and nothing wanted, the tick skips the timing work entirely.
        if (placed.isEmpty() && desired.isEmpty()) {
            return;
        }
        long startedAt = System.nanoTime();
        // This snapshot of the counters lets the end of the tick tell whether any block was
        // actually set.
        long updatesBefore = placements + removals;
        Iterator<Map.Entry<BlockPos, Integer>> mine = placed.entrySet().iterator();
        while (mine.hasNext()) {
            Map.Entry<BlockPos, Integer> entry = mine.next();
            Integer wantedLevel = desired.get(entry.getKey());
            // A cell already at the wanted level is kept. If the level changed, the light is
            // removed here, and the loop below places the new level in the same tick.
            if (wantedLevel != null && wantedLevel.intValue() == entry.getValue().intValue()) {
                continue;
            }
            // While its cell is unloaded, the entry stays and is retried next tick.
            if (take(world, entry.getKey())) {
                mine.remove();
            }
        }

        for (Map.Entry<BlockPos, Integer> entry : desired.entrySet()) {
            if (placed.containsKey(entry.getKey())) {
                continue;
            }
            if (give(world, entry.getKey(), entry.getValue())) {
                // immutable() ensures the map key cannot change after insertion.
                placed.put(entry.getKey().immutable(), entry.getValue());
            }
        }

        long spent = System.nanoTime() - startedAt;
        // Refused or failed placements set no block, so they do not count as a work tick.
        if (placements + removals != updatesBefore) {
            workTicks++;
            nanos += spent;
            if (spent > peakTickNanos) {
                peakTickNanos = spent;
                peakAtWorkTick = workTicks;
                // For example, three removals and two placements in one tick give 5.
                peakUpdates = placements + removals - updatesBefore;
            }
        }
    }

    private boolean wanted() {
        if (MODE == Mode.OFF || raft.blocks().isEmpty()) {
            return false;
        }
        if (MODE == Mode.ON) {
            return true;
        }
        // Hysteresis: entering light needs a clear rest, leaving it needs real
        // motion - between the two the raft keeps whatever it already has.
        double speed = raft.getDeltaMovement().horizontalDistance();
        // At the default 0.05, a moored raft leaves light only at a speed of 0.05 or more. Once
        // moving, it must drop below 0.025 to light up again.
        moored = speed < (moored ? MOORED_SPEED : MOORED_SPEED * 0.5);
        return moored;
    }

    /** Give the cell back to the water or air it came out of. Returns true when
     *  the entry can be dropped: the light was removed, or the cell no longer
     *  holds a light block. Returns false while the cell is not loaded. */
    private boolean take(ServerLevel world, BlockPos pos) {
        if (!world.isLoaded(pos)) {
            return false;
        }
        BlockState state = world.getBlockState(pos);
        if (!state.is(Blocks.LIGHT)) {
            // Something else replaced our light; leave it alone.
            disowned++;
            return true;
        }
        // give() only fills air or source water, so this restores whichever was there before.
        BlockState back = state.getValue(LightBlock.WATERLOGGED)
                ? Blocks.WATER.defaultBlockState()
                : Blocks.AIR.defaultBlockState();
        // 512 is the update depth limit, the same as vanilla setBlock's default.
        world.setBlock(pos, back, FLAGS, 512);
        removals++;
        return true;
    }

    private boolean give(ServerLevel world, BlockPos pos, int level) {
        if (!world.isLoaded(pos)) {
            return false;
        }
        BlockState state = world.getBlockState(pos);
        // Only source water (level 0) counts; flowing water is refused like any other non-air
        // block.
        boolean water = state.is(Blocks.WATER)
                && state.getValue(LiquidBlock.LEVEL) == 0;
        if (!state.isAir() && !water) {
            refusals++;
            return false;
        }
        BlockState light = Blocks.LIGHT.defaultBlockState()
                .setValue(LightBlock.LEVEL, Math.min(level, 15))
                .setValue(LightBlock.WATERLOGGED, water);
        // A rejected setBlock is not counted as a refusal, and the cell is retried next tick.
        if (!world.setBlock(pos, light, FLAGS, 512)) {
            return false;
        }
        placements++;
        // The flag is static, so this logs once per process, or again after resetCounters().
        if (!reported) {
            reported = true;
            Oceania.LOGGER.info("[raft] world lighting live: raft {} put light {} at {} into {}, "
                            + "{} emitter(s) on the deck",
                    raft.getId(), light.getValue(LightBlock.LEVEL), pos.toShortString(),
                    water ? "water" : "air", raft.blocks().emitters().size());
        }
        return true;
    }

    /** Give back everything this raft lit. Server-only. */
    void clear() {
        // On the client nothing was placed, so there is nothing to give back.
        if (!(raft.level() instanceof ServerLevel world)) {
            return;
        }
        // take() returns false while its cell is unloaded, and the entry stays.
        placed.keySet().removeIf(pos -> take(world, pos));
    }

    /** Saves the placed cells as flat x, y, z, level quadruples. */
    void save(ValueOutput output) {
        // With nothing placed, no key is written, and load() then yields an empty map.
        if (placed.isEmpty()) {
            return;
        }
        // For example, two cells give eight ints.
        int[] flat = new int[placed.size() * 4];
        int i = 0;
        for (Map.Entry<BlockPos, Integer> e : placed.entrySet()) {
            flat[i++] = e.getKey().getX();
            flat[i++] = e.getKey().getY();
            flat[i++] = e.getKey().getZ();
            flat[i++] = e.getValue();
        }
        output.putIntArray("WorldLights", flat);
    }

    void load(ValueInput input) {
        // Loading replaces the map rather than merging into it; a missing key leaves it empty.
        placed.clear();
        input.getIntArray("WorldLights").ifPresent(flat -> {
            // A trailing partial group is ignored: an array of length 10 loads two cells and drops
            // the last two ints.
            for (int i = 0; i + 3 < flat.length; i += 4) {
                placed.put(new BlockPos(flat[i], flat[i + 1], flat[i + 2]), flat[i + 3]);
            }
        });
    }
}
