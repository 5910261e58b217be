// Stand-in for Minecraft's MaterialCondition (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.material.condition;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.levelgen.material.MaterialRuleContext;

public interface MaterialCondition {
    MapCodec<? extends MaterialCondition> codec();

    ConditionEvaluator compile(MaterialRuleContext context);
}
