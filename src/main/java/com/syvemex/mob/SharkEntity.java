package com.syvemex.mob;

import com.syvemex.raft.RaftRiders;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Water-bound predator: cruises when idle, hunts swimmers and prey, and takes damage and flops
 * when stranded on land.
 */
public class SharkEntity extends Monster {
    /**
     * Written by the server and read by clients to drive the jaw animation.
     */
    private static final EntityDataAccessor<Byte> PHASE =
            SynchedEntityData.defineId(SharkEntity.class, EntityDataSerializers.BYTE);
    /** Species id (see {@link SharkVariant}); picked by biome at spawn, persisted by name. */
    private static final EntityDataAccessor<Byte> VARIANT =
            SynchedEntityData.defineId(SharkEntity.class, EntityDataSerializers.BYTE);
    /** Hunt phase, server-driven and synced to clients for animation. */
    public static final byte PHASE_CRUISE = 0;   // idle
    public static final byte PHASE_CIRCLE = 1;   // orbit-and-assess
    public static final byte PHASE_WINDUP = 2;   // jaw opens
    public static final byte PHASE_CHARGE = 3;   // the run-in
    public static final byte PHASE_WITHDRAW = 4; // breakoff
    /** Ticks out of water before it starts taking dry-out damage. */
    private static final int DRY_GRACE = 60;
    /** Natural spawns are limited to at most this many blocks below sea level. */
    private static final int HUNT_DEPTH = 64;
    /** Fraction of the body height allowed to stick out above the water surface. */
    private static final double SURFACE_RIDE = 0.35;

    /**
     * Consecutive ticks out of water; saved so the grace period survives reloads.
     */
    private int dryTicks;
    /** Game time of the last successful hit by a player. */
    private long lastParryTick = Long.MIN_VALUE / 2;
    /** Set once the species is loaded from save data; such sharks keep it. */
    private boolean variantLocked;
    /** Fresh spawns resolve their species from the biome once. */
    private boolean variantResolved;
    /** Smoothed turn lean (-1..1), client-side only, for the model. */
    public float bankAmount, bankAmountO;
    /** Jaw gape (0..1), opens during windup and charge; client-side only. */
    public float jawOpen;

    public SharkEntity(EntityType<? extends SharkEntity> type, Level level) {
        super(type, level);
        this.moveControl = new SmoothSwimmingMoveControl(this, 85, 5, 0.02f, 0.1f, true);
        this.lookControl = new SmoothSwimmingLookControl(this, 10);
        // Water adds no path cost.
        this.setPathfindingMalus(PathType.WATER, 0.0f);
    }

