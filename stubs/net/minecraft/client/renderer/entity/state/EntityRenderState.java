// Stand-in for Minecraft's EntityRenderState (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public float ageInTicks;
}
