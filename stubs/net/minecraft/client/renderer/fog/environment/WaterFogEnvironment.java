// Stand-in for Minecraft's WaterFogEnvironment (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.fog.environment;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;

public class WaterFogEnvironment extends FogEnvironment {
    @Override
    public boolean isApplicable(FogType fogType, Entity cameraEntity) {
        return fogType == FogType.WATER;
    }

    /**
     * Leaves the fog data untouched, where Minecraft sets the water fog distances.
     */
    @Override
    public void setupFog(FogData fogData, Camera camera, ClientLevel level, float renderDistance,
            DeltaTracker deltaTracker) {
    }
}
