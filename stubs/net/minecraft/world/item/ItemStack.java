// Stand-in for Minecraft's ItemStack (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    /**
     * Saves only item and count; Minecraft's codec also stores the stack's component changes,
     * which this one drops.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Item.CODEC.fieldOf("id").forGetter(stack -> stack.getItem().builtInRegistryHolder()),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(instance, (item, count) -> new ItemStack(item.value(), count)));
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new IdentityHashMap<>());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new IdentityHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.maxStackSize;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(item, count, new IdentityHashMap<>(components));
    }

    public ItemStack transmuteCopy(ItemLike newItem) {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(newItem.asItem(), count, new IdentityHashMap<>(components));
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    /**
     * Always true here; Minecraft checks the item against the enabled feature flags.
     */
    public boolean isItemEnabled(FeatureFlagSet enabledFeatures) {
        return true;
    }

    public SwingAnimation getInteractAnimation() {
        return SwingAnimation.DEFAULT;
    }

    public InteractionResult useOn(UseOnContext context) {
        return isEmpty() ? InteractionResult.PASS : getItem().useOn(context);
    }

    /**
     * Does nothing here; Minecraft lets the item react, such as by losing tool durability.
     */
    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
    }

    /**
     * Always false here, unlike Minecraft, which asks the stack's tool component whether it suits
     * the block.
     */
    public boolean isCorrectToolForDrops(BlockState state) {
        return false;
    }

    public boolean canDestroyBlock(BlockState state, Level level, BlockPos pos, Player player) {
        return true;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
