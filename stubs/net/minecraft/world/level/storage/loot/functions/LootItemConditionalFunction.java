// Stand-in for Minecraft's LootItemConditionalFunction (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.datafixers.Products;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootItemConditionalFunction implements LootItemFunction {
    /**
     * The game keeps a list of inline conditions that must all pass; this stub keeps at most one,
     * possibly a registry reference.
     */
    protected final Optional<Holder<LootItemCondition>> conditions;

    protected LootItemConditionalFunction(Optional<Holder<LootItemCondition>> conditions) {
        this.conditions = conditions;
    }

    protected static <T extends LootItemConditionalFunction> Products.P1<RecordCodecBuilder.Mu<T>, Optional<Holder<LootItemCondition>>> commonFields(
            RecordCodecBuilder.Instance<T> instance) {
        return instance.group(LootItemCondition.CODEC.optionalFieldOf("conditions").forGetter(f -> f.conditions));
    }

    @Override
    public abstract MapCodec<? extends LootItemConditionalFunction> codec();

    @Override
    public final ItemStack apply(ItemStack stack, LootContext context) {
        return this.conditions.map(c -> c.value().test(context)).orElse(true) ? run(stack, context) : stack;
    }

    protected abstract ItemStack run(ItemStack stack, LootContext context);
}
