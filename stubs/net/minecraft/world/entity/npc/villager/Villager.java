// Stand-in for Minecraft's Villager (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob {
    private VillagerData villagerData;
    private MerchantOffers offers;
    private int age;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        this.villagerData = new VillagerData(BuiltInRegistries.VILLAGER_TYPE.getOrThrow(VillagerType.PLAINS),
                BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.NONE), 1);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    /**
     * Makes an empty list on first use; Minecraft also generates trades at that point, so here
     * interacting passes until offers are set.
     */
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
        }
        return offers;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    public boolean isTrading() {
        return false;
    }

    /**
     * Empty here; Minecraft opens the trade screen for the player.
     */
    private void startTrading(Player player) {
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isBaby() || getOffers().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level().isClientSide()) {
            startTrading(player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isBaby() {
        return age < 0;
    }

    public void setAge(int age) {
        int old = this.age;
        this.age = age;
        if (old < 0 != age < 0) {
            ageBoundaryReached();
        }
    }

    protected void ageBoundaryReached() {
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive() && age < 0) {
            setAge(age + 1);
        }
    }
}