    /**
     * Base values only. applyVariant overwrites health, damage, speed and scale; armor, knockback
     * and follow range stay fixed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0D)
                .add(Attributes.MOVEMENT_SPEED, 1.1D)
                .add(Attributes.ATTACK_DAMAGE, 11.0D)
                .add(Attributes.ATTACK_KNOCKBACK, 1.0D)
                .add(Attributes.ARMOR, 5.0D)
                .add(Attributes.FOLLOW_RANGE, 40.0D)
                // variant-driven body size rides the vanilla SCALE stat
                .add(Attributes.SCALE, 1.0D);
    }

    public SharkVariant getVariant() {
        return SharkVariant.byId(this.entityData.get(VARIANT));
    }

    @Override
    protected Component getTypeName() {
        // per-species display name
        return Component.translatable("entity.oceania.shark." + this.getVariant().getSerializedName());
    }

    public void setVariant(SharkVariant variant) {
        // Stored as the ordinal, so byId must map an ordinal back to the same constant.
        this.entityData.set(VARIANT, (byte) variant.ordinal());
        this.applyVariant(variant);
    }

    private void applyVariant(SharkVariant variant) {
        // Changes only the base values; current health is left as is, so finalizeSpawn tops it up
        // afterwards.
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(variant.health());
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(variant.damage());
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(variant.speed());
        this.getAttribute(Attributes.SCALE).setBaseValue(variant.scale());
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnType, SpawnGroupData groupData) {
        // resolve the species, then start at the variant's full health
        if (!this.variantLocked) {
            this.resolveVariant(level);
            // Health is set after resolving because max health has just changed with the species.
            this.setHealth(this.getMaxHealth());
        }
        return super.finalizeSpawn(level, difficulty, spawnType, groupData);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new SharkHuntGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3, true));
        this.goalSelector.addGoal(3, new SharkCruiseGoal(this, 1.0, 36));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new SharkTargetGoals.Swimmers(this));
        this.targetSelector.addGoal(3, new SharkTargetGoals.Prey(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE, PHASE_CRUISE);
        builder.define(VARIANT, (byte) 0);
    }

    public byte getPhase() {
        return this.entityData.get(PHASE);
    }

    public void setPhase(byte phase) {
        this.entityData.set(PHASE, phase);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    @Override
    public boolean isPushedByFluid() {
        // Water currents don't move it.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Keeps the shark from rising more than SURFACE_RIDE of its height above the water surface,
     * and cancels upward motion when it has to be pushed down. Server-only.
     */
    private void holdBelowSurface() {
        if (!this.isInWater()) {
            return;
        }
        AABB box = this.getBoundingBox();
        // Starts at the block holding the top of the hitbox and walks down at most four blocks
        // looking for water. With none found, nothing is adjusted.
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(Mth.floor(this.getX()),
                Mth.floor(box.maxY), Mth.floor(this.getZ()));
        int steps = 4;
        while (steps-- > 0 && !this.level().getFluidState(probe).is(FluidTags.WATER)) {
            probe.move(Direction.DOWN);
        }
        if (!this.level().getFluidState(probe).is(FluidTags.WATER)) {
            return;
        }
        double surface = probe.getY() + this.level().getFluidState(probe).getHeight(this.level(), probe);
        // For example, surface 62.9 with a box height of 2 allows the top to reach 63.6. A top at
        // 64 is then pushed down 0.4.
        double over = box.maxY - (surface + box.getYsize() * SURFACE_RIDE);
        if (over > 0) {
            this.setPos(this.getX(), this.getY() - over, this.getZ());
            Vec3 motion = this.getDeltaMovement();
            // Only upward motion is zeroed, so sinking continues.
            if (motion.y > 0) {
                this.setDeltaMovement(motion.x, 0.0, motion.z);
            }
        }
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public float getWalkTargetValue(BlockPos pos, LevelReader level) {
        // Every position scores the same for position-scoring goals.
        return 0.0f;
    }

    @Override
    public boolean checkSpawnObstruction(LevelReader level) {
        // resolve the species first so the hitbox check uses the variant's size
        this.resolveVariant(level);
        // only block collisions count; the inherited check also rejects any liquid in the box
        return level.isUnobstructed(this);
    }

    /** Picks the species once from the biome at the current position; a no-op once resolved or
     *  when loaded from save data (variantLocked). */
    private void resolveVariant(LevelReader level) {
        if (this.variantResolved || this.variantLocked) {
            return;
        }
        this.setVariant(variantFor(level, this.blockPosition(), this.random));
        this.variantResolved = true;
        // Scale has changed, so the hitbox must be recomputed.
        this.refreshDimensions();
    }

    @Override
    public int getMaxHeadXRot() {
        // With at most 1° of head turn per axis, the head stays in line with the body.
        return 1;
    }

    @Override
    public int getMaxHeadYRot() {
        return 1;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // Counts only hits that landed and came from a player.
        if (hurt && source.getEntity() instanceof Player) {
            this.lastParryTick = this.level().getGameTime();
        }
        return hurt;
    }

    /** True when a player has hit this shark since the given game tick. */
    public boolean wasParriedSince(long since) {
        // Inclusive, so a hit on the given tick counts.
        return this.lastParryTick >= since;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            // bank = smoothed turn rate
            this.bankAmountO = this.bankAmount;
            float turn = Mth.degreesDifference(this.yRotO, this.getYRot());
            // Eases 25% per tick toward turn / 6, clamped. A 6° turn per tick gives full lean, and
            // 3° gives half.
            this.bankAmount += (Mth.clamp(turn / 6.0f, -1.0f, 1.0f) - this.bankAmount) * 0.25f;
            byte phase = this.getPhase();
            float wantJaw = (phase == PHASE_WINDUP || phase == PHASE_CHARGE) ? 1.0f : 0.0f;
            this.jawOpen += (wantJaw - this.jawOpen) * 0.25f;
            return;
        }
        this.holdBelowSurface();
        if (this.isInWater()) {
            this.dryTicks = 0;
        } else {
            this.dryTicks++;
            // Hits 2 damage on every 20th dry tick after the grace period, so the first hit comes
            // at tick 80.
            if (this.dryTicks > DRY_GRACE && this.dryTicks % 20 == 0) {
                this.hurt(this.damageSources().dryOut(), 2.0F);
            }
            // flop: random hop and heading while on the ground
            if (this.onGround()) {
                // A random sideways push of up to 0.2 with a 0.4 hop, plus a random heading, each
                // tick on the ground.
                this.setDeltaMovement(this.getDeltaMovement().add(
                        (this.random.nextFloat() * 2.0f - 1.0f) * 0.2, 0.4, (this.random.nextFloat() * 2.0f - 1.0f) * 0.2));
                this.setYRot(this.random.nextFloat() * 360.0f);
                this.setOnGround(false);
                // Forces a position update so clients see the flop.
                this.needsSync = true;
            }
        }
    }

