// Stand-in for Minecraft's BlockEntityType (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE =
            new BlockEntityType<>(FurnaceBlockEntity::new, Set.of(Blocks.FURNACE));
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            new BlockEntityType<>(ChestBlockEntity::new, Set.of(Blocks.CHEST));
    /**
     * ENDER_CHEST and BARREL get empty valid-block sets here, so isValid is false for every state,
     * while in Minecraft their own blocks are valid.
     */
    public static final BlockEntityType<EnderChestBlockEntity> ENDER_CHEST =
            new BlockEntityType<>(EnderChestBlockEntity::new, Set.of());
    public static final BlockEntityType<BarrelBlockEntity> BARREL =
            new BlockEntityType<>(BarrelBlockEntity::new, Set.of());
    public static final BlockEntityType<HopperBlockEntity> HOPPER =
            new BlockEntityType<>(HopperBlockEntity::new, Set.of(Blocks.HOPPER));
    public static final BlockEntityType<BrewingStandBlockEntity> BREWING_STAND =
            new BlockEntityType<>(BrewingStandBlockEntity::new, Set.of(Blocks.BREWING_STAND));
    public static final BlockEntityType<CampfireBlockEntity> CAMPFIRE =
            new BlockEntityType<>(CampfireBlockEntity::new, Set.of(Blocks.CAMPFIRE));
    public static final BlockEntityType<SpawnerBlockEntity> MOB_SPAWNER =
            new BlockEntityType<>(SpawnerBlockEntity::new, Set.of(Blocks.SPAWNER));

    private final Factory<? extends T> factory;
    private final Set<Block> validBlocks;

    private BlockEntityType(Factory<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    @FunctionalInterface
    interface Factory<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
