package com.syvemex.worldgen;

import net.minecraft.world.level.levelgen.Aquifer;

/**
 * Reaches the global fluid picker of a noise-based aquifer; implemented by
 * {@code NoiseBasedAquiferMixin}.
 */
public interface OceaniaAquiferAccess {

    Aquifer.FluidPicker oceania$globalPicker();
}
