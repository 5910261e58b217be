// Stand-in for Minecraft's SpawnPlacements (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new ConcurrentHashMap<>();

    static {
        // These types get no spawn predicate here, so checkSpawnRules passes them; Minecraft
        // registers a rule for each.
        for (EntityType<?> type : new EntityType<?>[] {EntityTypes.DOLPHIN, EntityTypes.PUFFERFISH}) {
            DATA_BY_TYPE.put(type, new Data(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SpawnPlacementTypes.IN_WATER, null));
        }
        register(EntityTypes.DROWNED, SpawnPlacementTypes.IN_WATER, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Drowned::checkDrownedSpawnRules);
        for (EntityType<?> type : new EntityType<?>[] {EntityTypes.SPIDER, EntityTypes.ZOMBIE, EntityTypes.ZOMBIE_VILLAGER,
                EntityTypes.SKELETON, EntityTypes.CREEPER, EntityTypes.SLIME, EntityTypes.ENDERMAN, EntityTypes.WITCH,
                EntityTypes.OCELOT, EntityTypes.CAVE_SPIDER, EntityTypes.SHEEP, EntityTypes.PIG, EntityTypes.CHICKEN,
                EntityTypes.COW, EntityTypes.PARROT, EntityTypes.PANDA, EntityTypes.TURTLE, EntityTypes.BAT, EntityTypes.RAVAGER}) {
            DATA_BY_TYPE.put(type, new Data(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SpawnPlacementTypes.ON_GROUND, null));
        }
    }

    /**
     * Overwrites any earlier entry for the type; Minecraft's registration throws on a duplicate
     * type.
     */
    public static <T extends Mob> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA_BY_TYPE.put(type, new Data(heightmap, placement, predicate));
    }

    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data data = DATA_BY_TYPE.get(type);
        return data == null ? SpawnPlacementTypes.NO_RESTRICTIONS : data.placement;
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) {
        return getPlacementType(type).isSpawnPositionOk(level, pos, type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        Data data = DATA_BY_TYPE.get(type);
        return data == null || data.predicate == null || ((SpawnPredicate<T>) data.predicate).test(type, level, reason, pos, random);
    }

    private record Data(Heightmap.Types heightmap, SpawnPlacementType placement, SpawnPredicate<?> predicate) {
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random);
    }
}
