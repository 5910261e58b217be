// Stand-in for Minecraft's PositionMoveRotation (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
}
