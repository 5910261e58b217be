/*
 * Cancels certain sounds at the start of SoundEngine.play, based on where the local player is, by
 * setting NOT_STARTED as the result; with no player, every sound plays. The oceania whale song
 * plays only while the player is under water. Thunder and lightning-impact sounds are cancelled
 * when the player is under water and oceania$deeperThan finds water in every one of the
 * THUNDER_DEPTH blocks above the eye.
 */
package com.syvemex.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundEngine.class)
public class SoundEngineListenerMixin {
    private static final Identifier WHALE_SONG = Identifier.fromNamespaceAndPath("oceania", "entity.whale.song");
    private static final Identifier THUNDER = Identifier.withDefaultNamespace("entity.lightning_bolt.thunder");
    private static final Identifier LIGHTNING_IMPACT = Identifier.withDefaultNamespace("entity.lightning_bolt.impact");
    /// Water depth above the listener's head at which thunder is muted.
    /// Overridable with the `oceania.sound.thunder.depth` system property.
    private static final int THUNDER_DEPTH = Integer.getInteger("oceania.sound.thunder.depth", 20);

    @Inject(
            method = "play(Lnet/minecraft/client/resources/sounds/SoundInstance;)Lnet/minecraft/client/sounds/SoundEngine$PlayResult;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void oceania$gateByListener(SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> cir) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        Identifier id = sound.getIdentifier();
        // The whale song returns here either way, so it never reaches the thunder check.
        if (WHALE_SONG.equals(id)) {
            if (!player.isUnderWater()) {
                cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
            }
            return;
        }
        // Thunder and lightning are vetoed once the listener is deep enough under water.
        if ((THUNDER.equals(id) || LIGHTNING_IMPACT.equals(id))
                && player.isUnderWater() && oceania$deeperThan(player, THUNDER_DEPTH)) {
            cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
        }
    }

    /// A continuous water column of at least `depth` above the listener's head.
    private static boolean oceania$deeperThan(LocalPlayer player, int depth) {
        Level level = player.level();
        int x = Mth.floor(player.getX());
        int z = Mth.floor(player.getZ());
        // The eye block itself is not probed; the loop starts one block above it.
        int eye = Mth.floor(player.getEyeY());
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // Probes eye+1 through eye+depth in the player's column. With the default of 20 and the
        // eye block at y=40, every block from y=41 to y=60 must hold water, and the first gap
        // returns false. A depth of zero or less skips the loop and returns true.
        for (int i = 1; i <= depth; i++) {
            probe.set(x, eye + i, z);
            if (!level.getFluidState(probe).is(FluidTags.WATER)) {
                return false;
            }
        }
        return true;
    }
}
