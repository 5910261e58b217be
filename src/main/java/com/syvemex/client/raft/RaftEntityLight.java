package com.syvemex.client.raft;

import com.syvemex.Oceania;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Lighting for entities on or next to a raft: an entity takes the brighter of the world's light
 * and the light of the raft's own level at its probe position.
 */
public final class RaftEntityLight {
    /** The rafts on the client level, refreshed once per level tick. */
    private static final List<RaftEntity> RAFTS = new ArrayList<>();
    /**
     * MIN_VALUE together with a null level forces a scan on the first call.
     */
    private static long builtAtTick = Long.MIN_VALUE;
    private static Level builtFor;

    /** Whether the first entity lit by a raft has been logged; reset by {@link #forget()}. */
    private static boolean reported;

    private RaftEntityLight() {}

    /**
     * Also drops the reference to the level, and lets the next raft-lit entity be logged again.
     */
    public static void forget() {
        RAFTS.clear();
        builtFor = null;
        builtAtTick = Long.MIN_VALUE;
        reported = false;
    }

    /** The entity's packed light, raised by the light of any raft within a block of it. */
    public static int blend(Entity entity, float partialTick, int worldPacked) {
        List<RaftEntity> rafts = rafts(entity.level());
        if (rafts.isEmpty()) {
            return worldPacked;
        }
        AABB box = entity.getBoundingBox();
        Vec3 probe = null;
        int packed = worldPacked;
        for (RaftEntity raft : rafts) {
            // A raft is not lit by itself, and empty rafts give no light.
            if (raft == entity || raft.blocks().isEmpty()) {
                continue;
            }
            // A cheap world-space test with a one-block margin runs first. It matches reach, and
            // only rafts that pass go on to the local-frame test.
            if (!raft.getBoundingBox().intersects(box.minX - 1.0, box.minY - 1.0, box.minZ - 1.0,
                    box.maxX + 1.0, box.maxY + 1.0, box.maxZ + 1.0)) {
                continue;
            }
            if (probe == null) {
                // The probe is fetched once, and only when some raft is close.
                probe = entity.getLightProbePosition(partialTick);
            }
            // The probe must lie within a block of the raft's local frame.
            Vec3 local = raft.toLocal(probe, partialTick);
            AABB frame = raft.blocks().localBounds();
            // The world box test alone can pass far from the blocks. This keeps the probe within a
            // block of the raft's contents in its own frame.
            if (local.x < frame.minX - 1.0 || local.x > frame.maxX + 1.0
                    || local.y < frame.minY - 1.0 || local.y > frame.maxY + 1.0
                    || local.z < frame.minZ - 1.0 || local.z > frame.maxZ + 1.0) {
                continue;
            }
            RaftLevel level = raft.raftLevel();
            BlockPos at = BlockPos.containing(local);
            // Keeps the brighter value across the world and every nearby raft.
            packed = LightCoordsUtil.max(packed,
                LightCoordsUtil.pack(level.getBrightness(LightLayer.BLOCK, at),
                    level.getBrightness(LightLayer.SKY, at)));
        }
        // Logged only once, and only when a raft actually raised the light.
        if (packed != worldPacked && !reported) {
            reported = true;
            Oceania.LOGGER.info("[raft] entity lighting live: {} at {} took block {} sky {} from the raft, world had block {} sky {}",
                    entity.getType().getDescriptionId(), entity.blockPosition().toShortString(),
                    LightCoordsUtil.block(packed), LightCoordsUtil.sky(packed),
                    LightCoordsUtil.block(worldPacked), LightCoordsUtil.sky(worldPacked));
        }
        return packed;
    }

    /** The non-empty rafts on a client level, scanned once per level tick rather than per entity. */
    private static List<RaftEntity> rafts(Level level) {
        if (!(level instanceof ClientLevel client)) {
            return List.of();
        }
        long tick = level.getGameTime();
        // Keyed on level identity and game time, so all entities drawn in one tick share one scan.
        if (level == builtFor && tick == builtAtTick) {
            return RAFTS;
        }
        builtFor = level;
        builtAtTick = tick;
        RAFTS.clear();
        for (Entity e : client.entitiesForRendering()) {
            if (e instanceof RaftEntity raft && !raft.blocks().isEmpty()) {
                RAFTS.add(raft);
            }
        }
        return RAFTS;
    }

    /** The box around a raft within which entities take light from it. */
    public static AABB reach(RaftEntity raft) {
        // The same one-block margin that blend uses for its box test.
        return raft.getBoundingBox().inflate(1.0);
    }
}
