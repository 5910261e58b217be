// Stand-in for Minecraft's MaterialRuleContext (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.material;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;

public class MaterialRuleContext {
    private final RandomState randomState;
    private final int blockX;
    private final int blockY;
    private final int blockZ;
    private final int stoneDepthAbove;

    public MaterialRuleContext(RandomState randomState, int blockX, int blockY, int blockZ, int stoneDepthAbove) {
        this.randomState = randomState;
        this.blockX = blockX;
        this.blockY = blockY;
        this.blockZ = blockZ;
        this.stoneDepthAbove = stoneDepthAbove;
    }

    public PositionalRandomFactory getOrCreateRandomFactory(Identifier id) {
        return this.randomState.getOrCreateRandomFactory(id);
    }

    public int blockX() {
        return this.blockX;
    }

    public int blockY() {
        return this.blockY;
    }

    public int blockZ() {
        return this.blockZ;
    }

    public int stoneDepthAbove() {
        return this.stoneDepthAbove;
    }
}
