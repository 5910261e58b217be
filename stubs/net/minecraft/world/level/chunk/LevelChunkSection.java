// Stand-in for Minecraft's LevelChunkSection (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final LevelChunk chunk;
    private final int bottomY;
    private final PalettedContainer<BlockState> states;

    LevelChunkSection(LevelChunk chunk, int bottomY) {
        this.chunk = chunk;
        this.bottomY = bottomY;
        this.states = new PalettedContainer<>(consumer -> {
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        consumer.accept(getBlockState(x, y, z));
                    }
                }
            }
        });
    }

    public BlockState getBlockState(int x, int y, int z) {
        return chunk.getBlockState(chunk.getPos().getMinBlockX() + x, bottomY + y, chunk.getPos().getMinBlockZ() + z);
    }

    public boolean hasOnlyAir() {
        return !maybeHas(state -> !state.isAir());
    }

    /**
     * Tests every block exactly; Minecraft checks the section palette, which can report states no
     * longer present.
     */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    if (predicate.test(getBlockState(x, y, z))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public PalettedContainer<BlockState> getStates() {
        return states;
    }
}
