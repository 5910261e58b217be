package com.syvemex.raft;

import com.syvemex.Oceania;
import com.syvemex.raft.collision.CollisionList;
import com.syvemex.raft.collision.ContinuousOBBCollider;
import com.syvemex.raft.collision.Matrix3d;
import com.syvemex.raft.collision.OrientedBB;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Walks a small OBB against the raft's per-block colliders and writes the
 * resolved motion back to the entity.
 */
public final class RaftCollider {
    private RaftCollider() {
    }

    /**
     * CLIENT is the local player on a client, REMOTE is any other player there, SERVER is any
     * player on the server, and NONE is a non-player.
     */
    private enum PlayerType {NONE, CLIENT, REMOTE, SERVER}

    /**
     * Minimum horizontal push-out that counts as hitting a wall; smaller
     * sideways responses leave the entity's horizontal motion alone.
     */
    private static final double HORIZONTAL_EPSILON = 1.0 / 128.0;

    /**
     * When set, only non-player entities are logged.
     */
    public static boolean debug = false;

    /**
     * The deck contact of this client's local player in the current tick, as a raft
     * and a raft-local position. Cleared each client tick in {@link #beginClientTick}.
     */
    @Nullable
    public static Contact clientContact;

    /** The raft a player stands on, and where, in that raft's local space. */
    public record Contact(RaftEntity raft, Vec3 local) {
    }

    /**
     * Entities (per level) that stood on a raft deck during the previous tick.
     * Filled from {@link #NOW} at the start of each tick by {@link #beginTick}.
     */
    private static final Map<Level, Set<Entity>> SUPPORTED = Collections.synchronizedMap(new WeakHashMap<>());
    /** Entities (per level) found standing on a raft deck during the current tick. */
    private static final Map<Level, Set<Entity>> NOW = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Promotes the entities found deck-grounded during the previous tick into the
     * set consulted this tick, and empties the builder for this tick to refill.
     */
    private static void beginTick(Level level) {
        Set<Entity> step = NOW.remove(level);
        // The set built during the previous tick becomes this tick's SUPPORTED set. Removing it
        // from NOW leaves NOW empty, to be recreated at the first grounded entity. If nothing was
        // grounded, an immutable empty set is used.
        SUPPORTED.put(level, step == null ? Set.of() : step);
    }

    /** Client-side twin of {@link #beginServerTick}, which also clears {@link #clientContact}. */
    public static void beginClientTick(Level level) {
        clientContact = null;
        beginTick(level);
    }

    public static void beginServerTick(Level level) {
        beginTick(level);
    }

