// Stand-in for Minecraft's DyedItemColor (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item.component;

public class DyedItemColor {
}
