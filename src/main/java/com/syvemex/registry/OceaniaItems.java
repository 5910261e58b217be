/*
 * Registers five spawn eggs and three turtle armour pieces as static fields. init then adds them
 * to two creative tabs and gives every spawn egg its own dispenser behaviour. Each egg is bound
 * through spawnEgg to a type read from OceaniaEntities, so that class's registrations run before
 * these fields finish. When dispensed, an egg spawns its mob in the block the dispenser faces. The
 * crab egg instead asks CrabSpawnEggItem which crab fits that spot.
 */
package com.syvemex.registry;

import com.syvemex.Oceania;
import com.syvemex.item.CrabSpawnEggItem;
import com.syvemex.item.JellyfishSpawnEggItem;
import com.syvemex.item.TurtleArmor;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.gameevent.GameEvent;

@SuppressWarnings("null")
public final class OceaniaItems {
    public static final SpawnEggItem SHARK_SPAWN_EGG =
            register("shark_spawn_egg", settings -> new SpawnEggItem(settings.spawnEgg(OceaniaEntities.SHARK)));

    public static final SpawnEggItem WHALE_SPAWN_EGG =
            register("whale_spawn_egg", settings -> new SpawnEggItem(settings.spawnEgg(OceaniaEntities.WHALE)));

    /**
     * The crab egg is bound to REEF_CRAB, but when dispensed its type comes from
     * CrabSpawnEggItem.crabFor at the target position, so the dispensed crab is not fixed to that
     * type.
     */
    public static final CrabSpawnEggItem CRAB_SPAWN_EGG =
            register("crab_spawn_egg", settings -> new CrabSpawnEggItem(settings.spawnEgg(OceaniaEntities.REEF_CRAB)));

    public static final SpawnEggItem GIANT_SQUID_SPAWN_EGG =
            register("giant_squid_spawn_egg", settings -> new SpawnEggItem(settings.spawnEgg(OceaniaEntities.GIANT_SQUID)));

    /**
     * Bound to the moon jelly, and the dispenser resolves its type through
     * SpawnEggItem.getType(stack).
     */
    public static final JellyfishSpawnEggItem JELLYFISH_SPAWN_EGG =
            register(
                    "jellyfish_spawn_egg",
                    settings -> new JellyfishSpawnEggItem(settings.spawnEgg(OceaniaEntities.MOON_JELLY)));

    /**
     * Only three pieces are registered here, and the combat tab places them right after the
     * vanilla turtle helmet.
     */
    public static final Item TURTLE_CHESTPLATE =
            register("turtle_chestplate", settings -> TurtleArmor.piece(ArmorType.CHESTPLATE, settings));
    public static final Item TURTLE_LEGGINGS =
            register("turtle_leggings", settings -> TurtleArmor.piece(ArmorType.LEGGINGS, settings));
    public static final Item TURTLE_BOOTS =
            register("turtle_boots", settings -> TurtleArmor.piece(ArmorType.BOOTS, settings));

    /**
     * The key is set on fresh properties before the factory runs, so each item is built already
     * carrying its id. Returning T keeps each field's specific item type.
     */
    private static <T extends Item> T register(String name, Function<Item.Properties, T> itemFactory) {
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, Oceania.id(name));
        return Registry.register(BuiltInRegistries.ITEM, itemKey, itemFactory.apply(new Item.Properties().setId(itemKey)));
    }

    /** Force class-load so registrations run, then hook creative tabs and dispensers. */
    public static void init() {
        // insertAfter places the three pieces directly after the vanilla turtle helmet, in the
        // order given.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register(output -> {
            output.insertAfter(Items.TURTLE_HELMET, TURTLE_CHESTPLATE, TURTLE_LEGGINGS, TURTLE_BOOTS);
        });
        // accept appends the five eggs to the spawn egg tab in this order.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.SPAWN_EGGS).register(output -> {
            output.accept(SHARK_SPAWN_EGG);
            output.accept(WHALE_SPAWN_EGG);
            output.accept(CRAB_SPAWN_EGG);
            output.accept(GIANT_SQUID_SPAWN_EGG);
            output.accept(JELLYFISH_SPAWN_EGG);
        });
        registerDispenserBehaviour();
    }

    private static void registerDispenserBehaviour() {
        // Each egg gets its own anonymous behaviour, which captures spawnEggItem so the crab check
        // below knows which egg it serves.
        for (SpawnEggItem spawnEggItem :
                new SpawnEggItem[] {
                    SHARK_SPAWN_EGG, WHALE_SPAWN_EGG, CRAB_SPAWN_EGG, GIANT_SQUID_SPAWN_EGG, JELLYFISH_SPAWN_EGG
                }) {
            DispenserBlock.registerBehavior(spawnEggItem, new DefaultDispenseItemBehavior() {
                @Override
                public ItemStack execute(BlockSource source, ItemStack stack) {
                    // The target is the block next to the dispenser in the direction it faces; for
                    // example, facing north from (0, 64, 0) gives (0, 64, -1).
                    Direction facing = source.state().getValue(DispenserBlock.FACING);
                    BlockPos targetPos = source.pos().relative(facing);

                    try {
                        EntityType<?> type =
                                spawnEggItem instanceof CrabSpawnEggItem
                                        ? CrabSpawnEggItem.crabFor(source.level(), targetPos)
                                        : SpawnEggItem.getType(stack);
                        if (type == null) {
                            return ItemStack.EMPTY;
                        }
                        // The stack is passed so spawn can read it, and no player is given. The
                        // first flag is false only when the dispenser faces up, and the second
                        // flag is always false.
                        type.spawn(
                                source.level(),
                                stack,
                                null,
                                targetPos,
                                EntitySpawnReason.DISPENSER,
                                facing != Direction.UP,
                                false);
                    } catch (Exception e) {
                        // The item's registry key and the dispenser position identify the failure,
                        // and the exception is passed last with them.
                        Oceania.LOGGER.error(
                                "Error dispensing {} at {}",
                                BuiltInRegistries.ITEM.getKey(spawnEggItem),
                                source.pos(),
                                e);
                        return ItemStack.EMPTY;
                    }

                    // Only after a spawn attempt completes without throwing is one item taken from
                    // the stack. The ENTITY_PLACE event is emitted at the dispenser's position,
                    // not at the target.
                    stack.shrink(1);
                    source.level().gameEvent(null, GameEvent.ENTITY_PLACE, source.pos());
                    return stack;
                }
            });
        }
    }
}
