// Stand-in for Minecraft's CardinalLighting (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level;

public final class CardinalLighting {
    public static final CardinalLighting DEFAULT = new CardinalLighting();
}
