// Stand-in for Minecraft's FogRenderer (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.fog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.fog.environment.FogEnvironment;
import net.minecraft.client.renderer.fog.environment.WaterFogEnvironment;

public class FogRenderer {
    private static final List<FogEnvironment> FOG_ENVIRONMENTS = new ArrayList<>(List.of(new WaterFogEnvironment()));
}