    @Override
    public void travel(Vec3 input) {
        // Only where the AI runs locally and in water. Motion is damped to 90% per tick, and the
        // shark sinks 0.005 per tick only while it has no target.
        if (this.isEffectiveAi() && this.isInWater()) {
            this.moveRelative(this.getSpeed(), input);
            this.move(MoverType.SELF, this.getDeltaMovement());
            this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
            if (this.getTarget() == null) {
                this.setDeltaMovement(this.getDeltaMovement().add(0.0, -0.005, 0.0));
            }
        } else {
            super.travel(input);
        }
    }

    /** In the water or riding a raft. */
    public static boolean worthLoitering(LivingEntity target, long gameTime) {
        // Broader than isHuntable: raft riders count here but can't be hunted.
        return target.isInWater() || RaftRiders.isOnRaft(target, gameTime);
    }

    /** In the water AND off the raft. */
    public static boolean isHuntable(LivingEntity target, long gameTime) {
        // raft riders are off-limits
        if (!target.isInWater()) {
            return false;
        }
        if (RaftRiders.isOnRaft(target, gameTime)) {
            return false;
        }
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput data) {
        super.addAdditionalSaveData(data);
        data.putInt("DryTicks", this.dryTicks);
        data.putString("Variant", this.getVariant().getSerializedName());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput data) {
        super.readAdditionalSaveData(data);
        this.dryTicks = data.getIntOr("DryTicks", 0);
        // Matched by name. An unknown or missing name leaves the species unchanged and unlocked.
        data.getString("Variant").ifPresent(name -> {
            for (SharkVariant variant : SharkVariant.values()) {
                if (variant.getSerializedName().equals(name)) {
                    this.entityData.set(VARIANT, (byte) variant.ordinal());
                    this.applyVariant(variant);
                    this.variantLocked = true;
                    break;
                }
            }
        });
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return null;
    }

    @Override
    public int getMaxAirSupply() {
        return 4800;
    }

    @Override
    protected int increaseAirSupply(int air) {
        // Any refill jumps straight to the full 4800.
        return this.getMaxAirSupply();
    }

    // species read from the spawn biome's path; unknown biomes get a random species
    private static SharkVariant variantFor(LevelReader level, BlockPos pos, RandomSource random) {
        // Only the path is compared, so the namespace is ignored. A biome without a key yields ""
        // and takes the default branch.
        String biome = level.getBiome(pos).unwrapKey().map(k -> k.identifier().getPath()).orElse("");
        return switch (biome) {
            case "kelp_forest", "rocky_floor" -> SharkVariant.TIGER;
            case "abyssal_plain", "ridge", "trench" -> SharkVariant.GREAT_WHITE;
            case "reef", "barren_flank" -> SharkVariant.REEF;
            case "lagoon", "sandy_shelf" -> SharkVariant.BULL;
            // One in four is a great white; the rest are tiger sharks.
            case "seamount_flank" -> random.nextInt(4) == 0 ? SharkVariant.GREAT_WHITE : SharkVariant.TIGER;
            // Uniform over all ids.
            default -> SharkVariant.byId(random.nextInt(SharkVariant.BY_ID.length));
        };
    }

    /**
     * For example, sea level 63 allows y −1 and above. Both the block and the one above must hold
     * water.
     */
    public static boolean checkSharkSpawnRules(EntityType<SharkEntity> type, ServerLevelAccessor level, EntitySpawnReason spawnType, BlockPos pos, RandomSource random) {
        // not on peaceful, not too deep, and fully submerged
        return level.getDifficulty() != Difficulty.PEACEFUL
                && pos.getY() >= level.getSeaLevel() - HUNT_DEPTH
                && level.getFluidState(pos).is(FluidTags.WATER)
                && level.getFluidState(pos.above()).is(FluidTags.WATER);
    }
}
