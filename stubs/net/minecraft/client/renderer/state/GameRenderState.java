// Stand-in for Minecraft's GameRenderState (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.state;

public class GameRenderState {
    public final WindowRenderState windowRenderState = new WindowRenderState();
}
