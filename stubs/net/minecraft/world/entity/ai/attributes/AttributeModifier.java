// Stand-in for Minecraft's AttributeModifier (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public enum Operation {
        ADD_MULTIPLIED_BASE
    }
}