    /**
     * Pushes nearby players and items out of the raft's block colliders and
     * carries the ones standing on the deck along with the raft's motion and
     * rotation. Also flags {@code syncVelocity} on each affected entity so the
     * adjusted velocity is broadcast.
     */
    public static void collideEntities(RaftEntity raft) {
        RaftBlocks blocks = raft.blocks();
        if (blocks.isEmpty()) return;

        List<AABB> boxes = blocks.colliders();
        if (boxes.isEmpty()) return;

        Level level = raft.level();
        AABB raftBox = raft.getBoundingBox();
        // Search one block around the raft and three above it.
        List<Entity> entities = level.getEntitiesOfClass(
                Entity.class,
                raftBox.inflate(1.0).expandTowards(0, 3, 0),
                e -> shouldCollide(raft, e)
        );
        if (entities.isEmpty()) return;

        Vec3 worldPos = raft.position();
        Vec3 worldOld = new Vec3(raft.xo, raft.yo, raft.zo);
        // Raft velocity in world space: positional delta between ticks. Subtracting this
        // from each entity's motion gives the entity's velocity relative to the raft.
        Vec3 raftVelocity = worldPos.subtract(worldOld);
        float yaw = raft.yawRadians();
        // The previous yaw in radians is what contactPointMotion uses to undo the previous pose.
        float yawOld = raft.yRotO * Mth.DEG_TO_RAD;
        // Per-tick yaw delta in degrees, used to turn entities standing on the deck
        // along with the raft.
        float rotDelta = raft.getYRot() - raft.yRotO;

        Matrix3d worldToLocal = new Matrix3d().asYRotation(yaw);
        Vec3 centerOfMassLocal = blocks.pivot();
        // Only the pivot's XZ is applied; its Y uses the raft's own height.
        Vec3 centerOfMassWorld = new Vec3(worldPos.x + centerOfMassLocal.x, worldPos.y, worldPos.z + centerOfMassLocal.z);
        // Reused across every entity.
        CollisionList collidesList = new CollisionList();
        CollisionList candidateList = new CollisionList();
        CollisionList.Populate populate = new CollisionList.Populate(collidesList);
        for (Entity e : entities) {
            PlayerType playerType = playerType(level, e);
            // Server-side players are never pushed out here; they are only marked as on the raft.
            if (playerType == PlayerType.SERVER) {
                markServerPlayer(raft, (Player) e);
                continue;
            }
            // Other players seen on a client are skipped; only the local player is resolved on the
            // client.
            if (playerType == PlayerType.REMOTE) {
                continue;
            }

            Vec3 entityPos = e.position();
            Vec3 entityMotion = e.getDeltaMovement();
            AABB boundingBox = e.getBoundingBox();
            // For a local player taller than one block, the top of the box is lowered by 0.125 for
            // deck collision.
            if (playerType == PlayerType.CLIENT && boundingBox.getYsize() > 1.0) {
                boundingBox = boundingBox.contract(0.0, 0.125, 0.0);
            }

            Vec3 bboxWorldCenter = boundingBox.getCenter();
            Vec3 bboxCenterToCom = bboxWorldCenter.subtract(centerOfMassWorld);
            // The offset from the pivot is rotated into raft space, then the pivot's XZ is added
            // back. Y stays relative to the raft's position. At zero yaw, with the raft at
            // (10,64,10) and pivot (2,0,1), a centre of (13,65,11) maps to (3,1,1).
            Vec3 entityLocalCenterOfMass = worldToLocal.transform(bboxCenterToCom).add(centerOfMassLocal.x, 0.0, centerOfMassLocal.z);
            Vec3 localVelocity = worldToLocal.transform(entityMotion.subtract(raftVelocity)); // relative

            // The box is recentred on its local centre. The tiny inflation makes touching faces
            // register as overlap.
            boundingBox = boundingBox.move(entityLocalCenterOfMass.subtract(bboxWorldCenter)).inflate(1e-7);
            OrientedBB contactBB = new OrientedBB(boundingBox);
            contactBB.setRotation(worldToLocal);

            boolean contactSupported = SUPPORTED.getOrDefault(level, Set.of()).contains(e);
            boolean wasOnGround = contactSupported || e.onGround();
            // Step-up is allowed only when the entity was grounded, on the deck or by vanilla, and
            // is not moving up.
            float stepHeight = (wasOnGround && entityMotion.y <= 0.0) ? e.maxUpStep() : 0.0f;
            // The broad-phase region is the swept box plus a 0.5 margin plus step height, so step
            // targets are included.
            AABB surroundingBB = contactBB.getAsAABB().expandTowards(localVelocity).inflate(0.5 + e.maxUpStep());

            // Lists are shared across entities, so they are reset before each entity.
            collidesList.size = 0;
            candidateList.size = 0;
            for (AABB aabb : boxes) {
                if (aabb.intersects(surroundingBB)) {
                    populate.consume(aabb.minX, aabb.minY, aabb.minZ, aabb.maxX, aabb.maxY, aabb.maxZ);
                }
            }
            // With no colliders nearby, the entity is untouched and is not recorded as grounded
            // this tick.
            if (collidesList.size == 0) continue;
            ContinuousOBBCollider.CollisionResponse collisionResponse = ContinuousOBBCollider.collideMany(collidesList, candidateList, contactBB, localVelocity, stepHeight, true, contactSupported);

            if (RaftCollider.debug && playerType == PlayerType.NONE) {
                Oceania.LOGGER.info("[collider] {} localCenter={} localMotion={} boxes={} -> resp={} surface={} temporal={} normal={}",
                        e.getType().toShortString(), entityLocalCenterOfMass,
                        localVelocity, collidesList.size, collisionResponse.collisionResponse,
                        collisionResponse.surfaceCollision, collisionResponse.temporalResponse,
                        collisionResponse.normal);
            }

            // Transform the collision response back into world space
            Vec3 temporalResponse = collisionResponse.temporalResponse == 1.0 ? localVelocity : localVelocity.normalize().scale(localVelocity.length() * collisionResponse.temporalResponse);
            // Rotate back to world space and add the raft velocity again to undo the relative
            // frame.
            temporalResponse = worldToLocal.transformTransposed(temporalResponse).add(raftVelocity);
            Vec3 rCollisionResponse = worldToLocal.transformTransposed(collisionResponse.collisionResponse);
            boolean isActuallyColliding = !rCollisionResponse.equals(Vec3.ZERO);
            boolean isTemporallyColliding = collisionResponse.temporalResponse != 1;
            Vec3 v = collisionResponse.temporalNormal;
            // A swept hit counts as environmental only when its normal is mostly vertical, as with
            // a floor or ceiling.
            boolean temporalEnv = isTemporallyColliding && Math.abs(v.y) > Math.max(Math.abs(v.x), Math.abs(v.z));
            // Grounded needs a surface contact plus either an upward push-out or an upward-facing
            // vertical sweep normal.
            boolean isOnGround = collisionResponse.surfaceCollision && (collisionResponse.collisionResponse.y > 0 || temporalEnv && v.y > 0);
            if (!isActuallyColliding && !isOnGround) continue;

            if (temporalEnv) {
                entityMotion = new Vec3(entityMotion.x, temporalResponse.y, entityMotion.z);
            }
            if (isActuallyColliding) {
                double vx = entityMotion.x, vy = entityMotion.y, vz = entityMotion.z;
                double bx = rCollisionResponse.x, by = rCollisionResponse.y, bz = rCollisionResponse.z;
                // X motion is zeroed only when the push-out opposes it and exceeds
                // HORIZONTAL_EPSILON. With vx = 0.2, bx = -0.05 clears it, but bx = -0.005 (below
                // 1/128 ≈ 0.0078) keeps it, and so does a push in the same direction as the
                // motion.
                if (vx != 0.0 && Math.abs(bx) > HORIZONTAL_EPSILON && (vx > 0 ? 1 : 0) == (bx < 0 ? 1 : 0)) {
                    entityMotion = entityMotion.multiply(0.0, 1.0, 1.0);
                }
                if (vy != 0.0 && by != 0.0 && (vy > 0 ? 1 : 0) == (by < 0 ? 1 : 0)) {
                    // Vertical motion is replaced with the raft's own vertical velocity rather
                    // than zero, so the entity rises and sinks with the deck. Unlike X and Z,
                    // there is no epsilon here.
                    entityMotion = new Vec3(entityMotion.x, raftVelocity.y, entityMotion.z);
                }
                if (vz != 0.0 && Math.abs(bz) > HORIZONTAL_EPSILON && (vz > 0 ? 1 : 0) == (bz < 0 ? 1 : 0)) {
                    entityMotion = entityMotion.multiply(1.0, 1.0, 0.0);
                }
                // Buoyancy: when the local player pushes sideways against the hull while
                // in water and no deck block sits just above them, lift them so they can
                // climb out.
                if ((Math.abs(bx) > HORIZONTAL_EPSILON || Math.abs(bz) > HORIZONTAL_EPSILON)
                        && !contactSupported
                        && playerType == PlayerType.CLIENT
                        && e.isInWater() && !intersectsAny(boxes, contactBB.getAsAABB().move(0, 0.6, 0).deflate(0.01, 0, 0.01))) {
                    // max keeps any faster upward motion the player already has.
                    entityMotion = new Vec3(entityMotion.x, Math.max(entityMotion.y, 0.3), entityMotion.z);
                }
            }

            // Apply worldspace swept response
            Vec3 worldAllowed = collideWithWorld(rCollisionResponse, e);
            e.setPos(entityPos.x + worldAllowed.x, entityPos.y + worldAllowed.y, entityPos.z + worldAllowed.z);
            // The refreshed position is the point whose deck motion is carried below.
            entityPos = e.position();

            e.syncVelocity = true;
            // Items are forced to resync only while the raft is moving.
            if (e instanceof ItemEntity && raftVelocity.lengthSqr() > 0.0) {
                e.needsSync = true;
            }

            if (isOnGround) {
                // This entity counts as contactSupported during the next tick, once beginTick
                // promotes NOW.
                NOW.computeIfAbsent(level, unused -> Collections.newSetFromMap(new WeakHashMap<>())).add(e);
                e.fallDistance = 0.0;
                e.setOnGround(true);
                // Halve the XZ motion of items resting on the deck. Y stays untouched.
                if (e instanceof ItemEntity) {
                    entityMotion = entityMotion.multiply(0.5, 1.0, 0.5);
                }
                // Carry the entity with the deck point it stands on, resolved against the level.
                Vec3 pointMotion = contactPointMotion(raft, entityPos, worldOld, yawOld, centerOfMassLocal);
                Vec3 pointAllowed = collideWithWorld(pointMotion, e);
                // Only the XZ of the carried motion is applied; vertical following comes from the
                // velocity handling above.
                e.setPos(entityPos.x + pointAllowed.x, entityPos.y, entityPos.z + pointAllowed.z);
                if (rotDelta != 0.0f) {
                    dragYaw(e, rotDelta);
                }
                if (playerType == PlayerType.CLIENT) {
                    clientContact = new Contact(raft, raft.toLocal(e.position()));
                }
            }
            // Written even when not grounded, so wall and ceiling adjustments still take effect.
            e.setDeltaMovement(entityMotion);

            if (RaftCollider.debug && playerType == PlayerType.NONE) {
                Oceania.LOGGER.info("[collider]   -> pos={} motion={} onGround={}", e.position(), entityMotion, e.onGround());
            }
        }
    }

