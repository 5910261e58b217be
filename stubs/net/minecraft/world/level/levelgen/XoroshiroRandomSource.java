// Stand-in for Minecraft's XoroshiroRandomSource (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class XoroshiroRandomSource implements RandomSource {
    private long lo;
    private long hi;

    public XoroshiroRandomSource(long seed) {
        setSeed(seed);
    }

    public XoroshiroRandomSource(long lo, long hi) {
        if ((lo | hi) == 0L) {
            lo = 0x9E3779B97F4A7C15L;
            hi = 0x6A09E667F3BCC909L;
        }
        this.lo = lo;
        this.hi = hi;
    }

    static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    public void setSeed(long seed) {
        long s = seed ^ 0x6A09E667F3BCC909L;
        long lo = mix(s);
        long hi = mix(s - 0x61C8864680B583EBL);
        if ((lo | hi) == 0L) {
            lo = 0x9E3779B97F4A7C15L;
            hi = 0x6A09E667F3BCC909L;
        }
        this.lo = lo;
        this.hi = hi;
    }

    public XoroshiroPositionalRandomFactory forkPositional() {
        return new XoroshiroPositionalRandomFactory(nextLong(), nextLong());
    }

    @Override
    public long nextLong() {
        long s0 = this.lo;
        long s1 = this.hi;
        long result = Long.rotateLeft(s0 + s1, 17) + s0;
        s1 ^= s0;
        this.lo = Long.rotateLeft(s0, 49) ^ s1 ^ (s1 << 21);
        this.hi = Long.rotateLeft(s1, 28);
        return result;
    }

    public static class XoroshiroPositionalRandomFactory implements PositionalRandomFactory {
        private final long seedLo;
        private final long seedHi;

        public XoroshiroPositionalRandomFactory(long seedLo, long seedHi) {
            this.seedLo = seedLo;
            this.seedHi = seedHi;
        }

        @Override
        public XoroshiroRandomSource fromHashOf(Identifier id) {
            String name = id.toString();
            // Uses two simple rolling hashes of the name, unlike Minecraft, which seeds from an
            // MD5 digest of the string, so the values differ.
            long h1 = 1125899906842597L;
            long h2 = -3750763034362895579L;
            for (int i = 0; i < name.length(); i++) {
                h1 = 31L * h1 + name.charAt(i);
                h2 = (h2 ^ name.charAt(i)) * 1099511628211L;
            }
            return new XoroshiroRandomSource(mix(h1) ^ this.seedLo, mix(h2) ^ this.seedHi);
        }
    }
}
