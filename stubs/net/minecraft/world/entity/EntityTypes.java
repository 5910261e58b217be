// Stand-in for Minecraft's EntityTypes (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.dolphin.Dolphin;
import net.minecraft.world.entity.animal.fish.Pufferfish;
import net.minecraft.world.entity.animal.turtle.Turtle;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registers a subset of Minecraft's entity types under the default namespace, attaching default
 * attributes to every type except the item and experience orb. Types without their own class here
 * are built by plainMob as an empty anonymous Mob, so they share Mob's behaviour. In Minecraft, by
 * contrast, each type has its own entity class.
 */
public class EntityTypes {
    public static final EntityType<Mob> BAT = mob("bat", EntityTypes::plainMob, MobCategory.AMBIENT, 0.5F, 0.9F);
    public static final EntityType<Mob> CAVE_SPIDER = monster("cave_spider", 0.7F, 0.5F);
    public static final EntityType<Mob> CHICKEN = mob("chicken", EntityTypes::plainMob, MobCategory.CREATURE, 0.4F, 0.7F);
    public static final EntityType<Mob> COW = mob("cow", EntityTypes::plainMob, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<Mob> CREEPER = monster("creeper", 0.6F, 1.7F);
    public static final EntityType<Dolphin> DOLPHIN = mob("dolphin", Dolphin::new, MobCategory.WATER_CREATURE, 0.9F, 0.6F);
    public static final EntityType<Drowned> DROWNED = register("drowned",
            EntityType.Builder.of(Drowned::new, MobCategory.MONSTER).sized(0.6F, 1.95F), Monster.createMonsterAttributes());
    public static final EntityType<Mob> ENDERMAN = monster("enderman", 0.6F, 2.9F);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            EntityType.Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F), null);
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F), null);
    public static final EntityType<Mob> OCELOT = mob("ocelot", EntityTypes::plainMob, MobCategory.CREATURE, 0.6F, 0.7F);
    public static final EntityType<Mob> PANDA = mob("panda", EntityTypes::plainMob, MobCategory.CREATURE, 1.3F, 1.25F);
    public static final EntityType<Mob> PARROT = mob("parrot", EntityTypes::plainMob, MobCategory.CREATURE, 0.5F, 0.9F);
    public static final EntityType<Mob> PIG = mob("pig", EntityTypes::plainMob, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F), Player.createAttributes());
    public static final EntityType<Pufferfish> PUFFERFISH = mob("pufferfish", Pufferfish::new, MobCategory.WATER_AMBIENT, 0.7F, 0.7F);
    public static final EntityType<Mob> RAVAGER = monster("ravager", 1.95F, 2.2F);
    public static final EntityType<Mob> SHEEP = mob("sheep", EntityTypes::plainMob, MobCategory.CREATURE, 0.9F, 1.3F);
    public static final EntityType<Mob> SKELETON = monster("skeleton", 0.6F, 1.99F);
    public static final EntityType<Mob> SLIME = monster("slime", 0.52F, 0.52F);
    public static final EntityType<Mob> SPIDER = monster("spider", 1.4F, 0.9F);
    public static final EntityType<Turtle> TURTLE = mob("turtle", Turtle::new, MobCategory.CREATURE, 1.2F, 0.4F);
    public static final EntityType<Villager> VILLAGER = mob("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<Mob> WITCH = monster("witch", 0.6F, 1.95F);
    public static final EntityType<Mob> ZOMBIE = monster("zombie", 0.6F, 1.95F);
    public static final EntityType<Mob> ZOMBIE_VILLAGER = monster("zombie_villager", 0.6F, 1.95F);

    private static Mob plainMob(EntityType<Mob> type, Level level) {
        return new Mob(type, level) {
        };
    }

    private static EntityType<Mob> monster(String name, float width, float height) {
        return register(name, EntityType.Builder.of(EntityTypes::plainMob, MobCategory.MONSTER).sized(width, height),
                Monster.createMonsterAttributes());
    }

    private static <T extends Mob> EntityType<T> mob(String name, EntityType.EntityFactory<T> factory, MobCategory category,
            float width, float height) {
        return register(name, EntityType.Builder.of(factory, category).sized(width, height), Mob.createMobAttributes());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder,
            AttributeSupplier.Builder attributes) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
        if (attributes != null) {
            DefaultAttributes.put((EntityType<? extends LivingEntity>) type, attributes.build());
        }
        return type;
    }
}
