// Stand-in for Minecraft's CameraRenderState (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public FogType fogType = FogType.NONE;
}
