/*
 * When the system property selects trades, this waits for server start, then for every registered
 * profession except none and nitwit, at levels 1 to 5, creates fresh jungle villagers in the
 * overworld and lets each roll its offers. Each offer is turned into a text key by describe, which
 * uses cost and stack, so identical offers tally together. Per profession level it logs how many
 * offers each villager got, the elapsed time and a sorted count of each distinct offer. It ends
 * with how many levels had villagers disagreeing on offer count, and the server halts whether or
 * not the run threw.
 */
package com.syvemex.debug;

import com.syvemex.Oceania;
import com.syvemex.village.HutVillage;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Creates fresh jungle villagers of each profession at each level and logs the
 * offers they roll and how many offers each villager got, then halts the server.
 * <p>
 * Off by default; enabled with the system property {@code oceania.smoke=trades}.
 */
public final class TradeSmoke {
    /**
     * Read once when the class loads, so the property has to be set before the class is first
     * touched.
     */
    private static final boolean ENABLED = "trades".equals(System.getProperty("oceania.smoke", ""));
    private static final int SAMPLES = 24;
    /** Cartographers get fewer samples. */
    private static final int CHART_SAMPLES = 3;

    private TradeSmoke() {}

    /**
     * Registers nothing when disabled, so a normal server never runs the smoke test.
     */
    public static void init() {
        if (!ENABLED) return;
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            try {
                run(server.overworld());
            } catch (Exception e) {
                Oceania.LOGGER.error("[trades] failed", e);
            } finally {
                // Halting in finally stops the server after the run both when it completes and
                // when it throws.
                server.halt(false);
            }
        });
    }

    private static void run(ServerLevel level) {
        Oceania.LOGGER.info("[trades] villager type for {}: {}",
                HutVillage.ISLAND_JUNGLE.identifier(),
                VillagerType.BY_BIOME.get(HutVillage.ISLAND_JUNGLE));

        int levelsChecked = 0;
        int uneven = 0;

        for (Holder.Reference<VillagerProfession> profession : BuiltInRegistries.VILLAGER_PROFESSION.listElements().toList()) {
            // Both are skipped, so every other registered profession is checked.
            if (profession.is(VillagerProfession.NONE) || profession.is(VillagerProfession.NITWIT)) continue;
            for (int band = 1; band <= 5; band++) {
                // TreeMaps keep both the offer lines and the offer counts in sorted order in the
                // log.
                Map<String, Integer> tally = new TreeMap<>();
                Map<Integer, Integer> sizes = new TreeMap<>();
                long start = System.nanoTime();
                // Cartographers take 3 samples per level instead of 24.
                int samples = profession.is(VillagerProfession.CARTOGRAPHER) ? CHART_SAMPLES : SAMPLES;
                for (int s = 0; s < samples; s++) {
                    Villager villager = EntityTypes.VILLAGER.create(level, EntitySpawnReason.COMMAND);
                    if (villager == null) throw new IllegalStateException("no villager");
                    // Type, profession and level are set before getOffers, which rolls the offers
                    // for this data on its first call.
                    villager.setVillagerData(villager.getVillagerData()
                            .withType(level.registryAccess(), VillagerType.JUNGLE)
                            .withProfession(profession)
                            .withLevel(band));
                    MerchantOffers offers = villager.getOffers();
                    // Maps an offer count to how many villagers got it; for example {2=20, 3=4}
                    // means 20 of 24 villagers had two offers and 4 had three.
                    sizes.merge(offers.size(), 1, Integer::sum);
                    for (MerchantOffer offer : offers) {
                        tally.merge(describe(offer), 1, Integer::sum);
                    }
                    villager.discard();
                }
                long ms = (System.nanoTime() - start) / 1_000_000;
                String name = profession.key().identifier().getPath();
                Oceania.LOGGER.info("[trades] {} level {}: offers per villager {} ({} villagers, {} ms)",
                        name, band, sizes, samples, ms);
                for (Map.Entry<String, Integer> e : tally.entrySet()) {
                    Oceania.LOGGER.info(String.format(Locale.ROOT, "[trades]     %3d x %s", e.getValue(), e.getKey()));
                }
                levelsChecked++;
                // A level counts as uneven when its villagers did not all get the same number of
                // offers, i.e. sizes holds more than one key.
                if (sizes.size() > 1) uneven++;
            }
        }
        Oceania.LOGGER.info("[trades] done: {} profession levels checked, {} with an uneven offer count",
                levelsChecked, uneven);
    }

    /** Everything that distinguishes two offers. */
    private static String describe(MerchantOffer offer) {
        // Builds a key such as "24 paper -> 1 emerald (16/2, x0.05)": costs, result, then max
        // uses, xp and price multiplier.
        StringBuilder sb = new StringBuilder();
        sb.append(cost(offer.getItemCostA()));
        offer.getItemCostB().ifPresent(b -> sb.append(" + ").append(cost(b)));
        sb.append(" -> ").append(stack(offer.getResult()));
        sb.append(String.format(Locale.ROOT, " (%d/%d, x%.2f)",
                offer.getMaxUses(), offer.getXp(), offer.getPriceMultiplier()));
        return sb.toString();
    }

    private static String cost(ItemCost cost) {
        // An item holder with no registry key prints as "?".
        return cost.count() + " " + cost.item().unwrapKey()
                .map(k -> k.identifier().getPath()).orElse("?");
    }

    private static String stack(ItemStack stack) {
        StringBuilder sb = new StringBuilder();
        sb.append(stack.getCount()).append(' ')
          .append(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
        if (stack.has(DataComponents.POTION_CONTENTS)) {
            // The potion's registry path is appended, or "?" when the contents name no potion or
            // it has no key.
            sb.append(" potion=").append(stack.get(DataComponents.POTION_CONTENTS)
                    .potion().flatMap(Holder::unwrapKey).map(k -> k.identifier().getPath()).orElse("?"));
        }
        if (stack.has(DataComponents.STORED_ENCHANTMENTS)) {
            sb.append(" stored=").append(stack.get(DataComponents.STORED_ENCHANTMENTS));
        }
        // Enchantments are appended only when the component is present and not empty.
        if (stack.has(DataComponents.ENCHANTMENTS) && !stack.get(DataComponents.ENCHANTMENTS).isEmpty()) {
            sb.append(" ench=").append(stack.get(DataComponents.ENCHANTMENTS));
        }
        if (stack.has(DataComponents.DYED_COLOR)) sb.append(" dyed");
        if (stack.has(DataComponents.MAP_ID)) sb.append(" map#").append(stack.get(DataComponents.MAP_ID).id());
        if (stack.has(DataComponents.ITEM_NAME)) sb.append(" name=").append(stack.get(DataComponents.ITEM_NAME).getString());
        return sb.toString();
    }
}
