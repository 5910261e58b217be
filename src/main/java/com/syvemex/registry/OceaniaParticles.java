/*
 * Registers one simple particle type under the id biolum when the class loads. The empty init
 * exists only so callers can force that loading.
 */
package com.syvemex.registry;

import com.syvemex.Oceania;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;

@SuppressWarnings("null")
public final class OceaniaParticles {

    public static final SimpleParticleType BIOLUM = Registry.register(
            BuiltInRegistries.PARTICLE_TYPE,
            Oceania.id("biolum"),
            FabricParticleTypes.simple());

    @SuppressWarnings("DataFlowIssue")
    private OceaniaParticles() {}

    public static void init() {}
}
