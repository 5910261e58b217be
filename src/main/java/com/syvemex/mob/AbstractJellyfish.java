package com.syvemex.mob;

import com.syvemex.Oceania;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shared jellyfish base. Species differ in attributes and bell cadence; the
 * {@link JellyfishDriftGoal} bell-pulse jet, the per-tick propulsion in
 * {@link #aiStep()}, the variant tint and the hold below the water surface
 * all live here.
 */
public abstract class AbstractJellyfish extends WaterAnimal {

    /** Number of colour variants. */
    public static final int TINT_COUNT = 3;

    /** Horizontal bell-jet thrust scalar; overridable with -Doceania.jellyfish.drift. */
    private static final float DRIFT_HORIZONTAL =
        floatProperty("oceania.jellyfish.drift", 0.038F);
    /** Vertical bell-jet thrust scalar; overridable with -Doceania.jellyfish.drift.vertical. */
    private static final float DRIFT_VERTICAL =
        floatProperty("oceania.jellyfish.drift.vertical", 0.016F);
    /** Per-tick decay of the thrust between pulses. */
    private static final float COAST = 0.97F;

    private static final EntityDataAccessor<Byte> DATA_TINT =
        SynchedEntityData.defineId(AbstractJellyfish.class, EntityDataSerializers.BYTE);
    private static final String TAG_TINT = "Tint";

    /** Set when the tint was restored from NBT, so finalizeSpawn won't re-roll it. */
    private boolean tintFromNbt;

    /**
     * Tint and pulse timing are not known here. The tint is rolled in finalizeSpawn or read from
     * save data, and the pulse is resolved lazily on first use.
     */
    protected AbstractJellyfish(EntityType<? extends AbstractJellyfish> type, Level level) {
        super(type, level);
    }

    /** Base jellyfish attributes. */
    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
            .add(Attributes.MAX_HEALTH, 4.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new JellyfishDriftGoal(this));
    }

    /** Base bell cadence in ticks before the per-individual jitter is applied. */
    protected abstract int basePulseTicks();

    // --- variant tint ---

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TINT, (byte) 0);
    }

    /**
     * floorMod keeps the result in 0..TINT_COUNT-1 even if the synced byte is negative or too
     * large.
     */
    public int getTint() {
        return Math.floorMod(entityData.get(DATA_TINT), TINT_COUNT);
    }

    /**
     * Any int is folded into range. For example, 4 becomes 1 and -1 becomes 2.
     */
    public void setTint(int tint) {
        entityData.set(DATA_TINT, (byte) Math.floorMod(tint, TINT_COUNT));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte(TAG_TINT, (byte) getTint());
    }

    /**
     * Stored as a byte but read with getInt. If the key is absent, the tint stays unset and
     * tintFromNbt stays false, so finalizeSpawn will roll one.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        tag.getInt(TAG_TINT).ifPresent(tint -> {
            setTint(tint);
            tintFromNbt = true;
        });
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(
        ServerLevelAccessor level,
        DifficultyInstance difficulty,
        EntitySpawnReason reason,
        @Nullable SpawnGroupData spawnData
    ) {
        // A jellyfish loaded from save data keeps its tint; only a fresh spawn rolls one.
        if (!tintFromNbt) {
            setTint(random.nextInt(TINT_COUNT));
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    // --- bell pulse ---

    /** Per-individual pulse period and phase offset, seeded from the UUID on first use. */
    private int pulsePeriod;
    private int pulseOffset;

    /** Phase of the bell pulse in [0, 1). */
    public float bellTurns(float partialTick) {
        // A zero period means the pulse is not yet resolved. resolvePulse always leaves it at 2 or
        // more, so the modulo and the division below never see zero.
        if (pulsePeriod == 0) {
            resolvePulse();
        }
        long now = level().getGameTime() + pulseOffset;
        // The floorMod result is in [0, period) and partialTick is in [0, 1), so the phase stays
        // below 1.
        return (Math.floorMod(now, pulsePeriod) + partialTick) / pulsePeriod;
    }

    private void resolvePulse() {
        // Seeding from the UUID gives each jellyfish the same period and phase after every reload
        // and on every side.
        RandomSource random = RandomSource.create(getUUID().getLeastSignificantBits());
        // spread is in [0.82, 1.18). With a base of 70 ticks, the period falls between 57 and 83
        // ticks.
        float spread = 0.82F + 0.36F * random.nextFloat();
        pulsePeriod = Math.max(2, Math.round(basePulseTicks() * spread));
        pulseOffset = random.nextInt(pulsePeriod);
    }

    private static final float PULSE_SPREAD = 0.18F;

    /**
     * Moves by the velocity set in aiStep and ignores travelVector, so no built-in swim friction
     * or gravity is applied.
     */
    @Override
    public void travel(Vec3 travelVector) {
        move(MoverType.SELF, getDeltaMovement());
    }

    // --- submersion pin ---

    /** How far below the surface the top of the bell is held, in blocks. */
    private static final double SUBMERSION = Double.parseDouble(
        System.getProperty("oceania.jellyfish.submersion", "0.25"));

    /** Blocks searched upward for the water surface. */
    private static final int SURFACE_SCAN = 8;

    /**
     * Keeps the top of the bell at least {@link #SUBMERSION} below the water
     * surface, cancelling any upward motion when it is pushed back down.
     */
    private void keepUnderWater() {
        if (level().isClientSide()) {
            return;
        }
        // top is the Y of the top of the bell.
        double top = getY() + getBbHeight();
        // Well below sea level: no probing needed.
        if (top < level().getSeaLevel() - SURFACE_SCAN) {
            return;
        }
        BlockPos.MutableBlockPos probe =
            new BlockPos.MutableBlockPos(getBlockX(), Mth.floor(top), getBlockZ());
        if (level().getFluidState(probe).is(FluidTags.WATER)) {
            // Top is in water: climb to the last water block below the surface.
            for (int i = 0; i < SURFACE_SCAN; i++) {
                probe.move(Direction.UP);
                if (!level().getFluidState(probe).is(FluidTags.WATER)) {
                    probe.move(Direction.DOWN);
                    break;
                }
            }
        } else {
            // Top is out of water: descend through air to the first water block.
            probe.move(Direction.DOWN);
            // Stops at the first block that is not air, so water below the ground is never taken
            // for the surface, or at the world's minimum Y. If no water is found, the position is
            // left unchanged.
            while (probe.getY() > level().getMinY() && level().isEmptyBlock(probe)) {
                probe.move(Direction.DOWN);
            }
            if (!level().getFluidState(probe).is(FluidTags.WATER)) {
                return;
            }
        }
        // Fluid height adds the partial fill of the surface block. For a full block at Y 62, the
        // surface is 63.0.
        double surface = probe.getY() + level().getFluidState(probe).getHeight(level(), probe);
        // With a surface of 63.0 and a bell height of 0.5, the bell's Y may not exceed 62.25.
        double maxY = surface - getBbHeight() - SUBMERSION;
        if (getY() <= maxY) {
            return;
        }
        setPos(getX(), maxY, getZ());
        Vec3 delta = getDeltaMovement();
        if (delta.y > 0.0) {
            setDeltaMovement(delta.x, 0.0, delta.z);
        }
    }

    // --- propulsion ---

    /** Per-tick easing of the lean toward its target. */
    private static final float LEAN_SMOOTHING = 0.07F;
    private float thrust;

    /** Swim vector set by the drift goal, scaled by the current thrust. */
    private float tx;
    private float ty;
    private float tz;

    /** Body tilt for rendering, with previous-tick values for interpolation. */
    public float leanX;
    public float leanXO;
    public float leanZ;
    public float leanZO;

    /** Lean (radians) per unit of velocity, pointing into the motion. */
    private static final float LEAN_PER_SPEED = 16.0F;
    /** Maximum lean in radians. */
    private static final float MAX_LEAN = 0.7F;

    /**
     * Order matters. updateLean reads the velocity from the previous tick before this tick's
     * thrust replaces it.
     */
    @Override
    public void aiStep() {
        super.aiStep();
        updateLean();
        keepUnderWater();
        if (isInWater()) {
            // Thrust follows the positive lobe of the pulse sine and decays
            // by COAST between pulses.
            float stroke = Mth.sin(bellTurns(0.0F) * Mth.TWO_PI);
            // After a stroke peak of 1.0, thrust decays by 0.97 per tick, to about 0.40 after 30
            // ticks, until the next positive lobe exceeds it.
            thrust = Math.max(thrust * COAST, Math.max(0.0F, stroke));
            // The server sets velocity each tick from scratch, replacing it rather than adding to
            // it.
            if (!level().isClientSide()) {
                setDeltaMovement(tx * thrust, ty * thrust, tz * thrust);
            }
        } else {
            // Out of water: fall under gravity (or rise with levitation), no drift.
            if (!level().isClientSide()) {
                double dy = getDeltaMovement().y;
                MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
                if (levitation != null) {
                    // Levitation replaces vertical speed. Amplifier 0 gives 0.05, or 0.049 per
                    // tick after drag.
                    dy = 0.05 * (levitation.getAmplifier() + 1);
                } else if (!isNoGravity()) {
                    dy -= getGravity();
                }
                // All horizontal motion is dropped out of water; 0.98 is the vertical drag.
                setDeltaMovement(0.0, dy * 0.98, 0.0);
            }
            thrust = 0.0F;
        }
    }

    /**
     * The lean is eased by 7% of the gap per tick, so the tilt follows direction changes slowly.
     */
    private void updateLean() {
        // Jellyfish hold no heading.
        setYRot(0.0F);
        this.yBodyRot = 0.0F;
        this.yHeadRot = 0.0F;
        leanXO = leanX;
        leanZO = leanZ;
        Vec3 delta = getDeltaMovement();
        // Lean about X follows +Z motion, lean about Z follows -X motion;
        // clamped and eased toward the target.
        float wantX = (float) Mth.clamp(delta.z * LEAN_PER_SPEED, -MAX_LEAN, MAX_LEAN);
        float wantZ = (float) Mth.clamp(-delta.x * LEAN_PER_SPEED, -MAX_LEAN, MAX_LEAN);
        leanX = Mth.lerp(LEAN_SMOOTHING, leanX, wantX);
        leanZ = Mth.lerp(LEAN_SMOOTHING, leanZ, wantZ);
    }

    /** Lets a {@link JellyfishDriftGoal} set the swim vector. */
    public void setDriftVector(float x, float y, float z) {
        tx = x;
        ty = y;
        tz = z;
    }

    /**
     * An all-zero vector counts as none set.
     */
    public boolean hasDriftVector() {
        return tx != 0.0F || ty != 0.0F || tz != 0.0F;
    }

    /** Horizontal bell-jet thrust; {@code -Doceania.jellyfish.drift}. */
    public static float driftHorizontal() {
        return DRIFT_HORIZONTAL;
    }

    public static float driftVertical() {
        return DRIFT_VERTICAL;
    }

    // --- silence ---

    @Override
    @Nullable
    protected SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    @Override
    @Nullable
    protected SoundEvent getDeathSound() {
        return null;
    }

    @Override
    protected Entity.MovementEmission getMovementEmission() {
        return Entity.MovementEmission.EVENTS;
    }

    /**
     * An unset or malformed property falls back to the default; only a malformed one is logged.
     */
    private static float floatProperty(String key, float fallback) {
        String raw = System.getProperty(key);
        if (raw == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(raw);
        } catch (NumberFormatException e) {
            Oceania.LOGGER.warn("[jellyfish] -D{}={} is not a number; using {}", key, raw, fallback);
            return fallback;
        }
    }

    /** Exposed to the package's bell-jet goal. */
    static EnumSet<Goal.Flag> moveOnly() {
        return EnumSet.of(Goal.Flag.MOVE);
    }
}
