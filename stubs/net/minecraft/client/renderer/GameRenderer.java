// Stand-in for Minecraft's GameRenderer (Minecraft is not served here): only what the mod calls, and a frame that draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.world.entity.Entity;

public class GameRenderer {
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    private final FogRenderer fogRenderer = new FogRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public GameRenderState gameRenderState() {
        return gameRenderState;
    }

    public boolean useImprovedTransparency() {
        return false;
    }

    /**
     * Only the distance check decides which entities are extracted here; Minecraft also culls
     * entities against the view frustum.
     */
    public void render(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        Entity camera = minecraft.getCameraEntity();
        if (minecraft.level == null || camera == null) {
            return;
        }
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity.shouldRenderAtSqrDistance(entity.distanceToSqr(camera))) {
                entityRenderDispatcher.extract(entity, partialTick);
            }
        }
    }
}
