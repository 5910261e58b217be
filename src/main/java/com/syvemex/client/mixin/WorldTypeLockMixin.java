/*
 * Cancels both preset-list getters at entry and returns a single-element list holding the
 * currently selected world type, so the picker offers no other type.
 */
package com.syvemex.client.mixin;

import java.util.List;

import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/// Locks the world type picker: both preset lists offer only the currently
/// selected world type.
@Mixin(WorldCreationUiState.class)
public abstract class WorldTypeLockMixin {

    @Inject(method = "getNormalPresetList", at = @At("HEAD"), cancellable = true)
    private void oceania$onlyOurs(CallbackInfoReturnable<List<WorldCreationUiState.WorldTypeEntry>> cir) {
        // List.of throws if getWorldType returns null.
        cir.setReturnValue(List.of(((WorldCreationUiState) (Object) this).getWorldType()));
    }

    @Inject(method = "getAltPresetList", at = @At("HEAD"), cancellable = true)
    private void oceania$onlyOursAlt(CallbackInfoReturnable<List<WorldCreationUiState.WorldTypeEntry>> cir) {
        cir.setReturnValue(List.of(((WorldCreationUiState) (Object) this).getWorldType()));
    }
}
