// Stand-in for Minecraft's WindowRenderState (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    public float appropriateLineWidth = 1.0F;
}
