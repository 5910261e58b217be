// Stand-in for Minecraft's ARGB (Minecraft is not served here): only what the mod calls.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    private static int color(int alpha, int rgb) {
        return alpha << 24 | rgb & 0xFFFFFF;
    }

    public static int white(float alpha) {
        return color(Math.round(alpha * 255.0F) & 0xFF, 0xFFFFFF);
    }

    public static int black(int alpha) {
        return color(alpha & 0xFF, 0);
    }
}
