// Stand-in for Minecraft's Util (Minecraft is not served here): only what the mod calls.
package net.minecraft.util;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static int maxAllowedExecutorThreads() {
        return Math.max(1, Math.min(Runtime.getRuntime().availableProcessors() - 1, 255));
    }
}
