package com.syvemex.mob;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Flying gull that circles an anchor point. Steering happens in its own move control: yaw turns
 * toward the move target at a fixed rate, speed builds on straights and drops while turning.
 */
public class SeagullEntity extends Mob {

    /** Wing-flap cycle length in ticks (wing phase advances 2π / BEAT_TICKS per tick). */
    public static final int BEAT_TICKS = 7;
    /** Phase offset per entity id, in ticks, so a flock doesn't beat in unison. */
    private static final float PHASE_TICKS_PER_ID = 7.31f;

    /** Speed cap while flying straight. */
    private static final float TOP_SPEED = 0.67f;
    /** Speed cap while turning; also the starting speed. */
    private static final float TURN_SPEED = 0.3f;
    /** Per-tick speed gain toward TOP_SPEED, scaled up the slower the gull currently is. */
    private static final float ACCELERATION = 0.002f;
    /** Per-tick speed loss toward TURN_SPEED while turning. */
    private static final float DECELERATION = 0.008f;
    /** Max yaw change toward the move target, in degrees per tick. */
    private static final float YAW_PER_TICK = 2.0f;
    /** Below this yaw change per tick, the gull counts as flying straight and gets the TOP_SPEED cap. */
    private static final float HARD_TURN_YAW = 1.5f;
    /** Fraction of the gap to the wanted velocity closed each tick. */
    private static final double DELTA_BLEND = 0.2;

    /**
     * Flap amplitude rises linearly from GLIDE_FLOOR at drive 0.25 to 1 at drive 0.7. For example,
     * horizontal speed 0.4 with climb 0.05 gives drive 0.55, so t = 0.3 / 0.45 ≈ 0.67 and
     * amplitude ≈ 0.7.
     */
    private static final float GLIDE_DRIVE  = 0.25f;  // drive below which wings flap at the floor amplitude
    private static final float FLAP_DRIVE   = 0.7f;   // drive above which wings fully beat
    private static final float GLIDE_FLOOR  = 0.1f;   // minimum amplitude while gliding

    /** Weight of vertical speed relative to horizontal speed in the flap drive. */
    private static final float CLIMB_WEIGHT = 3.0f;

    /**
     * Distances in blocks, compared squared against the nearest player: 160² = 25600 normally, 48²
     * = 2304 during thunder.
     */
    private static final int DESPAWN_DISTANCE = 160;
    private static final int THUNDER_DESPAWN_DISTANCE = 48;
    /** Minimum anchor height above sea level. */
    private static final int ANCHOR_HEIGHT_MIN = 18;

    /**
     * Read by the move control every tick; the gull steers toward this point.
     */
    Vec3 moveTargetPoint = Vec3.ZERO;
    private BlockPos anchorPoint = BlockPos.ZERO;

    /**
     * Replaces the stock controls so that only the move control sets yaw.
     */
    public SeagullEntity(EntityType<? extends SeagullEntity> type, Level level) {
        super(type, level);
        this.moveControl = new SeagullMoveControl(this);
        this.lookControl = new SeagullLookControl(this);
    }

    /** No fall damage. */
    @Override
    protected void checkFallDamage(double ya, boolean onGround, BlockState onState, BlockPos pos) {
    }

    /**
     * Always false, so touching a climbable block never counts as climbing.
     */
    @Override
    public boolean onClimbable() {
        return false;
    }

