// Stand-in for Minecraft's Pose (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    SLEEPING
}
