package com.syvemex.raft;

import com.syvemex.Oceania;
import com.syvemex.registry.OceaniaBlocks;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A player-built vessel. The hull is a set of blocks in raft-local space (see
 * {@link RaftBlocks}); movement is custom (a rotation integrator and rotated hull
 * collision in {@link #tick()}), and the raft floats on the water under it.
 */
public class RaftEntity extends Entity {
    /**
     * Forward speed setting, overridable with {@code -Doceania.raftSpeed=…}.
     * {@link #FORWARD_ACCEL} derives from this.
     */
    public static final double BASE_SPEED = Double.parseDouble(System.getProperty("oceania.raftSpeed", "8"));

    /** Turn acceleration in degrees per tick, overridable with {@code -Doceania.raftTurn=…}. */
    public static final float TURN_ACCEL = Float.parseFloat(System.getProperty("oceania.raftTurn", "0.5"));

    /** Per-tick drag multiplied onto both velocity and turn rate. */
    public static final double FRICTION = 0.9;

    /** Forward acceleration per tick, derived from {@link #BASE_SPEED} and {@link #FRICTION}. */
    public static final double FORWARD_ACCEL = BASE_SPEED / 20.0 * (1.0 - FRICTION);

    /** Reverse thrust is this fraction of forward thrust. */
    public static final double REVERSE_FACTOR = 0.25;

    /** How far below the water surface the raft sits, in blocks. */
    public static final double DRAFT = 0.5;

    /** Ticks the client interpolates across. */
    public static final int LERP_STEPS = 3;

    /**
     * Seat assignments are stored as "uuid=packedBlockPos;…" in one string synced to clients.
     */
    private static final EntityDataAccessor<String> SEATS =
            SynchedEntityData.defineId(RaftEntity.class, EntityDataSerializers.STRING);

    private RaftBlocks blocks = new RaftBlocks();

    /** The hull's own level, created lazily. */
    private @Nullable RaftLevel raftLevel;
    /**
     * Turn rate in degrees per tick, kept across ticks so turning eases in and out. Only server
     * movement changes it.
     */
    private float deltaRotation;

    /** Debug strafe/forward input, used when no one controls the raft. */
    private float debugStrafe;
    private float debugForward;

    /** Block break progress stages by local position. */
    private final Map<BlockPos, Integer> breakStages = new HashMap<>();

    /** The light this raft casts into the world. */
    private final RaftWorldLight worldLight = new RaftWorldLight(this);

    /** When set, blocked hull samples are logged. */
    public static boolean debugHull;

    /** The passenger being removed and the seat it held, kept for the following
     *  {@link #getDismountLocationForPassenger} call and cleared after one use. */
    private @Nullable Entity dismounting;
    private @Nullable BlockPos dismountingSeat;

    public RaftEntity(EntityType<? extends RaftEntity> type, Level level) {
        super(type, level);
        this.blocksBuilding = true;
    }

    public RaftBlocks blocks() {
        return this.blocks;
    }

    /** The hull's own level, holding its block entities. */
    public RaftLevel raftLevel() {
        if (this.raftLevel == null) {
            this.raftLevel = new RaftLevel(this, this.level());
        }
        return this.raftLevel;
    }

    /** Replaces the entire hull. */
    public void setBlocks(RaftBlocks blocks) {
        this.blocks = blocks;
        this.raftLevel().loadBlockEntities(blocks.takePendingNbt());
        this.raftLevel().markLightDirty();
        // Keep the bounding box in step with the new hull.
        this.setBoundingBox(this.makeBoundingBox());
    }

    /**
     * A single cell changed through {@link RaftLevel}: updates bounds and lighting,
     * and clears the cell's break progress when it became air.
     */
    void onBlockChanged(BlockPos pos, BlockState oldState, BlockState newState) {
        this.setBoundingBox(this.makeBoundingBox());
        this.raftLevel().markLightDirty();
        if (newState.isAir()) {
            this.breakStages.remove(pos);
        }
    }

    /** Yaw in radians. */
    public float yawRadians() {
        return this.getYRot() * Mth.DEG_TO_RAD;
    }

    /**
     * Transforms a raft-local point into world space for the given position and
     * yaw (radians). Yaw rotation is around the hull's pivot.
     */
    private Vec3 toWorld(
            Vec3 local,
            double x,
            double y,
            double z,
            float yaw) {
        Vec3 pivot = this.blocks.pivot();
        // Yaw turns the point about the pivot's vertical axis, and y is offset by the position
        // only. toLocal rotates by +yaw where this rotates by −yaw, so the two invert each other.
        Vec3 rel = new Vec3(
                local.x - pivot.x,
                local.y,
                local.z - pivot.z).yRot(-yaw);
        return new Vec3(
                x + pivot.x + rel.x,
                y + rel.y,
                z + pivot.z + rel.z);
    }

    public Vec3 toWorld(Vec3 local) {
        return this.toWorld(local, this.getX(), this.getY(), this.getZ(), this.yawRadians());
    }

    /**
     * {@link #toWorld}, at the interpolated render position and yaw, so overlays follow
     * the animated hull.
     */
    public Vec3 toWorld(Vec3 local, float partialTick) {
        Vec3 p = this.getPosition(partialTick);
        return this.toWorld(local, p.x, p.y, p.z, this.getViewYRot(partialTick) * Mth.DEG_TO_RAD);
    }

    /** Inverse of {@link #toWorld} for the given position and yaw (radians). */
    private Vec3 toLocal(Vec3 world, double x, double y, double z, float yaw) {
        Vec3 pivot = this.blocks.pivot();
        Vec3 rel = new Vec3(
                world.x - x - pivot.x,
                world.y - y,
                world.z - z - pivot.z).yRot(yaw);
        return new Vec3(
                rel.x + pivot.x,
                rel.y,
                rel.z + pivot.z);
    }

    public Vec3 toLocal(Vec3 world) {
        return this.toLocal(world, this.getX(), this.getY(), this.getZ(), this.yawRadians());
    }

    /**
     * {@link #toLocal}, against the interpolated render position (see {@link
     * #toWorld(Vec3, float)}).
     */
    public Vec3 toLocal(Vec3 world, float partialTick) {
        Vec3 p = this.getPosition(partialTick);
        return this.toLocal(world, p.x, p.y, p.z, this.getViewYRot(partialTick) * Mth.DEG_TO_RAD);
    }

    /** Rotates a raft-local direction into world space. */
    public Vec3 rotateToWorld(Vec3 localDirection) {
        return localDirection.yRot(-this.yawRadians());
    }

    /** Inverse of {@link #rotateToWorld}. */
    public Vec3 rotateToLocal(Vec3 worldDirection) {
        return worldDirection.yRot(this.yawRadians());
    }

    /**
     * The world-space box enclosing the rotated hull: the corners of the local bounds
     * transformed through {@link #toWorld} and bounded in X/Z.
     */
    @Override
    protected AABB makeBoundingBox(Vec3 position) {
        // blocks is still null if this runs from the superclass constructor, before this class's
        // field initializers. An empty hull also falls back to the default box.
        if (this.blocks == null || this.blocks.isEmpty()) {
            return super.makeBoundingBox(position);
        }
        AABB b = this.blocks.localBounds();
        double minX = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        // Bit 0 of i picks the X side and bit 1 the Z side, giving all four corners. Only X and Z
        // are rotated, since yaw turns about the vertical axis. The height comes straight from the
        // local bounds. The current yaw is used, so set the yaw before rebuilding the box.
        for (int i = 0; i < 4; i++) {
            Vec3 corner = this.toWorld(
                    new Vec3((i & 1) == 0 ? b.minX : b.maxX, 0, (i & 2) == 0 ? b.minZ : b.maxZ),
                    position.x,
                    position.y,
                    position.z,
                    this.yawRadians());
            minX = Math.min(minX, corner.x);
            maxX = Math.max(maxX, corner.x);
            minZ = Math.min(minZ, corner.z);
            maxZ = Math.max(maxZ, corner.z);
        }
        return new AABB(minX, position.y + b.minY, minZ, maxX, position.y + b.maxY, maxZ);
    }

    /** Debug override for the strafe/forward inputs when nothing's at the helm. */
    public void setDebugInput(float strafe, float forward) {
        this.debugStrafe = strafe;
        this.debugForward = forward;
    }

    // ---- Size model -----------------------------------------------------------

    /** Scale applied to thrust and turning; currently always 1. */
    public double sizeFactor() {
        return 1.0;
    }

    /** The houseboat item for this raft: the core helm's variant, else one matching the planks under the core. */
    public Item houseboatItem() {
        BlockPos core = this.blocks.core();
        BlockState helm = core == null ? null : this.blocks.get(core);
        if (helm != null && helm.is(OceaniaBlocks.RAFT_HELM)) {
            return RaftHelmBlock.houseboat(helm);
        }
        // Without a helm at the core, the block under the core picks the variant. With no core or
        // nothing below, jungle planks are used.
        BlockState under = core == null ? null : this.blocks.get(core.below());
        return RaftItems.houseboat(under == null ? Blocks.JUNGLE_PLANKS : under.getBlock());
    }

    /**
     * True if the local cell's world-space box is within the player's block interaction
     * range plus {@code padding}, measured from the eye.
     */
    public boolean withinReach(Player player, BlockPos local, double padding) {
        AABB cell = this.raftLevel().worldBounds(new AABB(local));
        double reach = player.blockInteractionRange() + padding;
        // Compares squared distances: a range of 4.5 plus padding 1 gives 30.25.
        return cell.distanceToSqr(player.getEyePosition()) < reach * reach;
    }

    // ---- Seating --------------------------------------------------------------

    /** True if some passenger already holds this seat. */
    public boolean isSeatOccupied(BlockPos seat) {
        for (Entity passenger : this.getPassengers()) {
            if (seat.equals(this.seatOf(passenger))) {
                return true;
            }
        }
        return false;
    }

    /** The seat (hull-local position) `passenger` holds, from the synced seat map. */
    public @Nullable BlockPos seatOf(Entity passenger) {
        Long packed = this.seats().get(passenger.getStringUUID());
        return packed == null ? null : BlockPos.of(packed);
    }

    /** Mutate the synced seat map and re-sync it. A null seat clears the mapping. */
    private void setSeat(Entity passenger, @Nullable BlockPos seat) {
        // Rebuilds the whole string from a copy. Insertion order keeps the other entries in their
        // place.
        Map<String, Long> seats = new LinkedHashMap<>(this.seats());
        if (seat == null) {
            seats.remove(passenger.getStringUUID());
        } else {
            seats.put(passenger.getStringUUID(), seat.asLong());
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Long> e : seats.entrySet()) {
            if (out.length() > 0) {
                out.append(';');
            }
            out.append(e.getKey()).append('=').append(e.getValue());
        }
        this.entityData.set(SEATS, out.toString());
    }

    private Map<String, Long> seats() {
        String raw = this.entityData.get(SEATS);
        Map<String, Long> seats = new LinkedHashMap<>();
        if (raw.isEmpty()) {
            return seats;
        }
        for (String entry : raw.split(";")) {
            int eq = entry.indexOf('=');
            // An entry needs a non-empty key before '='. Entries without one, or whose number does
            // not parse, are skipped.
            if (eq > 0) {
                try {
                    seats.put(entry.substring(0, eq), Long.parseLong(entry.substring(eq + 1)));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return seats;
    }

    /** First seat with no rider. */
    private @Nullable BlockPos freeSeat() {
        for (BlockPos seat : this.blocks.seats()) {
            if (!this.isSeatOccupied(seat)) {
                return seat;
            }
        }
        return null;
    }

    /** Server-side: seats the passenger at the given seat if it exists and is free. */
    public boolean sit(Entity passenger, BlockPos seat) {
        if (this.level().isClientSide() || !this.blocks.seats().contains(seat) || this.isSeatOccupied(seat)) {
            return false;
        }
        // The seat is recorded before startRiding, so canAddPassenger accepts this passenger and
        // addPassenger keeps the requested seat instead of picking the first free one. It is
        // rolled back if riding fails.
        this.setSeat(passenger, seat);
        if (!passenger.startRiding(this)) {
            this.setSeat(passenger, null);
            return false;
        }
        return true;
    }

    // ---- Sync -----------------------------------------------------------------

    public void sendBlocksTo(ServerPlayer player) {
        RaftNetworking.send(
                player,
                new RaftNetworking.BlocksPayload(this.getId(), this.blocks.write(this.raftLevel()::syncNbt)));
    }

    /** Full snapshot to everyone watching. */
    void syncAll() {
        if (!this.level().isClientSide()) {
            RaftNetworking.sendToTracking(
                    this,
                    new RaftNetworking.BlocksPayload(this.getId(), this.blocks.write(this.raftLevel()::syncNbt)));
        }
    }

    /** One cell's state (with block-entity data) to everyone watching. */
    void syncBlock(BlockPos pos) {
        if (!this.level().isClientSide()) {
            RaftNetworking.sendToTracking(
                    this,
                    new RaftNetworking.BlockPayload(
                            this.getId(), pos, this.raftLevel().getBlockState(pos), this.raftLevel().syncNbt(pos)));
        }
    }

    /** A block event relayed to everyone watching. */
    void syncBlockEvent(BlockPos pos, int type, int data) {
        RaftNetworking.sendToTracking(this, new RaftNetworking.BlockEventPayload(this.getId(), pos, type, data));
    }

    /** Share a cell's break progress with its watchers. */
    public void syncBreakProgress(BlockPos pos, int stage) {
        RaftNetworking.sendToTracking(this, new RaftNetworking.BreakProgressPayload(this.getId(), pos, stage));
    }

    /** Client: apply a full snapshot. */
    public void applyBlocks(CompoundTag tag) {
        this.setBlocks(RaftBlocks.read(tag, this.level().holderLookup(Registries.BLOCK)));
    }

    /** Client: apply one cell's state (and optional block-entity data). */
    public void applyBlock(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
        // Update flags: notify neighbours and clients, shape already known.
        this.raftLevel().setBlock(pos, state, 19);
        if (nbt != null) {
            this.raftLevel().applyBlockEntityNbt(pos, nbt);
        }
    }

    public void setBreakStage(BlockPos pos, int stage) {
        // A negative stage clears the cell's progress. Other stages are capped at 9, the last
        // break stage.
        if (stage < 0) {
            this.breakStages.remove(pos);
        } else {
            this.breakStages.put(pos, Math.min(stage, 9));
        }
    }

    public Map<BlockPos, Integer> breakStages() {
        return this.breakStages;
    }

    // ---- Entity plumbing ------------------------------------------------------

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SEATS, "");
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.read("Blocks", CompoundTag.CODEC)
                .ifPresent(tag -> this.setBlocks(
                        RaftBlocks.read(tag, this.level().holderLookup(Registries.BLOCK))));
        this.worldLight.load(input);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Saving uses saveNbt while network snapshots use syncNbt, so the two can carry different
        // block-entity data.
        output.store("Blocks", CompoundTag.CODEC, this.blocks.write(this.raftLevel()::saveNbt));
        this.worldLight.save(output);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // The world light is cleared only when the raft is really removed, not when its chunk unloads.
        if (reason != Entity.RemovalReason.UNLOADED_TO_CHUNK) {
            this.worldLight.clear();
        }

        super.remove(reason);
    }

    /** World positions lit by this raft. */
    public Set<BlockPos> worldLights() {
        return this.worldLight.owned();
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            // Keep the rotated bounding box current on the client.
            this.setBoundingBox(this.makeBoundingBox());
        } else {
            // A raft without blocks is discarded.
            if (this.blocks.isEmpty()) {
                this.discard();
                // Returning here also skips the hull's block tick.
                return;
            }
            this.tickServerMovement();
            RaftBeds.tick(this);
            this.worldLight.tick();
        }

        // Hull blocks tick on both sides.
        this.raftLevel().tickBlocks();
    }

    private void tickServerMovement() {
        // Input source: the controlling passenger, else the debug inputs.
        LivingEntity helmsman = this.getControllingPassenger();
        float ahead;
        float strafe;
        if (helmsman instanceof ServerPlayer player) {
            Input input = player.getLastClientInput();
            // Both or neither key pressed gives 0. Forward alone gives 1 and backward alone −1;
            // likewise left gives strafe 1.
            ahead = input.forward() == input.backward() ? 0.0F : input.forward() ? 1.0F : -1.0F;
            strafe = input.left() == input.right() ? 0.0F : input.left() ? 1.0F : -1.0F;
        } else if (helmsman != null) {
            // Non-player riders drive from their movement inputs, clamped to the same −1..1 range.
            ahead = Mth.clamp(helmsman.zza, -1.0F, 1.0F);
            strafe = Mth.clamp(helmsman.xxa, -1.0F, 1.0F);
        } else {
            // This also applies to a hull without seats, since getControllingPassenger returns
            // null then.
            ahead = this.debugForward;
            strafe = this.debugStrafe;
        }

        // ---- Turning: if the turn would embed the hull, try small nudges first. ----
        double size = this.sizeFactor();
        // Turn rate follows the same pattern as speed. With the default 0.5 and strafe held, it
        // settles at 0.5 × 0.9 / 0.1 = 4.5 degrees per tick. Left input (strafe 1) lowers the yaw.
        this.deltaRotation = (float) ((this.deltaRotation - strafe * TURN_ACCEL * size) * FRICTION);
        // Tiny rates snap to zero so the decay stops rotating the raft by ever smaller amounts,
        // and the turn block below can be skipped.
        if (Math.abs(this.deltaRotation) < 0.01F) {
            this.deltaRotation = 0.0F;
        }

        // A hull already stuck in something may still turn and move freely.
        boolean wasBlocked = this.hullBlocked(this.getX(), this.getY(), this.getZ(), this.getYRot());
        if (this.deltaRotation != 0.0F) {
            float wantYaw = this.getYRot() + this.deltaRotation;
            Vec3 moved = null;
            // Nudges are tried only for a hull that is clear now. The order is 0.125 in +X, −X, +Z
            // and −Z, then 0.25, then 0.5, and the first position where the turned hull fits is
            // kept.
            if (!wasBlocked && this.hullBlocked(this.getX(), this.getY(), this.getZ(), wantYaw)) {
                for (double nudge : NUDGES) {
                    for (int dir = 0; dir < 4 && moved == null; dir++) {
                        double dx = this.getX() + (dir == 0 ? nudge : dir == 1 ? -nudge : 0.0);
                        double dz = this.getZ() + (dir == 2 ? nudge : dir == 3 ? -nudge : 0.0);
                        if (!this.hullBlocked(dx, this.getY(), dz, wantYaw)) {
                            moved = new Vec3(dx, this.getY(), dz);
                        }
                    }
                    if (moved != null) {
                        break;
                    }
                }
                if (moved != null) {
                    this.setPos(moved.x, moved.y, moved.z);
                }
            }
            // Nowhere to slide: the turn is cancelled.
            if (!wasBlocked && moved == null && this.hullBlocked(this.getX(), this.getY(), this.getZ(), wantYaw)) {
                // After a successful nudge the turned hull fits, so only a failed search lands
                // here. Zeroing the rate keeps held input from building up against the obstacle.
                this.deltaRotation = 0.0F;
            } else {
                this.setYRot(wantYaw);
                // The box depends on yaw, so it is rebuilt after every yaw change.
                this.setBoundingBox(this.makeBoundingBox());
            }
        }

        // ---- Driving: thrust along the heading, only while there's water underneath. ----
        double thrust = ahead * FORWARD_ACCEL * size;
        if (ahead < 0) {
            thrust *= REVERSE_FACTOR;
        }
        // The heading already includes this tick's turn. Forward is (−sin yaw, cos yaw).
        float yaw = this.yawRadians();
        Vec3 velocity = this.getDeltaMovement().add(
                -Mth.sin(yaw) * thrust,
                0,
                Mth.cos(yaw) * thrust);

        // Track the surface: move toward the draft depth with a clamped vertical speed;
        // with no water below, all movement stops.
        double vy = 0.0;
        double surface = this.waterSurfaceY();
        if (!Double.isNaN(surface)) {
            // Halving the gap and capping it at 0.2 eases the raft onto its draft. With the
            // surface at 63.0 the target is 62.5: from 62.0 the raw step is 0.25 and is capped to
            // 0.2, and from 62.4 it is 0.05.
            vy = Mth.clamp((surface - DRAFT - this.getY()) * 0.5, -0.2, 0.2);
        } else {
            // Aground, horizontal and vertical motion both end up zero, so the raft holds its
            // place.
            velocity = Vec3.ZERO;
        }
        // Friction is applied after thrust, so speed settles where added thrust equals the loss: v
        // = a × 0.9 / 0.1. With the default speed of 8, forward thrust is 8 / 20 × 0.1 = 0.04 per
        // tick and speed settles at 0.36 blocks per tick (7.2 blocks per second). Reverse thrust
        // is 0.01 and settles at 0.09. Vertical speed is replaced here, not damped.
        velocity = new Vec3(velocity.x * FRICTION, vy, velocity.z * FRICTION);
        // Horizontal speeds under 0.001 blocks per tick are dropped, so friction does not leave an
        // endless drift.
        if (velocity.horizontalDistanceSqr() < 1.0e-6) {
            velocity = new Vec3(0.0, velocity.y, 0.0);
        }

        Vec3 newPos = this.position().add(velocity);
        // A hull that was already blocked moves without collision checks, so it can work itself
        // free.
        if (!wasBlocked && velocity.horizontalDistanceSqr() > 0.0
                && this.hullBlocked(newPos.x, newPos.y, newPos.z, this.getYRot())) {
            // Slide along: bisect the clear fraction of this tick's travel, then try each
            // axis of the remainder on its own, so a scrape at an angle only loses the
            // blocked component.
            float yawAtBlock = this.getYRot();
            double t = 0.0;
            double high = 1.0;
            // Four halvings put t within 1/16 of the travel before the first blocked point. t only
            // advances to fractions tested clear. Vertical movement is applied in full at every
            // probe.
            for (int i = 0; i < 4; i++) {
                double mid = (t + high) * 0.5;
                Vec3 at = this.position().add(velocity.x * mid, velocity.y, velocity.z * mid);
                if (this.hullBlocked(at.x, at.y, at.z, yawAtBlock)) {
                    high = mid;
                } else {
                    t = mid;
                }
            }
            Vec3 before = this.position().add(velocity.x * t, velocity.y, velocity.z * t);
            double leftX = velocity.x * (1.0 - t);
            double leftZ = velocity.z * (1.0 - t);
            double slideX = 0;
            double slideZ = 0;
            // The larger remaining component is tried first. The second test includes any slide
            // already accepted on the first axis.
            if (Math.abs(leftX) >= Math.abs(leftZ)) {
                if (leftX != 0 && !this.hullBlocked(before.x + leftX, before.y, before.z, yawAtBlock)) {
                    slideX = leftX;
                }
                if (leftZ != 0 && !this.hullBlocked(before.x + slideX, before.y, before.z + leftZ, yawAtBlock)) {
                    slideZ = leftZ;
                }
            } else {
                if (leftZ != 0 && !this.hullBlocked(before.x, before.y, before.z + leftZ, yawAtBlock)) {
                    slideZ = leftZ;
                }
                if (leftX != 0 && !this.hullBlocked(before.x + leftX, before.y, before.z + slideZ, yawAtBlock)) {
                    slideX = leftX;
                }
            }
            newPos = new Vec3(before.x + slideX, before.y, before.z + slideZ);
            // Components that could not slide are zeroed, so the next tick does not push straight
            // back into the obstacle. A sliding axis keeps its full speed.
            velocity = new Vec3(
                    slideX != 0 ? velocity.x : 0,
                    velocity.y,
                    slideZ != 0 ? velocity.z : 0);
        }

        this.setDeltaMovement(velocity);
        this.setPos(newPos.x, newPos.y, newPos.z);
    }

    // ---- Hull physics ---------------------------------------------------------
    //
    // Each shell cell is sampled at five points on a low and a high layer, rotated
    // into world space and tested against the world's collision shapes.

    /** Sample columns (cell-local X/Z): centre plus four slightly inset corners. */
    private static final double[] SAMPLE_X = { 0.5, 0.05, 0.95, 0.05, 0.95 };
    private static final double[] SAMPLE_Z = { 0.5, 0.05, 0.05, 0.95, 0.95 };

    /** Sideways nudges tried, widest last, when turning would embed. */
    private static final double[] NUDGES = { 0.125, 0.25, 0.5 };

    public boolean hullBlocked(
            double x,
            double y,
            double z,
            float yawDegrees) {
        float yaw = yawDegrees * Mth.DEG_TO_RAD;
        Vec3 pivot = this.blocks.pivot();
        BlockPos.MutableBlockPos check = new BlockPos.MutableBlockPos();
        // Each call reads 10 block states per shell cell. One movement tick may call this many
        // times: up to 12 nudge tests, four bisection steps and two slide tests.
        for (BlockPos p : this.blocks.shell()) {
            // i 0–4 sample the low layer (y + 0.25) and 5–9 the high layer (y + 0.75), each at the
            // same five columns. The 0.05 insets keep corner samples inside the cell, so a hull
            // lying flush against a block face does not sample into it.
            for (int i = 0; i < 10; i++) {
                double lx = p.getX() + SAMPLE_X[i % 5];
                double lz = p.getZ() + SAMPLE_Z[i % 5];
                double ly = p.getY() + (i < 5 ? 0.25 : 0.75);
                // This is the same transform as toWorld, but it uses the caller's position and
                // yaw, so candidate poses are tested without moving the raft.
                Vec3 rel = new Vec3(lx - pivot.x, ly, lz - pivot.z).yRot(-yaw);
                check.set(
                        Mth.floor(x + pivot.x + rel.x),
                        Mth.floor(y + rel.y),
                        Mth.floor(z + pivot.z + rel.z));
                BlockState state = this.level().getBlockState(check);
                if (!state.isAir() && !state.getCollisionShape(this.level(), check).isEmpty()) {
                    // Any collision shape blocks, not just full cubes.
                    if (debugHull) {
                        Oceania.LOGGER.info(
                                "[hull] blocked at ({}, {}, {}) yaw {}: block {} at {} from local ({}, {}, {})",
                                x,
                                y,
                                z,
                                yawDegrees,
                                state,
                                check,
                                lx,
                                ly,
                                lz);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The highest water surface under five columns of the hull's X/Z bounds
     * (centre plus four inset corners). NaN when none is wet.
     */
    private double waterSurfaceY() {
        AABB b = this.blocks.localBounds();
        double cx = (b.minX + b.maxX) * 0.5;
        double cz = (b.minZ + b.maxZ) * 0.5;
        double best = Double.NaN;
        for (int i = 0; i < 5; i++) {
            // i = 0 is the hull's centre, and 1..4 cover the four corners (4 has both low bits
            // clear, so it takes minX and minZ). Corners sit half a block inside the bounds.
            double lx = i == 0 ? cx : (i & 1) == 0 ? b.minX + 0.5 : b.maxX - 0.5;
            double lz = i == 0 ? cz : (i & 2) == 0 ? b.minZ + 0.5 : b.maxZ - 0.5;
            Vec3 column = this.toWorld(new Vec3(lx, 0, lz));
            double surface = this.waterSurfaceAt(
                    Mth.floor(column.x),
                    Mth.floor(column.z));
            if (!Double.isNaN(surface)) {
                // The highest surface among wet columns wins, so one wet column keeps the raft
                // afloat.
                best = Double.isNaN(best) ? surface : Math.max(best, surface);
            }
        }
        return best;
    }

    /** World-space y of the topmost water in a column within one block of the
     *  raft's level; NaN if none. */
    private double waterSurfaceAt(int worldX, int worldZ) {
        // Scans three blocks top-down around y + 0.5. At y = 62.5 it checks 64, 63, then 62, and
        // returns the first water found plus its fluid height.
        int baseY = Mth.floor(this.getY() + 0.5);
        for (int y = baseY + 1; y >= baseY - 1; y--) {
            BlockPos pos = new BlockPos(worldX, y, worldZ);
            FluidState fluid = this.level().getFluidState(pos);
            if (fluid.is(FluidTags.WATER)) {
                return y + fluid.getHeight(this.level(), pos);
            }
        }
        return Double.NaN;
    }

    // ---- Riding ---------------------------------------------------------------

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        return LinearInterpolationHandler.create(this, LERP_STEPS);
    }

    // Movement is simulated on the server only; clients interpolate.
    @Override
    public boolean isClientAuthoritative() {
        return false;
    }

    @Override
    protected boolean isLocalClientAuthoritative() {
        return false;
    }

    /**
     * The first passenger, if it is living and the hull has at least one seat.
     */
    @Override
    public @Nullable LivingEntity getControllingPassenger() {
        // Without seats there is no helmsman. Otherwise the first passenger steers, whichever seat
        // it holds.
        if (this.blocks.seats().isEmpty()) {
            return null;
        }
        List<Entity> passengers = this.getPassengers();
        return !passengers.isEmpty() && passengers.get(0) instanceof LivingEntity driver
                ? driver
                : null;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Allowed if the passenger already holds a seat or one is free.
        return this.seatOf(passenger) != null || this.freeSeat() != null;
    }

    @Override
    protected void addPassenger(Entity passenger) {
        super.addPassenger(passenger);
        if (this.level().isClientSide()) {
            return;
        }
        // Re-seats a passenger whose seat is missing or no longer in the hull. With no free seat
        // it rides unseated, and seatLocal places it at the first seat or on top of the hull.
        BlockPos seat = this.seatOf(passenger);
        if (seat == null || !this.blocks.seats().contains(seat)) {
            BlockPos free = this.freeSeat();
            if (free != null) {
                this.setSeat(passenger, free);
            }
        }
    }

    @Override
    protected void removePassenger(Entity passenger) {
        super.removePassenger(passenger);
        if (this.level().isClientSide()) {
            return;
        }
        // The seat map entry is cleared here, before the dismount location is asked for, so the
        // seat is kept for that one call.
        this.dismounting = passenger;
        this.dismountingSeat = this.seatOf(passenger);
        this.setSeat(passenger, null);
    }

    private Vec3 seatLocal(Entity passenger) {
        BlockPos seat = this.seatOf(passenger);
        if (seat == null) {
            List<BlockPos> seats = this.blocks.seats();
            if (seats.isEmpty()) {
                // With no seats at all, the rider sits on top of the hull above the pivot.
                return this.blocks.pivot().add(0, this.blocks.localBounds().maxY, 0);
            }
            seat = seats.get(0);
        }
        return new Vec3(seat.getX() + 0.5, seat.getY() + 0.5, seat.getZ() + 0.5);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
        Vec3 world = this.toWorld(this.seatLocal(passenger));
        Vec3 attach = passenger.getVehicleAttachmentPoint(this);
        // Subtracting the rider's attachment point puts that point, not the rider's origin, at the
        // seat centre.
        callback.accept(passenger, world.x - attach.x, world.y - attach.y, world.z - attach.z);
        // Riders turn with the raft at the same per-tick rate.
        float turn = Mth.wrapDegrees(this.getYRot() - this.yRotO);
        passenger.setYRot(passenger.getYRot() + turn);
        passenger.setYHeadRot(passenger.getYHeadRot() + turn);
        this.clampRotation(passenger);
    }

    @Override
    public boolean hasExactlyOnePlayerPassenger() {
        return false;
    }

    @Override
    public void onPassengerTurned(Entity passenger) {
        this.clampRotation(passenger);
    }

    /**
     * Aligns the passenger's body with the raft and limits its yaw to 105° either
     * side of the raft's heading.
     */
    private void clampRotation(Entity passenger) {
        float raftYaw = this.getYRot();
        passenger.setYBodyRot(raftYaw);
        float yawChange = Mth.wrapDegrees(passenger.getYRot() - raftYaw);
        float clamped = Mth.clamp(yawChange, -105.0F, 105.0F);
        // The old yaw shifts by the same correction, so the clamp does not show as an interpolated
        // swing. Example: heading 0 and rider yaw 150 give a change of 150, clamped to 105, so
        // both yaw values move by −45.
        passenger.yRotO += clamped - yawChange;
        passenger.setYRot(passenger.getYRot() + clamped - yawChange);
        passenger.setYHeadRot(passenger.getYRot());
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        BlockPos seat = this.seatOf(passenger);
        // removePassenger has already cleared the seat map, so the seat saved there is used for
        // the passenger being removed.
        if (seat == null && passenger == this.dismounting) {
            seat = this.dismountingSeat;
        }
        // Cleared on every call, so a saved seat serves one lookup only.
        this.dismounting = null;
        this.dismountingSeat = null;
        // The target is half a block above the seat cell's bottom centre. Without a seat, it is
        // the top of the hull above the pivot.
        Vec3 local = seat != null
                ? Vec3.atBottomCenterOf(seat).add(0, 0.5, 0)
                : this.blocks.pivot().add(0, this.blocks.localBounds().maxY, 0);
        return this.toWorld(local);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    // ---- Misc -----------------------------------------------------------------

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    protected MovementEmission getMovementEmission() {
        return MovementEmission.NONE;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public ItemStack getPickResult() {
        return new ItemStack(this.houseboatItem());
    }
}
