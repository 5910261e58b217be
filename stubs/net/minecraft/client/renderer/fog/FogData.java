// Stand-in for Minecraft's FogData (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.fog;

public class FogData {
    public float environmentalStart;
    public float environmentalEnd;
    public float skyEnd;
    public float cloudEnd;
}
