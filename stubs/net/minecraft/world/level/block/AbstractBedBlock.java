// Stand-in for Minecraft's AbstractBedBlock (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class AbstractBedBlock extends Block {
    protected AbstractBedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BedRule getBedRule(Level level, BlockPos pos) {
        return BedRule.CAN_SLEEP_WHEN_DARK;
    }
}
