package com.syvemex.mob;

import com.syvemex.registry.OceaniaEntities;
import com.syvemex.registry.OceaniaSounds;
import com.syvemex.spawn.SeagullSpawner;
import com.syvemex.worldgen.field.OceanFields;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.SmoothSwimmingLookControl;
import net.minecraft.world.entity.ai.control.SmoothSwimmingMoveControl;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The humpback whale.
 *
 * <p>Behaviour:
 * <ul>
 *   <li>spawns offshore, natural spawns bringing a small pod of companions;</li>
 *   <li>a surface routine whose phase is synced to clients;</li>
 *   <li>cruising and periodic lunge feeding with an animated gape;</li>
 *   <li>a slow, rare ambient song.</li>
 * </ul>
 *
 * <p><b>Hitbox:</b> the body is covered by segment entities
 * ({@link WhaleHitboxPart}) that follow the whale along its body axis and
 * route damage back to it.
 */
public class WhaleEntity extends WaterAnimal {

    // --- gape visual --------------------------------------------------------

    private static final EntityDataAccessor<Float> GAPE =
            SynchedEntityData.defineId(WhaleEntity.class, EntityDataSerializers.FLOAT);

    /** Current surface routine phase, synced to clients. */
    private static final EntityDataAccessor<Byte> SURFACE_PHASE =
            SynchedEntityData.defineId(WhaleEntity.class, EntityDataSerializers.BYTE);

    /**
     * Surface phase values stored in SURFACE_PHASE. A new whale starts at PHASE_DOWN.
     */
    public static final byte PHASE_DOWN = 0;
    public static final byte PHASE_ASCEND = 1;
    public static final byte PHASE_BLOW = 2;
    public static final byte PHASE_SOUND = 3;

    /** The gape is quantised to this many steps before syncing. */
    private static final float GAPE_STEPS = 64.0F;

    /**
     * Each client tick closes a quarter of the gap to the synced gape. From 0 toward 1 that gives
     * 0.25, 0.4375, 0.578 and so on.
     */
    private static final float GAPE_SMOOTHING = 0.25F;

    // --- spawn pod ----------------------------------------------------------

    /** Companions per pod beyond the first whale. */
    private static final int POD_EXTRA_MIN = 0;
    /**
     * The companion count is drawn evenly from POD_EXTRA_MIN to POD_EXTRA_MAX inclusive, so 0, 1
     * or 2.
     */
    private static final int POD_EXTRA_MAX = 2;
    /**
     * Companions are placed on a ring 45 to 95 blocks out horizontally, within ±5 blocks
     * vertically (half of POD_SPREAD_Y).
     */
    private static final double POD_SPREAD_MIN = 45.0;
    private static final double POD_SPREAD_MAX = 95.0;
    private static final double POD_SPREAD_Y = 10.0;
    private static final int POD_PLACE_TRIES = 8;

    // --- spawn shell rules --------------------------------------------------

    /** Minimum depth below sea level for a natural spawn. */
    public static final int MIN_SPAWN_DEPTH = 24;
    public static final int MAX_SPAWN_DEPTH = 80;

    /**
     * Client-only smoothed gape and its value one tick earlier, used for partial-tick
     * interpolation.
     */
    private float gapeSmooth;
    private float gapeSmoothO;

    /**
     * Indexed by Segment ordinal. Slots stay null until the first server tick creates the parts.
     */
    private final WhaleHitboxPart[] parts = new WhaleHitboxPart[WhaleHitboxPart.Segment.VALUES.length];

