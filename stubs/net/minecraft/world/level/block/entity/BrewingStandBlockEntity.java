// Stand-in for Minecraft's BrewingStandBlockEntity (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BREWING_STAND, pos, state, 5, "container.brewing");
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
    }
}
