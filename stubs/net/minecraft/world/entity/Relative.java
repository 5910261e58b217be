// Stand-in for Minecraft's Relative (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity;

public enum Relative {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
