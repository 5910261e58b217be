/*
 * Registers the mod's entity types as static fields, so each exists once the class loads, and
 * register builds each one under a namespaced key. Shark, whale and giant squid use Fabric's mob
 * builder. It attaches their default attributes and a spawn placement whose predicate checks a
 * config flag before the mob's own spawn rule. The other types use the vanilla builder, and init
 * registers default attributes for the living ones among them, while the whale part and raft get
 * none here. Calling init both forces class loading and completes that attribute registration.
 */
package com.syvemex.registry;

import com.syvemex.Oceania;
import com.syvemex.config.OceaniaConfig;
import com.syvemex.mob.AbstractJellyfish;
import com.syvemex.mob.CoconutCrabEntity;
import com.syvemex.mob.CrownJellyEntity;
import com.syvemex.mob.GiantSquidEntity;
import com.syvemex.mob.KingCrabEntity;
import com.syvemex.mob.MoonJellyEntity;
import com.syvemex.mob.NettleJellyEntity;
import com.syvemex.mob.ReefCrabEntity;
import com.syvemex.mob.SeagullEntity;
import com.syvemex.mob.SharkEntity;
import com.syvemex.mob.WhaleEntity;
import com.syvemex.mob.WhaleHitboxPart;
import com.syvemex.raft.RaftEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;

@SuppressWarnings("null")
public final class OceaniaEntities {

    /**
     * The predicate calls OceaniaConfig.get() each time it runs instead of capturing a value at
     * registration. The && skips the shark's own rule whenever sharks are disabled. The box is 1.6
     * wide by 0.9 tall, and the tracking range is counted in chunks.
     */
    public static final EntityType<SharkEntity> SHARK = register("shark",
            FabricEntityType.Builder.createMob(
                            SharkEntity::new,
                            MobCategory.MONSTER,
                            mob -> mob.defaultAttributes(SharkEntity::createAttributes)
                                    .spawnPlacement(
                                            SpawnPlacementTypes.IN_WATER,
                                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                            (entityType, level, spawnReason, pos, random) ->
                                                    OceaniaConfig.get().spawnSharks
                                                            && SharkEntity.checkSharkSpawnRules(
                                                            entityType, level, spawnReason, pos, random)))
                    .sized(1.6f, 0.9f)
                    .clientTrackingRange(10));

    /**
     * Whale spawns count against the AXOLOTLS category's spawn cap. The placement predicate
     * follows the shark's pattern, gated by spawnWhales.
     */
    public static final EntityType<WhaleEntity> WHALE = register("whale",
            FabricEntityType.Builder.createMob(
                            WhaleEntity::new,
                            MobCategory.AXOLOTLS,
                            mob -> mob.defaultAttributes(WhaleEntity::createAttributes)
                                    .spawnPlacement(
                                            SpawnPlacementTypes.IN_WATER,
                                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                            (entityType, level, spawnReason, pos, random) ->
                                                    OceaniaConfig.get().spawnWhales
                                                            && WhaleEntity.checkWhaleSpawnRules(
                                                            entityType, level, spawnReason, pos, random)))
                    .sized(4.0f, 4.0f)
                    .clientTrackingRange(10));

    /**
     * The hitbox part shares the whale's 4.0 by 4.0 box and is marked noSummon, so commands cannot
     * create it on its own. It is MISC and absent from init, so no default attributes are
     * registered for it here.
     */
    public static final EntityType<WhaleHitboxPart> WHALE_PART = register("whale_part",
            EntityType.Builder.<WhaleHitboxPart>of(WhaleHitboxPart::new, MobCategory.MISC)
                    .sized(4.0f, 4.0f)
                    .clientTrackingRange(10)
                    .noSummon());

    /**
     * noLootTable gives the seagull type no loot table of its own. Its attributes are registered
     * in init.
     */
    public static final EntityType<SeagullEntity> SEAGULL = register("seagull",
            EntityType.Builder.of(SeagullEntity::new, MobCategory.AMBIENT)
                    .sized(1.2f, 0.5f)
                    .clientTrackingRange(8)
                    .noLootTable());

    public static final EntityType<CoconutCrabEntity> COCONUT_CRAB = register("coconut_crab",
            EntityType.Builder.of(CoconutCrabEntity::new, MobCategory.CREATURE)
                    .sized(0.9f, 0.6f)
                    .clientTrackingRange(8));

