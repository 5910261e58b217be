// Stand-in for Minecraft's AbstractFurnaceBlockEntity (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, String titleKey) {
        super(type, pos, state, 3, titleKey);
    }

    /**
     * Does nothing here, while Minecraft's version burns fuel and advances smelting.
     */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
    }

    public List<Object> getRecipesToAwardAndPopExperience(ServerLevel level, Vec3 pos) {
        return List.of();
    }
}
