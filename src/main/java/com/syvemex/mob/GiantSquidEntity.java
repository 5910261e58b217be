package com.syvemex.mob;

import com.syvemex.registry.OceaniaEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A deep-ocean predator that steers itself. It keeps its own facing, <em>turns gradually</em>
 * toward the heading it wants, banks into its turns, cruises along its heading and, in short
 * bursts, jets backwards along it.
 *
 * <p>It hunts survival-mode players and the Whale (see {@link #isHuntable(LivingEntity)}) through
 * {@link GiantSquidHuntGoal}; without a target {@link GiantSquidCruiseGoal} moves it around.
 * Other code can steer it through {@link #setWantedHeading(float, float)}, {@link #aimAt(Vec3)},
 * {@link #beginJet()} and {@link #strike(LivingEntity)}.
 */
public class GiantSquidEntity extends Monster {

    // synced jet envelope 0..1 (drives the body-thrust animation client-side) and the strike
    // envelope 0..1 (set on a strike and relaxed afterwards).
    private static final EntityDataAccessor<Float> DATA_JET =
            SynchedEntityData.defineId(GiantSquidEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_STRIKE =
            SynchedEntityData.defineId(GiantSquidEntity.class, EntityDataSerializers.FLOAT);

    /** Damage of a directed strike. */
    public static final double STRIKE_DAMAGE = 21.0D;
    /** Maximum distance at which a strike can land. */
    public static final double STRIKE_REACH = 7.0D;
    /** Ticks before another strike can be delivered (see {@link #canStrike}). */
    public static final int STRIKE_COOLDOWN = 70;

    /** Cruise speed along the heading. */
    private static final double CRUISE_SPEED = 0.09D;
    /** Speed at full jet envelope. */
    private static final double JET_SPEED = 0.62D;
    /**
     * Per-tick multiplier on the jet envelope: from 1.0 it runs 0.88, 0.77, 0.68 and so on, drops
     * below the 0.05 jet threshold after 24 ticks and below 0.001 after about 54.
     */
    private static final float JET_DECAY = 0.88F;
    /** Heading turn rate per tick (boosted while jetting). */
    private static final float TURN_RATE = 0.055F;

    /** Facing + banking-derived animation values, with their previous-tick copies for interpolation. */
    public float headYaw, headPitch, headYawO, headPitchO;
    /**
     * These plain fields are written by serverSteer, which runs on the server only; wavePhase
     * alone advances on both sides.
     */
    public float roll, rollO;
    public float turnLag, turnLagO;
    /**
     * wavePhase is never wrapped: it grows by 0.055 per tick while cruising and 0.18 while
     * jetting.
     */
    public float wavePhase, wavePhaseO;

    /**
     * Server-side jet envelope, mirrored into DATA_JET on every server tick.
     */
    private float jetEnvelope;
    /**
     * Counts down one per server tick from STRIKE_COOLDOWN; zero means a strike is allowed.
     */
    private int strikeTimer;
    private int nextJet;
    /**
     * Target heading in radians. Pitch is kept within ±1.2 by setWantedHeading. Neither value is
     * saved: a load resets both to the saved facing.
     */
    private float wantYaw, wantPitch;

    public static final double STRIKE_ARC = 0.5D;

    public GiantSquidEntity(EntityType<? extends GiantSquidEntity> type, Level level) {
        super(type, level);
        // The squid swims free; water carries no pathfinding penalty.
        this.setPathfindingMalus(PathType.WATER, 0.0F);
        // The first unprovoked jet comes 120 to 319 ticks after construction.
        this.nextJet = 120 + random.nextInt(200);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 80.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.ATTACK_DAMAGE, STRIKE_DAMAGE)
                .add(Attributes.ATTACK_KNOCKBACK, 1.6D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.85D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                // a base speed attribute; the scripted steering below is what actually moves it
                .add(Attributes.MOVEMENT_SPEED, 0.60D);
    }

    /**
     * Lower numbers take precedence: hunting outranks cruising, and retaliating against an
     * attacker outranks picking prey.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new GiantSquidHuntGoal(this));
        this.goalSelector.addGoal(2, new GiantSquidCruiseGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new GiantSquidTargetGoal(this));
    }

    // ---- synced state ----

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_JET, 0F);
        builder.define(DATA_STRIKE, 0F);
    }

    /** Current jet-thrust envelope (0..1), for the jet animation. */
    public float getJet() {
        return entityData.get(DATA_JET);
    }

    /** Strike envelope (0..1), for the attack animation. */
    public float getStrike() {
        return entityData.get(DATA_STRIKE);
    }

    @Override
    public void travel(Vec3 travelVector) {
        // free-swim entity: velocity is set by the scripted steering, so neither gravity nor
        // vanilla walking runs. Just integrate the scripted velocity.
        move(MoverType.SELF, this.getDeltaMovement());
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    /**
     * Keeps water currents from adding to the velocity that the steering sets.
     */
    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    // ---- per-tick: vanilla brain + physics, then the scripted free-swim layered on top ----

    @Override
    public void aiStep() {
        // Snapshot before anything updates the values, so renderers can interpolate between the O
        // copy and the current value.
        headYawO = headYaw;
        headPitchO = headPitch;
        rollO = roll;
        turnLagO = turnLag;
        wavePhaseO = wavePhase;

        // Goals run in here before serverSteer, so a heading a goal sets this tick is acted on in
        // the same tick.
        super.aiStep();

        // the squid's own steering runs on the server only
        if (!level().isClientSide()) {
            serverSteer();
        }

        // The "tentacle wave": a phase that advances slowly while cruising and fast while jetting.
        float rate = getJet() > 0.05F ? 0.18F : 0.055F;
        wavePhase += rate;
    }

    /**
     * Free-swim steering. The squid keeps its own orientation and <em>turns gradually</em> toward
     * the heading it wants (set via {@link #setWantedHeading}) instead of snapping around each tick,
     * banking as it turns, and moves along its heading.
     */
    private void serverSteer() {
        // 1) swing the facing a bounded amount toward the want (gradual turning)
        float prevYaw = headYaw;
        // 0.055 rad (about 3.2°) per tick while cruising, up to 0.11 rad at full jet.
        float turn = TURN_RATE * (1.0F + jetEnvelope); // turn a touch quicker while jetting
        headYaw = approachAngle(headYaw, wantYaw, turn);
        // Pitch always turns at a fixed 0.0385 rad per tick, whether jetting or not.
        headPitch = approachAngle(headPitch, wantPitch, 0.0385F);

        // 2) banking: roll into the direction of the turn, and lag the body behind it
        float yawRate = Mth.degreesDifference(prevYaw * Mth.RAD_TO_DEG, headYaw * Mth.RAD_TO_DEG)
                * Mth.DEG_TO_RAD;
        // yawRate is this tick's shortest signed yaw change, so crossing ±π doesn't read as a huge
        // turn. At the cruise turn cap of 0.055, roll eases toward -0.495 and turnLag toward 0.77.
        // At the jet cap of 0.11 both hit their clamps, 0.8 and 1.1.
        roll = Mth.lerp(0.18F, roll, Mth.clamp(-yawRate * 9.0F, -0.8F, 0.8F));
        turnLag = Mth.lerp(0.1F, turnLag, Mth.clamp(yawRate * 14.0F, -1.1F, 1.1F));

        // 3) jet envelope bleeds off and is synced for the jet animation
        if (jetEnvelope > 0.001F) {
            jetEnvelope *= JET_DECAY;
        } else {
            // Snapping to zero stops the multiply from trailing on forever.
            jetEnvelope = 0.0F;
        }
        entityData.set(DATA_JET, jetEnvelope);

        // occasional unprovoked burst, only while it has no target
        if (--nextJet <= 0 && this.getTarget() == null) {
            // nextJet keeps counting down while a target is held, so the burst fires on the first
            // untargeted tick after it runs out. The next one comes 220 to 539 ticks later.
            beginJet();
            nextJet = 220 + random.nextInt(320);
        }
        if (strikeTimer > 0) {
            strikeTimer--;
        }

        // 4) motion: cruise ahead along the heading; while jetting, shoot backwards along it
        Vec3 forward = headingVector();
        // 0.09 while cruising; at full envelope 0.09 + 0.53 = 0.62, the same as JET_SPEED.
        double speed = CRUISE_SPEED + 0.53D * jetEnvelope;
        // Above the 0.05 threshold the squid backs along its heading; below it, it swims forward.
        // One beginJet therefore gives about 24 ticks of reverse before it swims forward again.
        Vec3 motion = jetEnvelope > 0.05F ? forward.scale(-speed) : forward.scale(speed);
        // Velocity is overwritten every server tick, so any outside push lasts only until the next
        // serverSteer.
        setDeltaMovement(motion);

        // 5) the body rotation follows the facing
        setYRot(headYaw * Mth.RAD_TO_DEG - 90.0F);
        // The -90 above converts headYaw, measured from +X toward +Z, into Minecraft yaw, where 0
        // faces +Z. Body and head copy that result.
        this.yBodyRot = this.getYRot();
        this.yHeadRot = this.getYRot();
        setXRot(headPitch * Mth.RAD_TO_DEG);
    }

    // ---- public steering / jet / strike hooks (called by the goals) ----

    /** Set the heading the squid is <em>turning toward</em> (radians, like {@link #headYaw}). */
    public void setWantedHeading(float yaw, float pitch) {
        this.wantYaw = yaw;
        // wantYaw needs no wrapping because approachAngle takes the shortest arc. Pitch is capped
        // at about 69° up or down.
        this.wantPitch = Mth.clamp(pitch, -1.2F, 1.2F);
    }

    /** Turn the squid gradually toward a world position. */
    public void aimAt(Vec3 target) {
        Vec3 d = target.subtract(this.getEyePosition());
        double horiz = Math.sqrt(d.x * d.x + d.z * d.z);
        // Uses the same convention as headingVector. A target due +Z gives yaw π/2; a target above
        // gives negative pitch, because the vector's y is -sin(pitch).
        setWantedHeading((float) Mth.atan2(d.z, d.x), (float) -Mth.atan2(d.y, horiz));
    }

    /** The world-space forward axis implied by the current facing. */
    public Vec3 headingVector() {
        float cy = Mth.cos(headYaw), sy = Mth.sin(headYaw);
        float cp = Mth.cos(headPitch), sp = Mth.sin(headPitch);
        // Always unit length, since cos²p(cos²y + sin²y) + sin²p = 1.
        return new Vec3(cy * cp, -sp, sy * cp);
    }

    /** Begin an immediate full jet envelope. */
    public void beginJet() {
        // Resets to a full envelope whatever its current value; jets have no cooldown of their
        // own.
        this.jetEnvelope = 1.0F;
    }

    /** Whether a fresh strike may be delivered (true once per {@link #STRIKE_COOLDOWN}). */
    public boolean canStrike() {
        return strikeTimer <= 0;
    }

    /** Whether the squid's heading points within {@code tolerance} radians of the direction to {@code e}. */
    public boolean isFacing(Entity e, double tolerance) {
        Vec3 to = e.position().subtract(this.position());
        // Positions closer than 0.01 blocks count as facing, which avoids normalizing a zero
        // vector. Feet positions are compared, not eyes. A tolerance of 0.5 means dot > about
        // 0.878.
        if (to.lengthSqr() < 1.0E-4D) return true;
        return headingVector().dot(to.normalize()) > Math.cos(tolerance);
    }

    /** Deliver a strike on a living entity now, pulling it toward the squid; returns whether it connected. */
    public boolean strike(LivingEntity target) {
        // The cooldown and strike envelope are set even when the damage doesn't land.
        this.strikeTimer = STRIKE_COOLDOWN;
        entityData.set(DATA_STRIKE, 1.0F);
        // Only on a server level can the strike connect; anywhere else it returns false.
        boolean hurt = level() instanceof ServerLevel sl
                && target.hurtServer(sl, damageSources().mobAttack(this), (float) STRIKE_DAMAGE);
        if (hurt) {
            // Pulls the target toward the squid, with the vertical part scaled to 40%.
            Vec3 push = this.position().subtract(target.position()).normalize().scale(0.55D);
            target.push(push.x, push.y * 0.4D, push.z);
        }
        return hurt;
    }

    /** Settle the strike envelope back toward rest. */
    public void relaxStrike() {
        // A drop of 0.08 per call takes a full envelope to rest in 13 calls.
        entityData.set(DATA_STRIKE, Math.max(0F, entityData.get(DATA_STRIKE) - 0.08F));
    }

    /** Step {@code current} toward {@code want} by at most {@code max} radians, via the shortest arc. */
    private static float approachAngle(float current, float want, float max) {
        // Example: current 3.0 rad, want -3.0 rad. The raw difference is -6.0 rad (-343.8°), which
        // wraps to +16.2° (0.283 rad), so the squid turns forward across π.
        float diff = Mth.wrapDegrees((want - current) * Mth.RAD_TO_DEG) * Mth.DEG_TO_RAD;
        return current + Mth.clamp(diff, -max, max);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        // Only the facing is saved; the jet, the strike timer, nextJet and the wanted heading are
        // not.
        tag.putFloat("HeadYaw", headYaw);
        tag.putFloat("HeadPitch", headPitch);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        this.headYaw = tag.getFloatOr("HeadYaw", 0.0F);
        this.headPitch = tag.getFloatOr("HeadPitch", 0.0F);
        // Wanting the saved facing keeps the squid from turning after a load until a goal sets a
        // new heading.
        this.wantYaw = headYaw;
        this.wantPitch = headPitch;
    }

    /**
     * Deep-water spawn predicate: not on peaceful, only in water, and only more than 90 blocks
     * below sea level.
     */
    public static boolean checkGiantSquidSpawnRules(EntityType<GiantSquidEntity> type, ServerLevelAccessor level,
                                                    EntitySpawnReason spawnType, BlockPos pos, RandomSource random) {
        if (level.getDifficulty() == Difficulty.PEACEFUL) return false;
        if (!level.getFluidState(pos).is(FluidTags.WATER)) return false;
        // With sea level 63, spawns need y of -28 or lower.
        return pos.getY() < level.getLevel().getSeaLevel() - 90;
    }

    /**
     * Whether {@code other} is prey the squid will hunt. The targeting goal asks this for every
     * candidate. Default: any {@link Player} that is neither creative nor spectator, and the
     * {@link OceaniaEntities#WHALE}.
     */
    public boolean isHuntable(LivingEntity other) {
        // Creative and spectator players are excluded. Apart from players, only the exact WHALE
        // type counts.
        if (other instanceof Player player) {
            return !player.isCreative() && !player.isSpectator();
        }
        return other.getType() == OceaniaEntities.WHALE;
    }
}
