// Stand-in for Minecraft's FeatureFlagSet (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet ALL = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
