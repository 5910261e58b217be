// Stand-in for Minecraft's WorldgenRandom (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
    private final RandomSource randomSource;

    public WorldgenRandom(RandomSource randomSource) {
        this.randomSource = randomSource;
    }

    public static RandomSource seedSlimeChunk(int chunkX, int chunkZ, long levelSeed, long salt) {
        return new WorldgenRandom(new LegacyRandomSource(levelSeed + (long) (chunkX * chunkX * 4987142)
                + (long) (chunkX * 5947611) + (long) (chunkZ * chunkZ) * 4392871L + (long) (chunkZ * 389711) ^ salt));
    }

    public void setLargeFeatureSeed(long seed, int chunkX, int chunkZ) {
        setSeed(seed);
        long a = nextLong();
        long b = nextLong();
        setSeed((long) chunkX * a ^ (long) chunkZ * b ^ seed);
    }

    public void setLargeFeatureWithSalt(long seed, int regionX, int regionZ, int salt) {
        setSeed((long) regionX * 341873128712L + (long) regionZ * 132897987541L + seed + (long) salt);
    }

    public void setSeed(long seed) {
        this.randomSource.setSeed(seed);
    }

    public int nextInt() {
        return this.randomSource.nextInt();
    }

    public int nextInt(int bound) {
        return this.randomSource.nextInt(bound);
    }

    public long nextLong() {
        return this.randomSource.nextLong();
    }

    public boolean nextBoolean() {
        return this.randomSource.nextBoolean();
    }

    public float nextFloat() {
        return this.randomSource.nextFloat();
    }

    public double nextDouble() {
        return this.randomSource.nextDouble();
    }

    public double nextGaussian() {
        return this.randomSource.nextGaussian();
    }
}
