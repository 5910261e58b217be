// Stand-in for Minecraft's LongArrayTag (Minecraft is not served here): only what the mod calls.
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] getAsArray() {
        return data;
    }

    @Override
    public LongArrayTag copy() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    /**
     * Prints as a plain Java array rather than Minecraft's SNBT long-array form with its L;
     * prefix.
     */
    @Override
    public String toString() {
        return Arrays.toString(data);
    }
}
