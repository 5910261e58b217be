// Stand-in for Minecraft's SimplexNoise (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public class SimplexNoise {
    private static final int[][] GRADIENT = {
            {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0},
            {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
            {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1}
    };
    private static final double SQRT_3 = Math.sqrt(3.0);
    private static final double F2 = 0.5 * (SQRT_3 - 1.0);
    private static final double G2 = (3.0 - SQRT_3) / 6.0;

    private final int[] p = new int[512];
    private final double xo;
    private final double yo;

    public SimplexNoise(RandomSource random) {
        this.xo = random.nextDouble() * 256.0;
        this.yo = random.nextDouble() * 256.0;
        // Only two offsets are drawn before the shuffle. Minecraft's class also draws a z offset
        // at this point, so the same seed yields a different permutation table here, and different
        // noise values, than it does in Minecraft.
        for (int i = 0; i < 256; i++) {
            this.p[i] = i;
        }
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256 - i);
            int t = this.p[i];
            this.p[i] = this.p[i + j];
            this.p[i + j] = t;
        }
        for (int i = 0; i < 256; i++) {
            this.p[i + 256] = this.p[i];
        }
    }

    private int perm(int i) {
        return this.p[i & 255];
    }

    private static double corner(int gradientIndex, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0.0) {
            return 0.0;
        }
        int[] g = GRADIENT[gradientIndex];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }

    public double get(double x, double y) {
        x += this.xo;
        y += this.yo;
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t);
        double y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2;
        double y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2;
        double y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255;
        int jj = j & 255;
        int gi0 = perm(ii + perm(jj)) % 12;
        int gi1 = perm(ii + i1 + perm(jj + j1)) % 12;
        int gi2 = perm(ii + 1 + perm(jj + 1)) % 12;
        return 70.0 * (corner(gi0, x0, y0) + corner(gi1, x1, y1) + corner(gi2, x2, y2));
    }
}
