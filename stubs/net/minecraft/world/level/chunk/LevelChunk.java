// Stand-in for Minecraft's LevelChunk (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final NoiseColumn[] base;
    private final int baseTop;
    private final Map<Integer, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private int explicitTop = Integer.MIN_VALUE;
    private LevelChunkSection[] sections;

    public LevelChunk(Level level, ChunkPos pos, NoiseColumn[] base, int baseTop) {
        super(pos);
        this.level = level;
        this.base = base;
        this.baseTop = baseTop;
    }

    @Override
    public int getMinY() {
        return level.getMinY();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    private int key(int x, int y, int z) {
        return (y - getMinY()) << 8 | (z & 15) << 4 | (x & 15);
    }

    private BlockState baseState(int x, int y, int z) {
        if (base == null) {
            return Blocks.AIR.defaultBlockState();
        }
        NoiseColumn column = base[(z & 15) << 4 | (x & 15)];
        return column == null ? Blocks.AIR.defaultBlockState() : column.getBlock(y);
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (y < getMinY() || y > getMaxY()) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = blocks.get(key(x, y, z));
        return state != null ? state : baseState(x, y, z);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Only records the state; Minecraft's version also updates heightmaps and block entities and
     * runs the blocks' place and remove hooks.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return null;
        }
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        if (baseState(x, y, z) == state) {
            blocks.remove(key(x, y, z));
        } else {
            blocks.put(key(x, y, z), state);
            explicitTop = Math.max(explicitTop, y);
        }
        return old;
    }

    /**
     * Gives the y just above the top matching block; Minecraft's chunk lookup gives that block's
     * own y, one lower.
     */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.min(getMaxY(), Math.max(explicitTop, baseTop));
        for (int y = top; y >= getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(x, y, z))) {
                return y + 1;
            }
        }
        return getMinY();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public LevelChunkSection[] getSections() {
        if (sections == null) {
            LevelChunkSection[] made = new LevelChunkSection[(getHeight() + 15) >> 4];
            for (int i = 0; i < made.length; i++) {
                made[i] = new LevelChunkSection(this, getMinY() + (i << 4));
            }
            sections = made;
        }
        return sections;
    }
}
