// Stand-in for Minecraft's LivingEntity (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    /**
     * Effects stored here never tick down or expire, unlike Minecraft, where living entities count
     * effect durations down each tick.
     */
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private int deathTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float xxa;
    public float yya;
    public float zza;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.blocksBuilding = true;
        refreshDimensions();
        setYRot(random.nextFloat() * 360.0F);
        this.yHeadRot = getYRot();
        this.yBodyRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.SCALE)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getScale() {
        if (attributes == null) {
            return 1.0F;
        }
        AttributeInstance scale = attributes.getInstance(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getType().getDimensions().scale(getScale());
    }

    @Override
    public float maxUpStep() {
        AttributeInstance step = attributes.getInstance(Attributes.STEP_HEIGHT);
        return step == null ? 0.0F : (float) step.getValue();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && !isDeadOrDying();
    }

    public boolean isBaby() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Health drops by the raw amount here, with no armor, resistance or invulnerability-frame
        // step as in Minecraft.
        if (isInvulnerableToBase(source) || isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        setHealth(health - amount);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /**
     * Only marks the entity dead and drops loot on a server; Minecraft's version also credits the
     * killer and broadcasts the death to clients.
     */
    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel server) {
            dropAllDeathLoot(server, source);
        }
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /**
     * Null in this stub, while Minecraft's LivingEntity gives a generic hurt sound here.
     */
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    /**
     * Null in this stub, while Minecraft's LivingEntity gives a generic death sound here.
     */
    protected SoundEvent getDeathSound() {
        return null;
    }

    /**
     * Does nothing here; in Minecraft this starts the arm swing and, on a server, sends it to
     * clients that can see the entity.
     */
    public void swing(InteractionHand hand, SwingAnimation animation, boolean sendToSwingingEntity) {
    }

    /**
     * Always false here, so falls never hurt; Minecraft computes damage from the fall distance and
     * multiplier.
     */
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Always false here; Minecraft checks the block at the entity's feet, such as ladders and
     * vines.
     */
    public boolean onClimbable() {
        return false;
    }

    protected int getBaseExperienceReward(ServerLevel level) {
        return 0;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isEffectiveAi() {
        return !level().isClientSide();
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    protected void handleAirSupply(ServerLevel level, int preTickAirSupply) {
        if (isUnderWater() && !canBreatheUnderwater()) {
            setAirSupply(decreaseAirSupply(getAirSupply()));
            if (getAirSupply() <= -20) {
                setAirSupply(0);
                hurtServer(level, damageSources().drown(), 2.0F);
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(increaseAirSupply(getAirSupply()));
        }
    }

    protected int decreaseAirSupply(int air) {
        return air - 1;
    }

    protected int increaseAirSupply(int air) {
        return Math.min(air + 4, getMaxAirSupply());
    }

    public void setSleepingPos(BlockPos pos) {
        sleepingPos = pos;
    }

    /**
     * Always false here; Minecraft reports whether an item is currently being used, such as eating
     * or drawing a bow.
     */
    public boolean isUsingItem() {
        return false;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void stopSleeping() {
        sleepingPos = null;
        setPose(Pose.STANDING);
    }

    private boolean checkBedExists() {
        return level().getBlockState(sleepingPos).getBlock() instanceof BedBlock;
    }

    @Override
    public void stopRiding() {
        Entity old = getVehicle();
        super.stopRiding();
        if (old != null && old != getVehicle() && !level().isClientSide()) {
            setPos(old.getDismountLocationForPassenger(this));
        }
    }

    @Override
    public void baseTick() {
        super.baseTick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (level() instanceof ServerLevel server && isAlive()) {
            handleAirSupply(server, getAirSupply());
        }
        if (isDeadOrDying() && ++deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (isSleeping() && !checkBedExists()) {
            stopSleeping();
        }
        aiStep();
        tickHeadTurn(yBodyRot);
        float moved = (float) Math.sqrt((getX() - xo) * (getX() - xo) + (getZ() - zo) * (getZ() - zo));
        walkAnimation.update(Math.min(moved * 4.0F, 1.0F), 0.4F);
    }

    protected void tickHeadTurn(float yBodyRot) {
    }

    public void aiStep() {
        if (isEffectiveAi()) {
            serverAiStep();
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        if (isEffectiveAi() && isAlive()) {
            travel(new Vec3(xxa, yya, zza));
        }
    }

    protected void serverAiStep() {
    }

    /**
     * Movement here ignores block friction and applies no gravity, unlike Minecraft's travel.
     */
    public void travel(Vec3 input) {
        boolean water = isInWater();
        moveRelative(water ? 0.02F : getSpeed(), input);
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(water ? 0.8 : 0.91));
    }

    public void travelFlying(Vec3 input, float speed) {
        moveRelative(speed, input);
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.91));
    }
}
