// Stand-in for Minecraft's ConstantInt (Minecraft is not served here): only what the mod calls.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class ConstantInt extends IntProvider {
    private final int value;

    private ConstantInt(int value) {
        this.value = value;
    }

    public static ConstantInt of(int value) {
        return new ConstantInt(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public int sample(RandomSource random) {
        return value;
    }

    @Override
    public int minInclusive() {
        return value;
    }

    @Override
    public int maxInclusive() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
