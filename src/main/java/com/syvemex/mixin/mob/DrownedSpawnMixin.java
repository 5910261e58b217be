package com.syvemex.mixin.mob;

import com.syvemex.worldgen.StructureProximity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps drowned off the open water. Natural spawning is only allowed in deep
 * water above a nearby floor and within reach of an ocean ruin or monument.
 *
 * <p>Only natural and chunk-generation spawns are filtered; every other spawn
 * reason falls through to vanilla.</p>
 */
@Mixin(Drowned.class)
public class DrownedSpawnMixin {

    /**
     * Distance in blocks handed to StructureProximity.near for ocean ruins. It can be overridden
     * by a system property that is read once, when the class loads.
     */
    private static final int RUIN_RADIUS = Integer.getInteger("oceania.drowned.ruin", 80);

    private static final int MONUMENT_RADIUS = Integer.getInteger("oceania.drowned.monument", 80);

    /** Only one in this many candidate spawns is considered at all. */
    private static final int RARITY = Integer.getInteger("oceania.drowned.rarity", 40);

    /** How many blocks below sea level a spawn must be at least. */
    private static final int MIN_DEPTH = Integer.getInteger("oceania.drowned.depth", 24);

    /** A spawn needs a solid block at most this far below it. */
    private static final int FLOOR_REACH = Integer.getInteger("oceania.drowned.floor", 20);

    private static final ResourceKey<StructureSet> OCEAN_RUINS = ResourceKey.create(Registries.STRUCTURE_SET,
            Identifier.withDefaultNamespace("ocean_ruins"));
    private static final ResourceKey<StructureSet> OCEAN_MONUMENTS = ResourceKey.create(Registries.STRUCTURE_SET,
            Identifier.withDefaultNamespace("ocean_monuments"));

    /**
     * Setting a return value at HEAD skips the vanilla rules entirely. Returning without one lets
     * vanilla decide.
     */
    @Inject(method = "checkDrownedSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void oceania$onlyNearRuinsAndMonuments(EntityType<Drowned> type,
                                                          ServerLevelAccessor level, EntitySpawnReason spawnType,
                                                          BlockPos pos, RandomSource random,
                                                          CallbackInfoReturnable<Boolean> cir) {
        // Spawner, spawn egg, command and every other reason keep vanilla behaviour.
        if (spawnType != EntitySpawnReason.NATURAL && spawnType != EntitySpawnReason.CHUNK_GENERATION) {
            return;
        }
        // The cheap checks and the rarity roll run before the structure scan.
        if (level.getDifficulty() == Difficulty.PEACEFUL || !level.getFluidState(pos).is(FluidTags.WATER)
                || pos.getY() > level.getSeaLevel() - MIN_DEPTH || random.nextInt(RARITY) != 0) {
            // Rejects peaceful difficulty, non-water blocks and spots shallower than MIN_DEPTH,
            // e.g. sea level 63 and depth 24 allow y ≤ 39. The RARITY roll then keeps one
            // candidate in forty.
            cir.setReturnValue(false);
            return;
        }
        // The floor scan runs only after the roll has passed.
        if (!oceania$floorWithin(level, pos, FLOOR_REACH)) {
            cir.setReturnValue(false);
            return;
        }

        // Ruins are checked first. The monument lookup runs only when no ruin is near.
        cir.setReturnValue(StructureProximity.near(level, pos, OCEAN_RUINS, RUIN_RADIUS)
                || StructureProximity.near(level, pos, OCEAN_MONUMENTS, MONUMENT_RADIUS));
    }

    /** Whether a solid block lies at most {@code reach} blocks below {@code pos}. */
    private static boolean oceania$floorWithin(ServerLevelAccessor level, BlockPos pos, int reach) {
        // Clamped to the world bottom, e.g. y -50, reach 20 and min Y -64 give -64 rather than
        // -70.
        int bottom = Math.max(level.getMinY(), pos.getY() - reach);
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(pos.getX(), pos.getY(), pos.getZ());
        // Starts one block below, so the spawn block itself never counts. The range is inclusive,
        // so a reach of 20 tests 20 blocks.
        for (int y = pos.getY() - 1; y >= bottom; y--) {
            if (level.getBlockState(probe.setY(y)).isSolid()) {
                return true;
            }
        }
        // Also reached when reach is zero or negative, or pos sits at the world bottom.
        return false;
    }
}
