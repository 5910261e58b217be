// Stand-in for Minecraft's MapColor (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor WOOD = new MapColor();

    private MapColor() {
    }
}
