// Stand-in for Minecraft's per-colour block and item sets (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

public final class ColorSet<T> {
    private final T red;

    public ColorSet(T red) {
        this.red = red;
    }

    public T red() {
        return red;
    }
}
