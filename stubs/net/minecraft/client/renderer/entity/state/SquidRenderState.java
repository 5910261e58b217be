// Stand-in for Minecraft's SquidRenderState (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity.state;

public class SquidRenderState extends LivingEntityRenderState {
}