    public WhaleEntity(EntityType<? extends WhaleEntity> type, Level level) {
        super(type, level);
        this.moveControl = new SmoothSwimmingMoveControl(this, 15, 8, 0.02F, 0.1F, true);
        this.lookControl = new SmoothSwimmingLookControl(this, 4);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.75)
                .add(Attributes.MOVEMENT_SPEED, 0.95)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new WhaleSurfaceGoal(this));
        goalSelector.addGoal(2, new WhaleLungeGoal(this));
        goalSelector.addGoal(3, new WhaleCruiseGoal(this));
        goalSelector.addGoal(5, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(GAPE, 0.0F);
        builder.define(SURFACE_PHASE, PHASE_DOWN);
    }

    // --- gape ---------------------------------------------------------------

    /** 0 jaws closed - 1 fully open. Smoothed on clients. */
    public float getGape() {
        // The server returns the quantised synced value. Clients return the smoothed value, which
        // lags behind it.
        return level().isClientSide() ? gapeSmooth : entityData.get(GAPE);
    }

    /** Partial-tick-interpolated gape, for the renderer. */
    public float getGape(float partialTick) {
        return level().isClientSide()
                ? Mth.lerp(partialTick, gapeSmoothO, gapeSmooth)
                : entityData.get(GAPE);
    }

    public void setGape(float gape) {
        float clamped = Mth.clamp(gape, 0.0F, 1.0F);
        // Rounding to 1/64 steps means small changes map to the same value, so nothing new is
        // synced. For example, 0.3 * 64 = 19.2 rounds to 19, giving 0.296875.
        entityData.set(GAPE, Math.round(clamped * GAPE_STEPS) / GAPE_STEPS);
    }

    // --- surface routine phase ----------------------------------------------

    public byte getSurfacePhase() {
        return entityData.get(SURFACE_PHASE);
    }

    /** Server side only: watchers see it on the next sync. */
    public void setSurfacePhase(byte phase) {
        entityData.set(SURFACE_PHASE, phase);
    }

    // --- locomotion ---------------------------------------------------------

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new WaterBoundPathNavigation(this, level);
    }

    // --- no air meter: whales do not drown ----------------------------------

    @Override
    protected void handleAirSupply(ServerLevel level, int preTickAirSupply) {
    }

    /**
     * Nothing shown here lowers air: handleAirSupply is empty and increaseAirSupply refills it. So
     * air stays at 3000, above the lunge goal's 2400 minimum.
     */
    @Override
    public int getMaxAirSupply() {
        return 3000;
    }

    @Override
    protected int increaseAirSupply(int air) {
        return getMaxAirSupply();
    }

    // --- misc ---------------------------------------------------------------

    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        return 0;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Whales are never despawned for being far from players.
        return false;
    }

    @Override
    public int getMaxSpawnClusterSize() {
        return 1; // pods are spawned as pods, not herds
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return OceaniaSounds.WHALE_SONG;
    }

    @Override
    public int getAmbientSoundInterval() {
        // At least 900 ticks (45 s) pass between songs.
        return 900;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // No sound is played when hurt or on death.
        return null;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return null;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public int getMaxHeadXRot() {
        return 1; // effectively fixed: the head follows the body
    }

    @Override
    public int getMaxHeadYRot() {
        return 1;
    }

    /**
     * Surface-breaking splash: a splash sound scaled by speed, splash
     * particles spread across the body width, and a splash game event.
     */
    @Override
    protected void doWaterSplashEffect() {
        Vec3 motion = getDeltaMovement();
        // Horizontal speed counts at 0.2 weight. For motion (0, 1, 0), strength is sqrt(1) * 0.2 =
        // 0.2, below 0.25, so the plain swim splash plays. Pitch varies by ±0.4.
        float strength = Math.min(1.0F, (float) Math.sqrt(
                motion.x * motion.x * 0.2 + motion.y * motion.y + motion.z * motion.z * 0.2) * 0.2F);
        this.playSound(strength < 0.25F ? this.getSwimSplashSound() : this.getSwimHighSpeedSplashSound(),
                strength, 1.0F + (this.random.nextFloat() - this.random.nextFloat()) * 0.4F);
        // The top face of the block the whale's position is in.
        float surface = (float) Mth.floor(this.getY()) + 1.0F;
        for (int i = 0; i < 8; ++i) {
            // Each offset spans ±the box width, so splashes cover twice the body width.
            double dx = (this.random.nextDouble() * 2.0 - 1.0) * (double) this.getBbWidth();
            double dz = (this.random.nextDouble() * 2.0 - 1.0) * (double) this.getBbWidth();
            this.level().addParticle(ParticleTypes.SPLASH,
                    this.getX() + dx, surface, this.getZ() + dz,
                    motion.x, motion.y, motion.z);
        }
        this.gameEvent(GameEvent.SPLASH);
    }

    /**
     * Swim movement in water: thrust relative to facing, 0.9 drag per tick
     * and a slight sink. Out of water the vanilla movement applies.
     */
    @Override
    public void travel(Vec3 input) {
        // Applies only where this side runs the AI and the whale is in water. Everything else
        // falls through to vanilla travel.
        if (this.isEffectiveAi() && this.isInWater()) {
            this.moveRelative(this.getSpeed(), input);
            this.move(MoverType.SELF, this.getDeltaMovement());
            // Drag is applied before the sink. A whale with no thrust settles at v = 0.9v - 0.005,
            // which is -0.05 blocks per tick.
            this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
            this.setDeltaMovement(this.getDeltaMovement().add(0.0, -0.005, 0.0));
        } else {
            super.travel(input);
        }
    }

    /**
     * Turn the body and head toward {@code dir}, at most {@code maxYaw} degrees
     * per tick for both yaw and pitch, with the target pitch clamped to
     * {@code maxPitch} degrees either way.
     */
    public void steerToward(Vec3 dir, float maxYaw, float maxPitch) {
        // Minecraft yaw 0 faces +Z. For dir (0, 0, 1), atan2 gives 90, so the yaw is 0.
        float wantYaw = (float) (Mth.atan2(dir.z, dir.x) * (180.0 / Math.PI)) - 90.0F;
        // Negated so that looking up is negative pitch. Straight up gives -90.
        float wantPitch = (float) -(Mth.atan2(dir.y,
                Math.sqrt(dir.x * dir.x + dir.z * dir.z)) * (180.0 / Math.PI));
        float yaw = Mth.rotateIfNecessary(this.getYRot(), wantYaw, maxYaw);
        this.setYRot(yaw);
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
        this.setXRot(Mth.rotateIfNecessary(this.getXRot(),
                Mth.clamp(wantPitch, -maxPitch, maxPitch), maxYaw));
    }

    // --- hitbox parts -------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            // Saved before the update so getGape(partialTick) can lerp from last tick to this one.
            this.gapeSmoothO = gapeSmooth;
            this.gapeSmooth += (entityData.get(GAPE) - gapeSmooth) * GAPE_SMOOTHING;
        } else {
            // Parts that are missing or removed, for example after a reload since they are never
            // saved, are rebuilt here. Each is positioned before it is added, so it first appears
            // on the body.
            for (WhaleHitboxPart.Segment segment : WhaleHitboxPart.Segment.VALUES) {
                WhaleHitboxPart part = parts[segment.ordinal()];
                if (part == null || part.isRemoved()) {
                    part = new WhaleHitboxPart(this, segment);
                    part.followParent();
                    parts[segment.ordinal()] = part;
                    level().addFreshEntity(part);
                } else {
                    part.followParent();
                }
            }
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // The parts are also discarded on their own tick once the parent is not alive. This
        // removes them at the same time as the whale.
        for (WhaleHitboxPart part : parts) {
            if (part != null) {
                part.discard();
            }
        }
        super.remove(reason);
    }

    // --- spawn --------------------------------------------------------------

    /**
     * On a natural, chunk-generation or spawner spawn, a whale without group
     * data brings up to two companions placed around it. Other spawns (commands,
     * eggs) stay solitary. Each companion gets its own finalizeSpawn pass with
     * the pod data, so it does not start another pod, and is only added if a
     * valid water spot near the first whale is found.
     */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason spawnType, SpawnGroupData groupData) {
        // Spawn with full air.
        setAirSupply(getMaxAirSupply());
        // Start level.
        setXRot(0.0F);
        // Companions arrive with pod data. Returning it unchanged means they never start a pod of
        // their own.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnType, groupData);
        if (groupData != null) {
            return groupData;
        }
        if (!podsAllowed(spawnType)) {
            return result;
        }
        WhalePodData pod = new WhalePodData();
        int extra = POD_EXTRA_MIN + this.random.nextInt(POD_EXTRA_MAX - POD_EXTRA_MIN + 1);
        for (int i = 0; i < extra; i++) {
            // Companions always use the NATURAL reason, whatever reason spawned the first whale.
            WhaleEntity companion = OceaniaEntities.WHALE.create(level.getLevel(), EntitySpawnReason.NATURAL);
            if (companion == null) {
                continue;
            }
            // Placed before finalizeSpawn, so the pod pass runs at the final position. Unplaced
            // companions are discarded and never added.
            if (placeCompanion(level, companion)) {
                companion.finalizeSpawn(level, difficulty, EntitySpawnReason.NATURAL, pod);
                level.addFreshEntity(companion);
            } else {
                companion.discard();
            }
        }
        return pod;
    }

    /** Group data marking pod companions, so they do not spawn a pod of their own. */
    public static class WhalePodData implements SpawnGroupData { }

    private static boolean podsAllowed(EntitySpawnReason type) {
        return type == EntitySpawnReason.NATURAL
                || type == EntitySpawnReason.CHUNK_GENERATION
                || EntitySpawnReason.isSpawner(type);
    }

    /** Try up to {@link #POD_PLACE_TRIES} offsets near this whale; true on the first that holds the companion. */
    private boolean placeCompanion(ServerLevelAccessor level, WhaleEntity companion) {
        for (int attempt = 0; attempt < POD_PLACE_TRIES; attempt++) {
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            double dist = POD_SPREAD_MIN + this.random.nextDouble() * (POD_SPREAD_MAX - POD_SPREAD_MIN);
            double x = this.getX() + Math.cos(angle) * dist;
            double z = this.getZ() + Math.sin(angle) * dist;
            double y = this.getY() + (this.random.nextDouble() - 0.5) * POD_SPREAD_Y;
            // Positions the companion first, so the bounding box checks below test the candidate
            // spot.
            companion.snapTo(x, y, z, this.getYRot(), 0.0F);
            BlockPos pos = companion.blockPosition();
            AABB box = companion.getBoundingBox();
            // The whole box must be in loaded chunks, the block and the one above must be water,
            // the column must be offshore, and the box must not collide with anything.
            if (level.hasChunksAt(
                            BlockPos.containing(box.minX, box.minY, box.minZ),
                            BlockPos.containing(box.maxX, box.maxY, box.maxZ))
                    && level.getFluidState(pos).is(FluidTags.WATER)
                    && level.getFluidState(pos.above()).is(FluidTags.WATER)
                    && isOffshore(level, pos.getX(), pos.getZ())
                    && level.noCollision(companion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Natural spawn rule: at least {@link #MIN_SPAWN_DEPTH} below sea level,
     * water at, above and below the position, and away from land
     * ({@link #isOffshore}).
     */
    public static boolean checkWhaleSpawnRules(EntityType<WhaleEntity> type, ServerLevelAccessor level,
                                               EntitySpawnReason spawnType, BlockPos pos, RandomSource random) {
        // With sea level 63, the position must be at y 39 or below.
        return pos.getY() <= level.getSeaLevel() - MIN_SPAWN_DEPTH
                && level.getFluidState(pos).is(FluidTags.WATER)
                && level.getFluidState(pos.above()).is(FluidTags.WATER)
                && level.getFluidState(pos.below()).is(FluidTags.WATER)
                && isOffshore(level, pos.getX(), pos.getZ());
    }

    /**
     * Offshore result per chunk. The answer is decided once per chunk from the
     * chunk's centre and then cached, so every column in a chunk agrees and the
     * same terrain is not rescanned. The cache is cleared whenever the ocean
     * fields being checked change.
     */
    private static final Map<Long, Boolean> OFFSHORE_CACHE = new ConcurrentHashMap<>();

    /** The ocean fields whose answers OFFSHORE_CACHE currently holds. */
    private static volatile OceanFields offshoreCacheFields;

    public static boolean isOffshore(ServerLevelAccessor level, int blockX, int blockZ) {
        OceanFields fields = SeagullSpawner.fieldsFor(level.getLevel());
        // The result is not cached, so every call rechecks.
        if (fields == null) {
            return true; // no ocean fields for this level: nothing to check against
        }
        if (fields != offshoreCacheFields) {
            OFFSHORE_CACHE.clear();
            offshoreCacheFields = fields;
        }
        // Shifting floors negative coordinates as well: x = -1 falls in chunk -1.
        long key = ChunkPos.pack(blockX >> 4, blockZ >> 4);
        Boolean cached = OFFSHORE_CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        // Centre of the chunk. For x = -5: -5 >> 4 = -1, << 4 = -16, + 8 = -8.
        double cx = (blockX >> 4 << 4) + 8.0;
        double cz = (blockZ >> 4 << 4) + 8.0;
        double radius = 112.0;
        boolean offshore = scanOffshore(fields, cx, cz, radius);
        if (fields == offshoreCacheFields) {
            OFFSHORE_CACHE.put(key, offshore);
        }
        return offshore;
    }

    public static final double MIN_LAND_DISTANCE = 100.0;
    private static final int LAND_SCAN_STEP = 16;

    /**
     * True if the centre and every sampled point on concentric circles, every
     * {@link #LAND_SCAN_STEP} blocks out to {@code maxRadiusBlocks}, have their
     * floor ({@link OceanFields#floorAt}) below height 63. Points per circle
     * grow with the circumference, at least 8.
     */
    private static boolean scanOffshore(OceanFields fields, double cx, double cz, double maxRadiusBlocks) {
        // Any sampled floor at 63 or higher counts as land.
        if (fields.floorAt(Mth.floor(cx), Mth.floor(cz)) >= OceanFields.SEA_LEVEL) {
            return false; // this chunk's own reference point is already land/beach
        }
        for (double r = LAND_SCAN_STEP; r <= maxRadiusBlocks; r += LAND_SCAN_STEP) {
            // At r = 16 the circumference gives 7 points, which is raised to 8. At r = 112 it
            // gives 44. Out to 112, the scan covers 181 samples including the centre.
            int steps = Math.max(8, (int) Math.ceil(2.0 * Math.PI * r / LAND_SCAN_STEP));
            for (int i = 0; i < steps; i++) {
                double a = 2.0 * Math.PI * i / steps;
                int x = Mth.floor(cx + Math.cos(a) * r);
                int z = Mth.floor(cz + Math.sin(a) * r);
                if (fields.floorAt(x, z) >= OceanFields.SEA_LEVEL) {
                    return false;
                }
            }
        }
        return true;
    }
}
