package com.syvemex.item;

import com.syvemex.Oceania;
import com.syvemex.registry.OceaniaItems;

import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * The turtle chestplate, leggings and boots, worn with the vanilla turtle shell as a set.
 *
 * <p>Set effect, while a player wears the shell and all three pieces: Water Breathing is kept
 * topped up to 10 seconds every tick, underwater too, where the shell alone lets it run out; and
 * the submerged mining speed is five times its base (0.2 to 1.0, as Aqua Affinity gives), so
 * mining with the head underwater is not slowed.
 */
public final class TurtleArmor {
    /**
     * The turtle shell's numbers for the three pieces, with their own look
     * ({@code oceania:turtle}). Built from vanilla holders only: piece runs while OceaniaItems
     * is still initialising.
     */
    private static final ArmorMaterial MATERIAL = new ArmorMaterial(
            25,
            Map.of(ArmorType.CHESTPLATE, 6, ArmorType.LEGGINGS, 5, ArmorType.BOOTS, 2),
            9,
            SoundEvents.ARMOR_EQUIP_TURTLE,
            0.0F,
            0.0F,
            ItemTags.REPAIRS_TURTLE_HELMET,
            ResourceKey.create(EquipmentAssets.ROOT_ID, Oceania.id("turtle")));

    /** Water Breathing's length, as the turtle shell gives it: 10 seconds. */
    private static final int BREATHING_TICKS = 200;

    private static final Identifier SET_MINING = Oceania.id("turtle_set_mining");
    /** Base 0.2 plus four times the base gives 1.0. */
    private static final AttributeModifier SUBMERGED_MINING =
            new AttributeModifier(SET_MINING, 4.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

    private TurtleArmor() {}

    public static Item piece(ArmorType type, Item.Properties properties) {
        return new Item(properties.humanoidArmor(MATERIAL, type));
    }

    /** The mod's three pieces; the vanilla turtle shell is not one of them. */
    public static boolean isTurtlePiece(ItemStack stack) {
        return stack.is(OceaniaItems.TURTLE_CHESTPLATE)
                || stack.is(OceaniaItems.TURTLE_LEGGINGS)
                || stack.is(OceaniaItems.TURTLE_BOOTS);
    }

    /** Installs the set effect: every player of every level is checked once per level tick. */
    public static void init() {
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            for (ServerPlayer player : level.players()) {
                tick(player);
            }
        });
    }

    private static void tick(ServerPlayer player) {
        boolean fullSet = wearsFullSet(player);
        if (fullSet) {
            // The same instance the shell gives on land: no particles, icon shown.
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, BREATHING_TICKS, 0, false, false, true));
        }
        AttributeInstance mining = player.getAttribute(Attributes.SUBMERGED_MINING_SPEED);
        // Transient: never saved, so a broken set leaves nothing behind on the player.
        if (fullSet && !mining.hasModifier(SET_MINING)) {
            mining.addTransientModifier(SUBMERGED_MINING);
        } else if (!fullSet) {
            mining.removeModifier(SET_MINING);
        }
    }

    private static boolean wearsFullSet(ServerPlayer player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(Items.TURTLE_HELMET)
                && player.getItemBySlot(EquipmentSlot.CHEST).is(OceaniaItems.TURTLE_CHESTPLATE)
                && player.getItemBySlot(EquipmentSlot.LEGS).is(OceaniaItems.TURTLE_LEGGINGS)
                && player.getItemBySlot(EquipmentSlot.FEET).is(OceaniaItems.TURTLE_BOOTS);
    }
}
