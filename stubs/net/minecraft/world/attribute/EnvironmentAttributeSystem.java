// Stand-in for Minecraft's EnvironmentAttributeSystem (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.attribute;

public class EnvironmentAttributeSystem {
    public <T> T getDimensionValue(EnvironmentAttribute<T> attribute) {
        return attribute.defaultValue();
    }
}
