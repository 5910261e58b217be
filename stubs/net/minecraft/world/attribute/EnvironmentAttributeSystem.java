// Stand-in for Minecraft's EnvironmentAttributeSystem (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;

/**
 * Sky light here is a fixed day-night cut and every other attribute gives its default, while the
 * game reads values from dimension data.
 */
public class EnvironmentAttributeSystem {
    private final Level level;

    public EnvironmentAttributeSystem(Level level) {
        this.level = level;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDimensionValue(EnvironmentAttribute<T> attribute) {
        if (attribute == EnvironmentAttributes.SKY_LIGHT_LEVEL) {
            long time = level.getDayTime() % 24000L;
            float light = time >= 13000L && time < 23000L ? 4.0F : 15.0F;
            return (T) Float.valueOf(level.isRaining() ? Math.min(light, 12.0F) : light);
        }
        return attribute.defaultValue();
    }
}
