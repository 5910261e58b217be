// Stand-in for Minecraft's DispenserBlock (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Unlike Minecraft's dispenser, this is no block and cannot be built; behaviours registered here
 * are stored, but nothing here reads them back.
 */
public class DispenserBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    private static final Map<Item, DefaultDispenseItemBehavior> DISPENSER_REGISTRY = new ConcurrentHashMap<>();

    private DispenserBlock() {
    }

    public static void registerBehavior(ItemLike item, DefaultDispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item.asItem(), behavior);
    }
}