    /**
     * The reef crab is WATER_AMBIENT, the coconut crab CREATURE and the king crab
     * UNDERGROUND_WATER_CREATURE, so the three crabs each draw on a different spawn cap.
     */
    public static final EntityType<ReefCrabEntity> REEF_CRAB = register("reef_crab",
            EntityType.Builder.of(ReefCrabEntity::new, MobCategory.WATER_AMBIENT)
                    .sized(0.7f, 0.45f)
                    .clientTrackingRange(8));

    public static final EntityType<KingCrabEntity> KING_CRAB = register("king_crab",
            EntityType.Builder.of(KingCrabEntity::new, MobCategory.UNDERGROUND_WATER_CREATURE)
                    .sized(1.6f, 0.8f)
                    .clientTrackingRange(10));

    /**
     * fireImmune keeps fire and lava from damaging the squid. Its spawn predicate is gated by
     * spawnGiantSquid like the other Fabric-built mobs.
     */
    public static final EntityType<GiantSquidEntity> GIANT_SQUID = register("giant_squid",
            FabricEntityType.Builder.createMob(
                            GiantSquidEntity::new,
                            MobCategory.MONSTER,
                            mob -> mob.defaultAttributes(GiantSquidEntity::createAttributes)
                                    .spawnPlacement(
                                            SpawnPlacementTypes.IN_WATER,
                                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                            (entityType, level, spawnReason, pos, random) ->
                                                    OceaniaConfig.get().spawnGiantSquid
                                                            && GiantSquidEntity.checkGiantSquidSpawnRules(
                                                            entityType, level, spawnReason, pos, random)))
                    .sized(3.0f, 2.4f)
                    .clientTrackingRange(10)
                    .fireImmune());

    /**
     * The three jellyfish share a 0.7-wide box (the nettle jelly is taller at 1.2), the AMBIENT
     * category and a tracking range of 6 chunks. init gives all three the same AbstractJellyfish
     * attributes.
     */
    public static final EntityType<MoonJellyEntity> MOON_JELLY = register("moon_jelly",
            EntityType.Builder.of(MoonJellyEntity::new, MobCategory.AMBIENT)
                    .sized(0.7f, 0.9f)
                    .clientTrackingRange(6));

    public static final EntityType<NettleJellyEntity> NETTLE_JELLY = register("nettle_jelly",
            EntityType.Builder.of(NettleJellyEntity::new, MobCategory.AMBIENT)
                    .sized(0.7f, 1.2f)
                    .clientTrackingRange(6));

    public static final EntityType<CrownJellyEntity> CROWN_JELLY = register("crown_jelly",
            EntityType.Builder.of(CrownJellyEntity::new, MobCategory.AMBIENT)
                    .sized(0.7f, 0.9f)
                    .clientTrackingRange(6));

    /**
     * updateInterval(1) has the server send the raft's position to tracking clients every tick.
     */
    public static final EntityType<RaftEntity> RAFT = register("raft",
            EntityType.Builder.of(RaftEntity::new, MobCategory.MISC)
                    .sized(1.0f, 1.0f)
                    .clientTrackingRange(10)
                    .updateInterval(1));

    @SuppressWarnings("DataFlowIssue")
    private OceaniaEntities() {}

    @SuppressWarnings("DataFlowIssue")
    private static <T extends Entity> EntityType<T> register(String name,
                                                             EntityType.Builder<T> factory) {
        // build receives the same key the registry entry uses, so the type's own id and its
        // registry name agree.
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Oceania.id(name));
        return Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                key,
                factory.build(key));
    }

    /**
     * Only the vanilla-builder living types are listed here: the three Fabric-built mobs already
     * got attributes through defaultAttributes, and the whale part and raft are left out. Reading
     * SEAGULL and the rest also guarantees the static registrations above have run.
     */
    public static void init() {
        FabricDefaultAttributeRegistry.register(SEAGULL, SeagullEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(COCONUT_CRAB, CoconutCrabEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(REEF_CRAB, ReefCrabEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(KING_CRAB, KingCrabEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(MOON_JELLY, AbstractJellyfish.createAttributes());
        FabricDefaultAttributeRegistry.register(NETTLE_JELLY, AbstractJellyfish.createAttributes());
        FabricDefaultAttributeRegistry.register(CROWN_JELLY, AbstractJellyfish.createAttributes());
    }
}
