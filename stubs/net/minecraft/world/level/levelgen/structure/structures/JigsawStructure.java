// Stand-in for Minecraft's JigsawStructure (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

public class JigsawStructure {
    public record MaxDistance(int horizontal, int vertical) {
        public MaxDistance(int maxDistance) {
            this(maxDistance, maxDistance);
        }
    }
}
