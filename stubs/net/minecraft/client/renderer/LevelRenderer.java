// Stand-in for Minecraft's LevelRenderer (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.level.CameraRenderState;

public class LevelRenderer {
    public void render(boolean renderOutline, boolean renderSky, CameraRenderState camera) {
    }
}
