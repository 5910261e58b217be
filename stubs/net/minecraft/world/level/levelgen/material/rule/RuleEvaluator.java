// Stand-in for Minecraft's RuleEvaluator (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.material.rule;

import net.minecraft.world.level.block.state.BlockState;

public interface RuleEvaluator {
    BlockState tryApply(int x, int y, int z);
}
