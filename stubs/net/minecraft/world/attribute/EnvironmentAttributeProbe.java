// Stand-in for Minecraft's EnvironmentAttributeProbe (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.attribute;

public class EnvironmentAttributeProbe {
    public <T> T getValue(EnvironmentAttribute<T> attribute, float partialTick) {
        return attribute.defaultValue();
    }
}
