// Stand-in for Minecraft's FogType (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA,
    WATER,
    POWDER_SNOW,
    NONE
}
