// Stand-in for Minecraft's Interval (Minecraft is not served here): only what the mod calls.
package net.minecraft.util;

public record Interval(float min, float max) {
    public static Interval of(float min, float max) {
        return new Interval(min, max);
    }
}