    /**
     * Server side: marks a player standing within the deck's footprint as on the raft,
     * grounds them and cancels their downward motion.
     */
    private static void markServerPlayer(RaftEntity raft, Player player) {
        long gameTime = player.level().getGameTime();
        Vec3 local;
        // Prefer the raft-local position the player recently reported for this raft.
        if (player instanceof RaftRider walker
                && walker.oceania$walkerRaft() == raft.getId()
                && gameTime - walker.oceania$walkerTime() <= RaftTicker.WALKER_FRESH_TICKS) {
            local = walker.oceania$walkerLocal();
        } else {
            local = raft.toLocal(player.position());
        }
        AABB deck = raft.blocks().localBounds();
        // The footprint has a 0.5 margin on X and Z. The height band runs from 0.5 below the deck
        // to 2.0 above its top.
        boolean insideFootprint = local.x >= deck.minX - 0.5 && local.x <= deck.maxX + 0.5
                && local.z >= deck.minZ - 0.5 && local.z <= deck.maxZ + 0.5;
        boolean nearDeck = local.y >= deck.minY - 0.5 && local.y <= deck.maxY + 2.0;
        if (insideFootprint && nearDeck && player instanceof RaftRider rider) {
            rider.oceania$markOnRaft(gameTime);
            player.setOnGround(true);
            player.resetFallDistance();
            Vec3 velocity = player.getDeltaMovement();
            if (velocity.y < 0.0) {
                player.setDeltaMovement(velocity.x, 0.0, velocity.z);
            }
            if (!player.isPassenger()) {
                player.xxa = 0.0f;
                player.zza = 0.0f;
            }
        }
    }

