/*
 * Adds custom loot parts for the village trades: two item functions and one condition, each
 * registered by init under a mod id. Every type holds a MapCodec that is both what init registers
 * and what codec() returns, so a loot entry naming the id decodes into that type.
 * VillagerRollCondition decides whether an entry applies to a given villager. PickOneFunction
 * swaps the item, and RegionalChartFunction fills a map around where the loot is rolled. init has
 * to run before any data naming these ids is decoded.
 */
package com.syvemex.village;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.syvemex.Oceania;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;

/**
 * Custom loot functions and conditions used by the village trades.
 */
public final class OceaniaTrades {
    private OceaniaTrades() {
    }

    /** Registers the custom loot functions and condition these trades reference. */
    public static void init() {
        Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE,
                Oceania.id("pick_one"), PickOneFunction.MAP_CODEC);
        Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE,
                Oceania.id("regional_chart"), RegionalChartFunction.MAP_CODEC);
        Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
                Oceania.id("villager_roll"), VillagerRollCondition.MAP_CODEC);
    }

    /**
     * Passes for roughly {@code 1 / choices} of villagers. With a villager the
     * roll is fixed by hashing its UUID with {@code salt}, so the same villager
     * always gets the same result; without an entity it rolls fresh.
     */
    public record VillagerRollCondition(int choices, int choice, String salt)
            implements LootItemCondition {
        /**
         * choices is at least 1, so both nextInt and floorMod below get a positive divisor. choice
         * is not checked against choices, so a choice at or above choices never matches. An
         * omitted salt decodes to the empty string.
         */
        public static final MapCodec<VillagerRollCondition> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.intRange(1, 1024).fieldOf("choices").forGetter(VillagerRollCondition::choices),
                Codec.intRange(0, 1023).fieldOf("choice").forGetter(VillagerRollCondition::choice),
                Codec.STRING.optionalFieldOf("salt", "").forGetter(VillagerRollCondition::salt)
        ).apply(i, VillagerRollCondition::new));

        @Override
        public MapCodec<VillagerRollCondition> codec() {
            return MAP_CODEC;
        }

        @Override
        public Set<ContextKey<?>> getReferencedContextParams() {
            // Declares the villager as a context parameter the condition reads, even though test
            // also copes with its absence.
            return Set.of(LootContextParams.THIS_ENTITY);
        }

        @Override
        public boolean test(LootContext context) {
            Entity entity = context.getOptional(LootContextParams.THIS_ENTITY);
            // floorMod keeps the roll in [0, choices) when the hash is negative: a hash of -7 with
            // 3 choices gives 2. Conditions that share choices and salt and use choices 0 through
            // choices-1 match each villager exactly once. A different salt splits the same
            // villagers independently.
            int roll = entity == null
                    ? context.getRandom().nextInt(choices)
                    : Math.floorMod(Objects.hash(entity.getUUID(), salt), choices);
            return roll == choice;
        }
    }

    /**
     * Gives a filled map new map data centred on the loot origin, at the
     * configured scale.
     */
    public static final class RegionalChartFunction extends LootItemConditionalFunction {
        /**
         * commonFields adds the usual conditions field. A missing scale decodes as 4.
         */
        public static final MapCodec<RegionalChartFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> commonFields(i)
                .and(Codec.BYTE.optionalFieldOf("scale", (byte) 4).forGetter(f -> f.scale))
                .apply(i, RegionalChartFunction::new));

        private final byte scale;

        private RegionalChartFunction(Optional<Holder<LootItemCondition>> conditions, byte scale) {
            super(conditions);
            this.scale = scale;
        }

        @Override
        public MapCodec<RegionalChartFunction> codec() {
            return MAP_CODEC;
        }

        @Override
        public Set<ContextKey<?>> getReferencedContextParams() {
            return Set.of(LootContextParams.ORIGIN);
        }

        @Override
        protected ItemStack run(ItemStack stack, LootContext context) {
            Vec3 origin = context.getOptional(LootContextParams.ORIGIN);
            // The stack is returned unchanged when there is no origin or it is not a filled map.
            // Only the floored x and z of the origin are used as the map centre; y is ignored.
            if (origin != null && stack.is(Items.FILLED_MAP)) {
                MapItem.applyNewSavedData(context.getLevel(), stack,
                        Mth.floor(origin.x), Mth.floor(origin.z), scale, true, false);
            }
            return stack;
        }
    }

    /**
     * Picks one of its items uniformly at random and transmutes the stack it
     * receives into it, keeping the stack's other data.
     */
    public static final class PickOneFunction extends LootItemConditionalFunction {
        /**
         * The list must hold at least one item, so nextInt(size) in run always gets a positive
         * bound.
         */
        public static final MapCodec<PickOneFunction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> commonFields(i)
                .and(Item.CODEC.listOf(1, Integer.MAX_VALUE).fieldOf("items").forGetter(f -> f.items))
                .apply(i, PickOneFunction::new));

        private final List<Holder<Item>> items;

        private PickOneFunction(Optional<Holder<LootItemCondition>> conditions, List<Holder<Item>> items) {
            super(conditions);
            this.items = items;
        }

        @Override
        public MapCodec<PickOneFunction> codec() {
            return MAP_CODEC;
        }

        @Override
        protected ItemStack run(ItemStack stack, LootContext context) {
            // Each list entry has the same chance, so a repeated item is weighted by its count:
            // with [A, A, B], A comes out two times in three. transmuteCopy moves the stack's
            // count and data onto the chosen item.
            return stack.transmuteCopy((ItemLike) items.get(context.getRandom().nextInt(items.size())).value());
        }
    }
}
