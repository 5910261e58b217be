// Stand-in for Minecraft's EnvironmentAttributes (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.attribute;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Float> SKY_LIGHT_LEVEL = new EnvironmentAttribute<>(15.0F);
    public static final EnvironmentAttribute<Float> SKY_LIGHT_FACTOR = new EnvironmentAttribute<>(1.0F);
    public static final EnvironmentAttribute<Vector3fc> WATER_FOG_COLOR =
            new EnvironmentAttribute<>(new Vector3f(5.0F / 255.0F, 5.0F / 255.0F, 51.0F / 255.0F));

    private EnvironmentAttributes() {
    }
}