    private static boolean intersectsAny(List<AABB> boxes, AABB box) {
        for (AABB aabb : boxes) {
            if (aabb.intersects(box)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sneak-edge protection on a raft deck: shortens the local player's horizontal
     * motion until they would still have footing on the deck or the level.
     */
    public static Vec3 backOffFromDeckEdge(Player player, Vec3 motion, MoverType type) {
        Contact contact = clientContact;
        if (contact == null || !player.level().isClientSide() || player.getAbilities().flying || motion.y > 0.0) {
            return motion;
        }
        if ((type != MoverType.SELF && type != MoverType.PLAYER) || !player.isShiftKeyDown()) {
            return motion;
        }
        RaftEntity raft = contact.raft();
        List<AABB> boxes = raft.blocks().colliders();
        AABB box = player.getBoundingBox();
        double step = player.maxUpStep();
        double dx = motion.x;
        double dz = motion.z;
        // Footing is tested one step height below the moved box. Each loop ends because shrink
        // always reaches zero.
        while (dx != 0.0 && !hasFooting(player, raft, boxes, box.move(dx, -step, 0.0))) {
            dx = shrink(dx);
        }
        while (dz != 0.0 && !hasFooting(player, raft, boxes, box.move(0.0, -step, dz))) {
            dz = shrink(dz);
        }
        // After X and Z each pass alone, the diagonal is checked. Both shrink together until the
        // combined move also has footing.
        while (dx != 0.0 && dz != 0.0 && !hasFooting(player, raft, boxes, box.move(dx, -step, dz))) {
            dx = shrink(dx);
            dz = shrink(dz);
        }
        return new Vec3(dx, motion.y, dz);
    }

    /** Moves a motion component 0.05 towards zero, snapping to zero when within that step. */
    private static double shrink(double value) {
        // Values in [-0.05, 0.05) become zero. For example, 0.12 becomes 0.07, then 0.02, then
        // 0.0.
        if (value < 0.05 && value >= -0.05) {
            return 0.0;
        }
        return value > 0.0 ? value - 0.05 : value + 0.05;
    }

    private static boolean hasFooting(Player player, RaftEntity raft, List<AABB> boxes, AABB worldBox) {
        // Level terrain counts as footing before raft colliders are checked in raft space.
        if (!player.level().noCollision(player, worldBox)) {
            return true;
        }
        return intersectsAny(boxes, localBounds(raft, worldBox));
    }

    /** Raft-local box enclosing the four bottom corners of a world box, keeping its height. */
    private static AABB localBounds(RaftEntity raft, AABB world) {
        double minX = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        double y = 0.0;
        for (int corner = 0; corner < 4; corner++) {
            // Bit 0 of corner picks min or max X, and bit 1 picks min or max Z, so all four bottom
            // corners are visited.
            double x = (corner & 1) == 0 ? world.minX : world.maxX;
            double z = (corner & 2) == 0 ? world.minZ : world.maxZ;
            Vec3 local = raft.toLocal(new Vec3(x, world.minY, z));
            minX = Math.min(minX, local.x);
            maxX = Math.max(maxX, local.x);
            minZ = Math.min(minZ, local.z);
            maxZ = Math.max(maxZ, local.z);
            y = local.y;
        }
        // The box keeps the world box's height above the last corner's local y.
        return new AABB(minX, y, minZ, maxX, y + (world.maxY - world.minY), maxZ);
    }

    public static boolean standsOnDeck(Player player) {
        if (player.level().isClientSide()) {
            // On a client, only the local player can be reported, since clientContact is tracked
            // for it alone.
            return player.isLocalPlayer() && clientContact != null;
        }
        return player instanceof RaftRider rider && rider.oceania$isOnRaft(player.level().getGameTime());
    }

    /** Only free, living players that aren't spectating, and items, collide with the deck. */
    private static boolean shouldCollide(RaftEntity raft, Entity entity) {
        // Rafts, riders, no-physics entities and dead entities are excluded. Among the rest, only
        // non-spectator players and items collide.
        if (entity instanceof RaftEntity || entity.isPassenger() || entity.noPhysics || !entity.isAlive()) {
            return false;
        }
        if (entity instanceof Player player) {
            return !player.isSpectator();
        }
        return entity instanceof ItemEntity;
    }

    private static PlayerType playerType(Level level, Entity entity) {
        if (!(entity instanceof Player player)) {
            return PlayerType.NONE;
        }
        if (!level.isClientSide()) {
            return PlayerType.SERVER;
        }
        return player.isLocalPlayer() ? PlayerType.CLIENT : PlayerType.REMOTE;
    }

    /**
     * World-space displacement of the deck point under {@code worldPoint} between the
     * raft's previous pose and its current one.
     */
    private static Vec3 contactPointMotion(RaftEntity raft, Vec3 worldPoint, Vec3 prevPos, float prevYaw, Vec3 pivot) {
        // Undo the previous pose to find the raft-local point under worldPoint. Re-placing that
        // point with the current pose gives how far it moved.
        Vec3 relative = new Vec3(worldPoint.x - prevPos.x - pivot.x,
                worldPoint.y - prevPos.y,
                worldPoint.z - prevPos.z - pivot.z).yRot(prevYaw);
        Vec3 local = new Vec3(relative.x + pivot.x, relative.y, relative.z + pivot.z);
        return raft.toWorld(local).subtract(worldPoint);
    }

    /** Turns an entity (and a living entity's head and body) by the raft's yaw change. */
    private static void dragYaw(Entity entity, float rotDelta) {
        entity.setYRot(entity.getYRot() + rotDelta);
        // The previous-tick values shift by the same delta, so the old-to-new rotation difference
        // is unaffected by the drag.
        entity.yRotO += rotDelta;
        if (entity instanceof LivingEntity living) {
            living.setYHeadRot(living.getYHeadRot() + rotDelta);
            living.yHeadRotO += rotDelta;
            living.setYBodyRot(living.yBodyRot + rotDelta);
            living.yBodyRotO += rotDelta;
        }
    }

    /**
     * Clips a motion against the level and other entities, stepping up obstacles
     * the way vanilla entity movement does.
     */
    private static Vec3 collideWithWorld(Vec3 motion, Entity e) {
        // Zero motion returns at once, skipping the collision queries.
        if (motion.lengthSqr() == 0.0) {
            return motion;
        }
        Level level = e.level();
        AABB box = e.getBoundingBox();
        List<VoxelShape> entityShapes = level.getEntityCollisions(e, box.expandTowards(motion));
        Vec3 clipped = Entity.collideBoundingBox(e, motion, box, level, entityShapes);
        boolean blockedX = motion.x != clipped.x;
        boolean blockedY = motion.y != clipped.y;
        boolean blockedZ = motion.z != clipped.z;
        // Being stopped while moving down also counts as grounded for stepping.
        boolean onGround = e.onGround() || (blockedY && motion.y < 0.0);
        float stepHeight = e.maxUpStep();
        if (stepHeight > 0.0f && onGround && (blockedX || blockedZ)) {
            Vec3 stepped = Entity.collideBoundingBox(e, new Vec3(motion.x, stepHeight, motion.z), box, level, entityShapes);
            Vec3 rise = Entity.collideBoundingBox(e, new Vec3(0.0, stepHeight, 0.0),
                    box.expandTowards(motion.x, 0.0, motion.z), level, entityShapes);
            if (rise.y < stepHeight) {
                Vec3 over = Entity.collideBoundingBox(e, new Vec3(motion.x, 0.0, motion.z), box.move(rise),
                        level, entityShapes).add(rise);
                // Of the direct stepped move and the rise-then-move, the one that covers more
                // horizontal distance is kept.
                if (over.horizontalDistanceSqr() > stepped.horizontalDistanceSqr()) {
                    stepped = over;
                }
            }
            // Stepping is used only if it beats the plain clip horizontally. It then settles down
            // by the extra height it gained.
            if (stepped.horizontalDistanceSqr() > clipped.horizontalDistanceSqr()) {
                // Settle back down after stepping.
                return stepped.add(Entity.collideBoundingBox(e, new Vec3(0.0, -stepped.y + motion.y, 0.0),
                        box.move(stepped), level, entityShapes));
            }
        }
        return clipped;
    }
}
