package com.syvemex.mob;

import com.syvemex.registry.OceaniaEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One hitbox segment of the humpback.
 *
 * <p>The whale's body is covered by a row of segments ({@link Segment}), each
 * placed at a fixed fraction of the body length from snout to flukes and slid
 * along the parent's body axis every tick. Segments are invisible, never
 * saved, pickable, and route damage to {@link #parent()}.
 */
public class WhaleHitboxPart extends net.minecraft.world.entity.Entity {

    /** Body length in blocks, snout to flukes; segment offsets scale with it. */
    public static final double BODY_LENGTH = 24.0;

    /**
     * Holds the segment ordinal + 1. The default 0 means the segment has not been set yet.
     */
    private static final EntityDataAccessor<Byte> DATA_SEGMENT =
            SynchedEntityData.defineId(WhaleHitboxPart.class, EntityDataSerializers.BYTE);

    /** Null for parts built through the type-registration constructor. */
    @Nullable
    private final WhaleEntity parent;

    /** Type-registration constructor — no parent. */
    public WhaleHitboxPart(EntityType<? extends WhaleHitboxPart> type, Level level) {
        super(type, level);
        // A part without a parent is discarded on its first server tick.
        this.parent = null;
    }

    /** Live constructor, always with its whale. */
    public WhaleHitboxPart(WhaleEntity parent, Segment segment) {
        super(OceaniaEntities.WHALE_PART, parent.level());
        this.parent = parent;
        this.entityData.set(DATA_SEGMENT, (byte) (segment.ordinal() + 1));
        // The dimensions depend on the segment just stored.
        this.refreshDimensions();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_SEGMENT, (byte) 0);
    }

    /**
     * Move to the segment's point on the whale's body axis: offset from the
     * whale's centre along its facing, centred vertically on the mid-body
     * line, and copy the whale's rotation.
     */
    public void followParent() {
        WhaleEntity whale = parent;
        if (whale == null || whale.isRemoved()) {
            return;
        }
        Segment segment = segment();
        // Unit vector along the whale's pitch and body yaw, not its head.
        Vec3 axis = calculateViewVector(whale.getXRot(), whale.yBodyRot);
        double along = segment.forwardOffset;
        double axisY = whale.getY() + whale.getBbHeight() * 0.5;
        setPos(
                whale.getX() + axis.x * along,
                // Lower by half the segment's own height so the box is centred on the axis.
                axisY + axis.y * along - segment.box.height() * 0.5,
                whale.getZ() + axis.z * along);
        setYRot(whale.yBodyRot);
        setXRot(whale.getXRot());
        // Matching previous-tick values stop clients from interpolating from an old spot.
        yRotO = getYRot();
        xRotO = getXRot();
        xo = getX(); yo = getY(); zo = getZ();
        setDeltaMovement(Vec3.ZERO);
        // Force a position update to clients.
        needsSync = true;
    }

    @Override
    public void tick() {
        // Skips super.tick(), so a part has no physics of its own and moves only through
        // followParent.
        this.firstTick = false;
        if (!level().isClientSide() && (parent == null || !parent.isAlive())) {
            discard();
        }
    }

    // --- routed interaction -------------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
        // Parentless parts ignore damage. Invulnerability is checked on the part before
        // forwarding.
        if (parent == null || this.isInvulnerableToBase(damageSource)) {
            return false;
        }
        return parent.hurtServer(level, damageSource, amount);
    }

    @Override
    public boolean isPickable() {
        // Pickable so that hits and targeting land on the body segments.
        return true;
    }

    // --- sizing + sync ------------------------------------------------------

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return segment().box;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // Clients learn the segment only from this sync, so the box is resized when it arrives.
        if (DATA_SEGMENT.equals(key)) {
            this.refreshDimensions();
        }
        super.onSyncedDataUpdated(key);
    }

    // --- runtime overlay ----------------------------------------------------

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean isInvisible() {
        return true;
    }

    @Override
    @Nullable
    public ItemStack getPickResult() {
        return parent == null ? null : parent.getPickResult();
    }

    @Override
    public boolean is(Entity entity) {
        // Counts the parent as this same entity.
        return this == entity || parent == entity;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Never saved; the parent recreates missing parts on its tick.
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    // --- accessors ----------------------------------------------------------

    @Nullable
    public WhaleEntity parent() {
        return parent;
    }

    /** True if this part belongs to {@code entity}. */
    public boolean isPartOf(Entity entity) {
        return parent == entity;
    }

    /**
     * Which body part this is. Fractions locate each part along the
     * {@link #BODY_LENGTH} body line (snout near 0.0 .. flukes near 1.0),
     * with the box width and height of that section.
     */
    public enum Segment {
        /**
         * Offsets follow (0.5 - fraction) * 24. SNOUT sits 10.92 blocks ahead of the centre, MID
         * at 0, and FLUKES 11.28 behind.
         */
        SNOUT(0.045F, 5.0F, 4.0F),
        HEAD(0.17F, 6.0F, 5.0F),
        CHEST(0.33F, 6.0F, 5.0F),
        MID(0.50F, 6.0F, 5.0F),
        REAR(0.68F, 5.0F, 4.0F),
        PEDUNCLE(0.84F, 4.0F, 3.0F),
        FLUKES(0.97F, 6.0F, 2.0F);

        public static final Segment[] VALUES = values();

        public final float fraction;
        /** Distance from the whale's centre, positive = toward the snout. */
        public final double forwardOffset;
        public final EntityDimensions box;

        Segment(float fraction, float width, float height) {
            this.fraction = fraction;
            // Fraction 0.5 is the whale's centre.
            this.forwardOffset = (0.5F - fraction) * BODY_LENGTH;
            this.box = EntityDimensions.fixed(width, height);
        }
    }

    public Segment segment() {
        int index = entityData.get(DATA_SEGMENT) - 1;
        // Any value outside the valid range, including the unset 0, falls back to CHEST.
        return (index >= 0 && index < Segment.VALUES.length) ? Segment.VALUES[index] : Segment.CHEST;
    }
}
