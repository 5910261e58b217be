package com.syvemex.raft;

import com.syvemex.Oceania;

import java.util.ArrayDeque;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Debug-only movement tracer, enabled by launching with {@code -Doceania.moveTrace=true}
 * (read once into {@link #ENABLED}).
 *
 * <p>Recorded moves go into a ring buffer of the latest events, which {@link #dump} writes to the
 * log on request, at most once per cooldown.
 */
public final class RaftMoveTrace {
    /**
     * The property is read once at class load, so setting it later in the run has no effect.
     */
    public static final boolean ENABLED = Boolean.parseBoolean(System.getProperty("oceania.moveTrace", "false"));

    private static final int RING_SIZE = 500;
    private static final int DUMP_COOLDOWN = 100;

    /** Tracing gate; the ring is one JVM-shared buffer for server and client. */
    public static volatile boolean armed;

    private static final ArrayDeque<String> RING = new ArrayDeque<>();
    private static int tick;
    /**
     * Starting one cooldown in the past lets a dump at tick 0 pass, because 0 - (-100) = 100 is
     * not below 100.
     */
    private static int lastDump = -DUMP_COOLDOWN;

    private RaftMoveTrace() {}

    public static void tick() {
        tick++;
    }

    public static int currentTick() {
        return tick;
    }

    public static synchronized void record(String line) {
        // The ring holds at most RING_SIZE lines, and the oldest is dropped first.
        if (RING.size() >= RING_SIZE) RING.pollFirst();
        RING.addLast("t" + tick + " " + line);
    }

    public static synchronized void dump(String reason) {
        // For example, after a dump at t150, a request at t230 is skipped (80 < 100), while one at
        // t250 is written.
        if (tick - lastDump < DUMP_COOLDOWN) return; // cap spam; recording keeps running for the next window
        lastDump = tick;
        Oceania.LOGGER.warn("[movetrace] {} at t{}; the last {} events follow\n{}\n[movetrace] end",
                reason, tick, RING.size(), String.join("\n", RING));
    }

    /** The interesting caller frames of the current stack, OUTSIDE this tracer (the wrappers excluded). */
    public static String frames(int limit) {
        // Entity's own setPos, moveTo and absMoveTo frames are dropped, so the first frame shown
        // is the code that asked for the move.
        return StackWalker.getInstance().walk(s -> s
                .skip(1) // frames() itself
                .filter(f -> !f.getClassName().startsWith("com.syvemex.raft.RaftMoveTrace"))
                .filter(f -> !(f.getClassName().equals("net.minecraft.world.entity.Entity")
                        && (f.getMethodName().startsWith("setPos")
                            || f.getMethodName().equals("moveTo")
                            || f.getMethodName().equals("absMoveTo"))))
                .limit(limit)
                .map(RaftMoveTrace::frame)
                .collect(Collectors.joining(" < ")));
    }

    private static String frame(StackWalker.StackFrame f) {
        String cls = f.getClassName();
        // When the class has no dot, lastIndexOf gives -1 and the full name is kept.
        String shortName = cls.substring(cls.lastIndexOf('.') + 1);
        String owner;
        if (cls.startsWith("net.minecraft.")) owner = shortName;
        else if (cls.startsWith("com.syvemex.")) owner = "oceania:" + shortName;
        else if (cls.startsWith("me.jellysquid.mods.lithium.") || cls.startsWith("net.caffeinemc.mods.lithium."))
            owner = "lithium:" + shortName;
        else if (cls.startsWith("org.embeddedt.modernfix.")) owner = "modernfix:" + shortName;
        else owner = cls; // unfamiliar: show the full name
        return owner + "." + f.getMethodName() + ":" + f.getLineNumber();
    }

    /** Whether to trace this server player: on a raft, in a boat, or within 4 blocks of one. */
    public static boolean watchesServerSide(ServerPlayer player) {
        if (player instanceof RaftRider rider && rider.oceania$isOnRaft(player.level().getGameTime())) {
            return true;
        }
        if (player.getVehicle() instanceof AbstractBoat) {
            return true;
        }
        // The player's box is grown by 4 blocks on every side, so any boat touching that region
        // counts.
        return !player.level().getEntitiesOfClass(
                AbstractBoat.class,
                player.getBoundingBox().inflate(4.0)).isEmpty();
    }

    public static String fmt(Vec3 v) {
        return String.format("(%.3f, %.3f, %.3f)", v.x, v.y, v.z);
    }

    public static String fmt(AABB b) {
        return String.format("[%.3f %.3f %.3f -> %.3f %.3f %.3f]",
                b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }
}
