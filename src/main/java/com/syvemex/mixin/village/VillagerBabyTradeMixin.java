/*
 * Hooks two points of a villager's life, and both work on its offer list. On interaction, a baby
 * that passes the checks gets the shell offer added on the server and has trading started. At the
 * age boundary, a villager that is no longer a baby has its offers cleared, so the shell offer
 * lasts only until growth.
 */
package com.syvemex.mixin.village;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets baby villagers trade: a baby without offers gets a single nautilus shell
 * offer for emeralds. Interacting while holding a villager spawn egg keeps vanilla
 * behaviour, and the offers are cleared once the villager grows up.
 */
@Mixin(Villager.class)
public abstract class VillagerBabyTradeMixin {

    /**
     * Emeralds asked for one nautilus shell.
     */
    private static final int SHELL_PRICE = 5;
    /**
     * Uses allowed before the offer runs out.
     */
    private static final int SHELL_USES = 2;

    /**
     * Mixin binds this to Villager.startTrading and supplies the body at runtime.
     */
    @Invoker("startTrading")
    protected abstract void oceaniaStartTrading(Player player);

    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void oceaniaBabyTrade(Player player, InteractionHand hand,
                                  CallbackInfoReturnable<InteractionResult> cir) {
        Villager self = (Villager) (Object) this;
        // Adults fall through to vanilla.
        if (!self.isBaby()) return;

        ItemStack held = player.getItemInHand(hand);
        // A held spawn egg returns to vanilla handling.
        if (held.is(Items.VILLAGER_SPAWN_EGG)) return;
        // A dead, already trading or sleeping baby also gets vanilla behaviour.
        if (!self.isAlive() || self.isTrading() || self.isSleeping()) return;

        // Offers and trading are set up only on the server. The client still returns SUCCESS
        // below, so both sides treat the interaction as handled.
        if (!self.level().isClientSide()) {
            MerchantOffers offers = self.getOffers();
            // Only an empty list receives the offer, so repeated interactions add no duplicates.
            if (offers.isEmpty()) {
                // The trailing arguments give 0 xp and a 0.05 price multiplier.
                offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, SHELL_PRICE),
                                             new ItemStack(Items.NAUTILUS_SHELL),
                                             SHELL_USES, 0, 0.05f));
            }
            oceaniaStartTrading(player);
        }
        // Cancels vanilla mobInteract for every baby that got this far.
        cir.setReturnValue(InteractionResult.SUCCESS);
    }

    @Inject(method = "ageBoundaryReached", at = @At("TAIL"))
    private void oceaniaClearBabyOffer(CallbackInfo ci) {
        Villager self = (Villager) (Object) this;
        // Offers are cleared only once the villager is an adult.
        if (!self.isBaby()) self.setOffers(null);
    }
}
