// Stand-in for Minecraft's ModelFeatureRenderer (Minecraft is not served here): only what the mod calls.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay() {
    }
}
