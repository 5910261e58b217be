// Stand-in for Minecraft's Mirror (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK
}
