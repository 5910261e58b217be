/*
 * Makes a land crab with its own flee tuning, speed and step height, a water-avoiding stroll, and
 * a synced colour morph kept in a byte. finalizeSpawn rolls the morph unless
 * readAdditionalSaveData has already restored it and set morphFromNbt. The morph is saved under
 * "Morph" by ordinal and decoded with floorMod, so any byte maps to a valid morph.
 */
package com.syvemex.mob;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class CoconutCrabEntity extends AbstractCrab {

    private static final EntityDataAccessor<Byte> DATA_MORPH =
        SynchedEntityData.defineId(CoconutCrabEntity.class, EntityDataSerializers.BYTE);
    private static final String TAG_MORPH = "Morph";

    /** Set when the morph was restored from NBT, so finalizeSpawn won't re-roll it. */
    private boolean morphFromNbt;

    /** Flee tuning: sight range of players and run speed modifiers. */
    private static final float FLEE_RADIUS = 11.0F;
    private static final double FLEE_FAST = 1.55;
    private static final double FLEE_SLOW = 1.15;

    public CoconutCrabEntity(EntityType<? extends CoconutCrabEntity> type, Level level) {
        super(type, level, FLEE_RADIUS, FLEE_FAST, FLEE_SLOW);
    }

    /** Fast, short-sighted land crab that steps up full blocks. */
    public static AttributeSupplier.Builder createAttributes() {
        return createMobAttributes()
            .add(Attributes.MAX_HEALTH, 4.0)
            .add(Attributes.MOVEMENT_SPEED, 0.44)
            .add(Attributes.FOLLOW_RANGE, 12.0)
            .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected Goal strollGoal() {
        // The 0.9 modifier scales movement speed while wandering, and this goal favours land
        // positions.
        return new WaterAvoidingRandomStrollGoal(this, 0.9);
    }

    // --- morphs ---

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MORPH, (byte) 0);
    }

    public CrabMorph getMorph() {
        // byId folds out-of-range bytes, so the value read here is always a real morph.
        return CrabMorph.byId(entityData.get(DATA_MORPH));
    }

    public void setMorph(CrabMorph morph) {
        // Because the ordinal is stored, reordering the enum constants would change the morph of
        // saved crabs.
        entityData.set(DATA_MORPH, (byte) morph.ordinal());
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        // Saving the normalised morph writes a folded value, never the raw synced byte.
        tag.putByte(TAG_MORPH, (byte) getMorph().ordinal());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        tag.getInt(TAG_MORPH).ifPresent(id -> {
            // The saved int is narrowed to a byte without a range check, and getMorph folds it
            // later. For example, a saved 5 reads back as ORANGE, because 5 mod 2 = 1.
            entityData.set(DATA_MORPH, (byte) (int) id);
            morphFromNbt = true;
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
        // A crab reloaded from save keeps its stored morph. Only fresh spawns roll a new one.
        if (!morphFromNbt) {
            // mostly blue, one in four orange
            setMorph(random.nextInt(4) == 0 ? CrabMorph.ORANGE : CrabMorph.BLUE);
        }
        return super.finalizeSpawn(level, difficulty, reason, spawnData);
    }

    /** Colour morphs. */
    public enum CrabMorph {
        BLUE,
        ORANGE;

        /**
         * Caching the array avoids the copy that values() makes on every call.
         */
        private static final CrabMorph[] VALUES = values();

        public static CrabMorph byId(byte id) {
            // floorMod keeps the index non-negative. For example, id -1 gives floorMod(-1, 2) = 1,
            // which is ORANGE, and id 2 gives 0, which is BLUE.
            return VALUES[Math.floorMod(id, VALUES.length)];
        }
    }
}
