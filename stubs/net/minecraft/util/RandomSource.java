// Stand-in for Minecraft's RandomSource (Minecraft is not served here): only what the mod calls.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() {
        return create(System.nanoTime() ^ 0x5DEECE66DL);
    }

    /**
     * Builds a xoroshiro-style generator, whereas Minecraft's create(long) returns its legacy
     * linear-congruential source, so the same seed gives a different sequence.
     */
    static RandomSource create(long seed) {
        return new Xoroshiro128PlusPlus(seed);
    }

    void setSeed(long seed);

    long nextLong();

    default int nextInt() {
        return (int) (nextLong() >>> 32);
    }

    default int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        long r = Integer.toUnsignedLong(nextInt()) * (long) bound;
        long low = r & 0xFFFFFFFFL;
        if (low < bound) {
            int threshold = Integer.remainderUnsigned(~bound + 1, bound);
            while (low < threshold) {
                r = Integer.toUnsignedLong(nextInt()) * (long) bound;
                low = r & 0xFFFFFFFFL;
            }
        }
        return (int) (r >>> 32);
    }

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    default boolean nextBoolean() {
        return (nextLong() & 1L) != 0L;
    }

    default float nextFloat() {
        return (nextLong() >>> 40) * 0x1.0p-24f;
    }

    default double nextDouble() {
        return (nextLong() >>> 11) * 0x1.0p-53;
    }

    /**
     * Box-Muller here, unlike Minecraft's Marsaglia polar method.
     */
    default double nextGaussian() {
        double u = 1.0 - nextDouble();
        double v = nextDouble();
        return Math.sqrt(-2.0 * Math.log(u)) * Math.cos(2.0 * Math.PI * v);
    }
}

final class Xoroshiro128PlusPlus implements RandomSource {
    private long lo;
    private long hi;

    Xoroshiro128PlusPlus(long seed) {
        setSeed(seed);
    }

    @Override
    public void setSeed(long seed) {
        long s = seed ^ 0x6A09E667F3BCC909L;
        this.lo = mix(s);
        this.hi = mix(s - 0x61C8864680B583EBL);
        if ((lo | hi) == 0L) {
            lo = 0x9E3779B97F4A7C15L;
            hi = 0x6A09E667F3BCC909L;
        }
    }

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    @Override
    public long nextLong() {
        long a = lo;
        long b = hi;
        long result = Long.rotateLeft(a + b, 17) + a;
        b ^= a;
        lo = Long.rotateLeft(a, 49) ^ b ^ (b << 21);
        hi = Long.rotateLeft(b, 28);
        return result;
    }
}
