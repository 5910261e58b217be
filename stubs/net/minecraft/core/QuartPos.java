// Stand-in for Minecraft's QuartPos (Minecraft is not served here): only what the mod calls.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    public static int fromBlock(int block) {
        return block >> 2;
    }
}
