// Stand-in for Minecraft's Camera (Minecraft is not served here): only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final EnvironmentAttributeProbe attributeProbe = new EnvironmentAttributeProbe();
    private Entity entity;
    private Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return position;
    }

    public Entity entity() {
        return entity;
    }

    public EnvironmentAttributeProbe attributeProbe() {
        return attributeProbe;
    }
}
