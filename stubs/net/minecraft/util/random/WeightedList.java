// Stand-in for Minecraft's WeightedList (Minecraft is not served here): only what the mod calls.
package net.minecraft.util.random;

public class WeightedList<T> {
}
