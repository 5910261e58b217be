/*
 * Lets other code write Player's private sleepCounter through a setter that Mixin generates.
 */
package com.syvemex.mixin.raft;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setter for the private {@code Player.sleepCounter}.
 */
@Mixin(Player.class)
public interface PlayerSleepAccessor {

    @Accessor("sleepCounter")
    void oceania$setSleepCounter(int counter);
}
