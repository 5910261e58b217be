// Stand-in for Minecraft's FogEnvironment (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.fog.environment;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public abstract class FogEnvironment {
    public abstract boolean isApplicable(FogType fogType, Entity cameraEntity);

    public abstract void setupFog(FogData fogData, Camera camera, ClientLevel level, float renderDistance,
            DeltaTracker deltaTracker);

    public boolean providesColor() {
        return false;
    }

    public Vector3fc getBaseColor(ClientLevel level, Camera camera, int renderDistance, float partialTick) {
        return new Vector3f();
    }
}