    /**
     * Always moves with flying physics, scaled by the mob's current speed.
     */
    @Override
    public void travel(Vec3 input) {
        this.travelFlying(input, this.getSpeed());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 4.0D)
                .add(Attributes.FOLLOW_RANGE, 4.0D);
    }

    /**
     * The anchor goal (priority 1) wins over the circle goal (2) when both can run.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new SeagullAnchorGoal(this));
        this.goalSelector.addGoal(2, new SeagullCircleGoal(this));
    }

    @Override
    protected BodyRotationControl createBodyControl() {
        return new SeagullBodyRotationControl(this);
    }

    // ---- server wander AI -----------------------------------------------------------------------

    /** The point the gull circles around; kept at least ANCHOR_HEIGHT_MIN blocks above sea level. */
    public BlockPos getAnchorPoint() { return this.anchorPoint; }
    /**
     * Raises a low anchor to the floor and keeps X and Z. With sea level 63 the floor is 81, so y
     * 70 becomes 81 and y 90 stays.
     */
    public void setAnchorPoint(BlockPos anchor) {
        int floor = this.level().getSeaLevel() + ANCHOR_HEIGHT_MIN;
        this.anchorPoint = anchor.getY() < floor ? new BlockPos(anchor.getX(), floor, anchor.getZ()) : anchor;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        // Anchors on the spawn block, raised to the sea-level floor if needed.
        setAnchorPoint(blockPosition());
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput data) {
        super.readAdditionalSaveData(data);
        // Loads only when AX is present, and missing AY or AZ read as 0. The value is assigned
        // directly, so the sea-level floor is not applied again.
        data.getInt("AX").ifPresent(x -> this.anchorPoint = new BlockPos(x, data.getIntOr("AY", 0), data.getIntOr("AZ", 0)));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput data) {
        super.addAdditionalSaveData(data);
        data.putInt("AX", this.anchorPoint.getX());
        data.putInt("AY", this.anchorPoint.getY());
        data.putInt("AZ", this.anchorPoint.getZ());
    }

    @Override
    public void checkDespawn() {
        if (!this.isPersistenceRequired() && !this.requiresCustomPersistence()) {
            // A range of -1 means any distance. With no player in the level the gull is kept and
            // the idle timer is not reset.
            Player nearest = this.level().getNearestPlayer(this, -1.0);
            if (nearest == null) return;
            // storms get rid of them faster
            int despawnDist = this.level().isThundering() ? THUNDER_DESPAWN_DISTANCE : DESPAWN_DISTANCE;
            double distSqr = nearest.distanceToSqr(this);
            if (distSqr > (double) (despawnDist * despawnDist) && this.removeWhenFarAway(distSqr)) {
                this.discard();
            } else {
                this.noActionTime = 0;
            }
        } else {
            this.noActionTime = 0;
        }
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        // Always true, so distance alone decides despawning.
        return true;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    /** Per-entity flap phase offset, in ticks. */
    public float getUniqueFlapTickOffset() {
        // For example, id 3 gives 21.93 ticks, about three beats ahead of id 0.
        return this.getId() * PHASE_TICKS_PER_ID;
    }

    /** Wing phase in radians for the given age, including the per-entity offset. */
    public float getWingPhase(float ageInTicks) {
        // Advances 2π / 7 ≈ 0.898 rad per tick.
        return (ageInTicks + this.getUniqueFlapTickOffset()) * (2.0f * (float) Math.PI / BEAT_TICKS);
    }

    /** Length of the current delta movement. */
    public float getFlightSpeed() {
        Vec3 v = this.getDeltaMovement();
        return (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
    }

    /** Flap amplitude from GLIDE_FLOOR to 1, driven by horizontal speed plus weighted climb rate. */
    public float getFlapAmplitude() {
        Vec3 v = this.getDeltaMovement();
        // Climbing raises the drive three times as fast as horizontal speed, and diving lowers it.
        double drive = Math.sqrt(v.x * v.x + v.z * v.z) + v.y * CLIMB_WEIGHT;
        float t = (float) Mth.clamp((drive - GLIDE_DRIVE) / (FLAP_DRIVE - GLIDE_DRIVE), 0.0, 1.0);
        return GLIDE_FLOOR + (1.0f - GLIDE_FLOOR) * t;
    }

    /** Rendered at any distance. */
    @Override
    public boolean shouldRenderAtSqrDistance(double dist) { return true; }

    private class SeagullBodyRotationControl extends BodyRotationControl {
        SeagullBodyRotationControl(Mob mob) { super(mob); }
        @Override
        public void clientTick() {
            // The head takes last tick's body yaw, so it trails the body by one tick.
            SeagullEntity.this.yHeadRot = SeagullEntity.this.yBodyRot;
            SeagullEntity.this.yBodyRot = SeagullEntity.this.getYRot();
        }
    }

    private static class SeagullLookControl extends LookControl {
        SeagullLookControl(Mob mob) { super(mob); }
        @Override
        public void tick() {
            // no head-steering — yaw belongs to the move control
        }
    }

    /**
     * Speed starts at TURN_SPEED and stays between TURN_SPEED and TOP_SPEED, so the division in
     * the acceleration step never sees zero.
     */
    private class SeagullMoveControl extends MoveControl {
        private float speed = SeagullEntity.TURN_SPEED;
        SeagullMoveControl(Mob mob) { super(mob); }

        @Override
        public void tick() {
            // A wall hit flips the heading 180° and drops the gull back to turning speed.
            if (SeagullEntity.this.horizontalCollision) {
                SeagullEntity.this.setYRot(SeagullEntity.this.getYRot() + 180.0f);
                this.speed = SeagullEntity.TURN_SPEED;
            }
            double dx = SeagullEntity.this.moveTargetPoint.x - SeagullEntity.this.getX();
            double dy = SeagullEntity.this.moveTargetPoint.y - SeagullEntity.this.getY();
            double dz = SeagullEntity.this.moveTargetPoint.z - SeagullEntity.this.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // A target straight above, below or at the gull gives no heading, so steering is
            // skipped and the velocity is left unchanged this tick.
            if (Math.abs(horizontal) <= 1.0E-5f) return;
            // shorten the horizontal aim in proportion to the height difference
            double shorten = 1.0 - Math.abs(dy * 0.7f) / horizontal;
            dx *= shorten; dz *= shorten;
            horizontal = Math.sqrt(dx * dx + dz * dz);
            double total = Math.sqrt(dx * dx + dz * dz + dy * dy);

            // yaw: turn toward the target at a fixed rate per tick
            float yawBefore = SeagullEntity.this.getYRot();
            // atan2 measures from +X in radians, while entity yaw is offset by 90°. Hence the +90
            // and −90 around the approach, and 57.2958 converts to degrees.
            float ya = (float) Mth.atan2(dz, dx);
            float ya1 = Mth.wrapDegrees(SeagullEntity.this.getYRot() + 90.0f);
            float ya2 = Mth.wrapDegrees(ya * 57.29577951308232f);
            // Capped at 2° per tick, so a full reversal takes 90 ticks.
            SeagullEntity.this.setYRot(Mth.approachDegrees(ya1, ya2, SeagullEntity.YAW_PER_TICK) - 90.0f);
            SeagullEntity.this.yBodyRot = SeagullEntity.this.getYRot();

            // flying straight → speed up toward TOP_SPEED; turning → slow toward TURN_SPEED
            if (Mth.degreesDifferenceAbs(yawBefore, SeagullEntity.this.getYRot()) < SeagullEntity.HARD_TURN_YAW) {
                // The gain is scaled by TOP_SPEED / speed: 0.00447 per tick at 0.3, and 0.00223 at
                // 0.6.
                this.speed = Mth.approach(this.speed, SeagullEntity.TOP_SPEED, SeagullEntity.ACCELERATION * (SeagullEntity.TOP_SPEED / this.speed));
            } else {
                // Dropping from 0.67 to 0.3 takes about 47 ticks of turning.
                this.speed = Mth.approach(this.speed, SeagullEntity.TURN_SPEED, SeagullEntity.DECELERATION);
            }

            // pitch: points straight at the aim
            float pitch = (float) -(Mth.atan2(-dy, horizontal) * 180.0 / (double) Mth.PI);
            // This equals atan2(dy, horizontal) in degrees, taken from the shortened aim.
            SeagullEntity.this.setXRot(pitch);

            float yaw = SeagullEntity.this.getYRot() + 90.0f;
            // Each axis is weighted by its share of the aim, so the result never exceeds speed per
            // axis. 0.0174533 converts degrees to radians.
            double vx = this.speed * Mth.cos(yaw * Mth.DEG_TO_RAD) * Math.abs(dx / total);
            double vz = this.speed * Mth.sin(yaw * Mth.DEG_TO_RAD) * Math.abs(dz / total);
            double vy = this.speed * Mth.sin(pitch * Mth.DEG_TO_RAD) * Math.abs(dy / total);
            Vec3 delta = SeagullEntity.this.getDeltaMovement();
            // Closes 20% of the gap each tick. From rest toward 0.5 that gives 0.1, 0.18, 0.244
            // and so on.
            SeagullEntity.this.setDeltaMovement(delta.add(new Vec3(vx, vy, vz).subtract(delta).scale(SeagullEntity.DELTA_BLEND)));
        }
    }
}
