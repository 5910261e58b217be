// Stand-in for Minecraft's DensityVolume (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.densityfunction;

public record DensityVolume(int minBlockX, int minBlockY, int minBlockZ, int sizeX, int sizeY, int sizeZ) {
    public int blockX(int x) {
        return this.minBlockX + x;
    }

    public int blockZ(int z) {
        return this.minBlockZ + z;
    }

    public int indexUnchecked(int x, int y, int z) {
        return (z * this.sizeX + x) * this.sizeY + y;
    }
}
