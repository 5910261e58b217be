// Stand-in for Minecraft's Heightmap (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private static final Predicate<BlockState> NOT_AIR = state -> !state.isAir();
    /**
     * Built on isSolid in this stub, while Minecraft's heightmaps test blocksMotion for the floor
     * and motion-blocking types.
     */
    private static final Predicate<BlockState> BLOCKS_MOTION = BlockState::isSolid;
    private static final Predicate<BlockState> MOTION_OR_FLUID = state -> state.isSolid() || !state.getFluidState().isEmpty();

    public enum Types implements StringRepresentable {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", NOT_AIR),
        WORLD_SURFACE("WORLD_SURFACE", NOT_AIR),
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", BLOCKS_MOTION),
        OCEAN_FLOOR("OCEAN_FLOOR", BLOCKS_MOTION),
        MOTION_BLOCKING("MOTION_BLOCKING", MOTION_OR_FLUID),
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES", MOTION_OR_FLUID.and(state -> !state.is(BlockTags.LEAVES)));

        public static final Codec<Types> CODEC = StringRepresentable.fromEnum(Types::values);

        private final String serializationKey;
        private final Predicate<BlockState> isOpaque;

        Types(String serializationKey, Predicate<BlockState> isOpaque) {
            this.serializationKey = serializationKey;
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return this.isOpaque;
        }

        @Override
        public String getSerializedName() {
            return this.serializationKey;
        }
    }
}
