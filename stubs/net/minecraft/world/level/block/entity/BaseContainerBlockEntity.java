// Stand-in for Minecraft's BaseContainerBlockEntity (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final ItemStack[] items;
    private final String titleKey;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size, String titleKey) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        this.titleKey = titleKey;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        // An out-of-range slot gives EMPTY here, where Minecraft's list lookup throws.
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // No stack-size limit here, unlike Minecraft, which trims the stack to the container's
        // maximum.
        items[slot] = stack;
        setChanged();
    }

    @Override
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(titleKey);
    }

    /**
     * Gives null here, while Minecraft checks the lock and then builds the subclass's menu.
     */
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return null;
    }

    /**
     * Only item id and count are read and written, so the data components, custom name and lock
     * that Minecraft saves are lost.
     */
    @Override
    protected void loadAdditional(ValueInput input) {
        clearContent();
        for (ValueInput child : input.childrenListOrEmpty("Items")) {
            int slot = child.getByteOr("Slot", (byte) 0) & 255;
            Optional<Item> item = child.getString("id").map(Identifier::tryParse)
                    .flatMap(BuiltInRegistries.ITEM::getOptional);
            if (slot < items.length && item.isPresent()) {
                items[slot] = new ItemStack(item.get(), child.getIntOr("count", 1));
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        ValueOutput.ValueOutputList list = output.childrenList("Items");
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty()) {
                ValueOutput child = list.addChild();
                child.putByte("Slot", (byte) i);
                child.putString("id", BuiltInRegistries.ITEM.getKey(items[i].getItem()).toString());
                child.putInt("count", items[i].getCount());
            }
        }
    }
}
