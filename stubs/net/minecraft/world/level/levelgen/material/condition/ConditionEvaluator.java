// Stand-in for Minecraft's ConditionEvaluator (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.material.condition;

public interface ConditionEvaluator {
    boolean test();
}
