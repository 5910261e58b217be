// Stand-in for Fabric API's FabricCreativeModeTabOutput (Fabric API is not served here): only what the mod calls.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class FabricCreativeModeTabOutput {
    private final List<ItemStack> entries = new ArrayList<>();

    public void accept(ItemLike item) {
        entries.add(new ItemStack(item));
    }

    public void insertAfter(ItemLike after, ItemLike... items) {
        int at = entries.size();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).is(after.asItem())) {
                at = i + 1;
                break;
            }
        }
        for (ItemLike item : items) {
            entries.add(at++, new ItemStack(item));
        }
    }
}
