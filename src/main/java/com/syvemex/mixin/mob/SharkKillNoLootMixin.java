/*
 * Cancels the whole death-loot drop of a dying living entity when the damage source credits a
 * SharkEntity, except when the dying entity is a player.
 */
package com.syvemex.mixin.mob;

import com.syvemex.mob.SharkEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mobs killed by a shark drop no death loot. Players still drop theirs.
 */
@Mixin(LivingEntity.class)
public class SharkKillNoLootMixin {

    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
    private void oceania$sharkKillsDropNothing(ServerLevel level, DamageSource source, CallbackInfo ci) {
        // getEntity is the entity credited with the damage, so any shark-credited kill matches;
        // the Player test sends players through the normal vanilla drop path.
        if (source.getEntity() instanceof SharkEntity && !((Object) this instanceof Player)) {
            ci.cancel();
        }
    }
}
