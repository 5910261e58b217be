package com.syvemex.client.raft;

import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftLevel;

import java.util.ArrayDeque;
import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Light for a raft's own grid.
 *
 * Torches and other emitters inside the raft light the raft (their block light
 * is placed in the grid and flooded outward). Sky light is seeded from the open
 * sky at the raft's position above the deck, then leaked in from the grid's
 * outer faces, so covered parts of the raft stay dark.
 *
 * The sky source level is re-sampled every {@link #SKY_RESAMPLE_TICKS} ticks.
 */
public final class RaftLight implements RaftLevel.Lighting {
    /**
     * Twenty ticks, so the roof light is checked about once a second rather than on every lookup.
     */
    private static final int SKY_RESAMPLE_TICKS = 20;

    private final RaftEntity raft;
    private boolean dirty = true;

    // Grid-space origin of the volume; the volume is one block larger than the
    // block bounds on every side so leaked light has a shell to live in.
    private int originX, originY, originZ;
    private int sizeX, sizeY, sizeZ;
    /**
     * Both arrays are sizeX*sizeY*sizeZ bytes in index() order and are sized together, so one
     * length check covers both.
     */
    private byte[] block = new byte[0];
    private byte[] sky = new byte[0];
    private int skySource = 15;
    private int lastSkySample = Integer.MIN_VALUE / 2;

    public RaftLight(RaftEntity raft) {
        this.raft = raft;
    }

    @Override
    public void markDirty() {
        this.dirty = true;
    }

    @Override
    public int get(LightLayer layer, BlockPos pos) {
        // Sampling runs before the dirty check, so a changed roof level is re-flooded in this same
        // call.
        if (this.raft.tickCount - this.lastSkySample >= SKY_RESAMPLE_TICKS) this.sampleSky();
        if (this.dirty) this.rebuild();

        int x = pos.getX() - this.originX;
        int y = pos.getY() - this.originY;
        int z = pos.getZ() - this.originZ;
        if (x < 0 || y < 0 || z < 0 || x >= this.sizeX || y >= this.sizeY || z >= this.sizeZ) {
            // Outside the volume, sky reads as the roof level and block light as 0.
            return layer == LightLayer.SKY ? this.skySource : 0;
        }

        int i = this.index(x, y, z);
        return layer == LightLayer.SKY ? this.sky[i] : this.block[i];
    }

    private int index(int x, int y, int z) {
        // X varies fastest, then z, then y. With sizeX=4 and sizeZ=5, cell (1,2,3) is (2*5+3)*4+1
        // = 53. propagate() decodes indices with the inverse of this formula.
        return (y * this.sizeZ + z) * this.sizeX + x;
    }

    /** Sky level at the raft's position above its deck, to seed the volume. */
    private void sampleSky() {
        this.lastSkySample = this.raft.tickCount;
        AABB b = this.raft.blocks().localBounds();
        Vec3 above = this.raft.toWorld(new Vec3((b.minX + b.maxX) * 0.5, b.maxY + 0.5, (b.minZ + b.maxZ) * 0.5));
        int sampled = this.raft.level().getBrightness(LightLayer.SKY, BlockPos.containing(above));
        if (sampled != this.skySource) {
            this.skySource = sampled;
            this.dirty = true; // re-flood with the new roof light
        }
    }

    private void rebuild() {
        this.dirty = false;
        RaftLevel level = this.raft.raftLevel();
        AABB b = this.raft.blocks().localBounds();

        // Worked example: bounds minX=0, maxX=3 give originX=-1 and sizeX=3-(-1)+1=5. That covers
        // cells -1..3, with blocks at 0..2 and one shell cell on each side.
        this.originX = (int) Math.floor(b.minX) - 1;
        this.originY = (int) Math.floor(b.minY) - 1;
        this.originZ = (int) Math.floor(b.minZ) - 1;
        this.sizeX = (int) Math.ceil(b.maxX) - this.originX + 1;
        this.sizeY = (int) Math.ceil(b.maxY) - this.originY + 1;
        this.sizeZ = (int) Math.ceil(b.maxZ) - this.originZ + 1;

        int n = this.sizeX * this.sizeY * this.sizeZ;
        // Arrays are reused when the cell count is unchanged, but they must be cleared because
        // propagate only ever raises values.
        if (this.block.length != n) {
            this.block = new byte[n];
            this.sky = new byte[n];
        } else {
            java.util.Arrays.fill(this.block, (byte) 0);
            java.util.Arrays.fill(this.sky, (byte) 0);
        }

        byte[] opacity = new byte[n];
        byte[] emission = new byte[n];
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = 0; y < this.sizeY; y++) {
            for (int z = 0; z < this.sizeZ; z++) {
                for (int x = 0; x < this.sizeX; x++) {
                    cursor.set(this.originX + x, this.originY + y, this.originZ + z);
                    BlockState state = level.getBlockState(cursor);
                    int i = this.index(x, y, z);
                    // Capped at 15 so the loss per step stays within the light range.
                    opacity[i] = (byte) Math.min(15, state.getLightDampening());
                    emission[i] = (byte) state.getLightEmission();
                }
            }
        }

        ArrayDeque<Integer> queue = new ArrayDeque<>();

        // Block light from every emitter inside the raft.
        for (int i = 0; i < n; i++) {
            if (emission[i] <= 0) continue;
            this.block[i] = emission[i];
            queue.add(i);
        }
        // The queue is empty again after this, so the sky pass can reuse it.
        propagate(queue, this.block, opacity, false);

        // Sky light leaks in from every outer face of the grid.
        for (int y = 0; y < this.sizeY; y++) {
            for (int z = 0; z < this.sizeZ; z++) {
                for (int x = 0; x < this.sizeX; x++) {
                    // Only cells on the grid's outer faces are seeded, including the bottom and
                    // sides. Enclosed cells get sky light only through the flood.
                    if (x != 0 && y != 0 && z != 0
                            && x != this.sizeX - 1 && y != this.sizeY - 1 && z != this.sizeZ - 1) continue;
                    int i = this.index(x, y, z);
                    this.sky[i] = (byte) this.skySource;
                    queue.add(i);
                }
            }
        }
        propagate(queue, this.sky, opacity, true);
    }

    /** BFS light spread; downward full-strength sky light loses only the target's opacity. */
    private void propagate(ArrayDeque<Integer> queue, byte[] light, byte[] opacity, boolean isSky) {
        while (!queue.isEmpty()) {
            int i = queue.poll();
            int v = light[i];
            // A cell at 1 cannot raise any neighbour, because every step except full-strength
            // downward sky loses at least 1.
            if (v <= 1) continue;

            int x = i % this.sizeX;
            int z = (i / this.sizeX) % this.sizeZ;
            int y = i / (this.sizeX * this.sizeZ);
            for (Direction d : Direction.values()) {
                int nx = x + d.getStepX();
                int ny = y + d.getStepY();
                int nz = z + d.getStepZ();
                if (nx < 0 || ny < 0 || nz < 0 || nx >= this.sizeX || ny >= this.sizeY || nz >= this.sizeZ) continue;

                int j = this.index(nx, ny, nz);
                // Full sky moving down through a zero-opacity cell stays at 15, so open columns
                // under the roof stay fully lit. Every other step loses at least 1.
                int loss = (isSky && d == Direction.DOWN && v == 15) ? opacity[j] : Math.max(1, opacity[j]);
                int nv = v - loss;
                // A cell is re-queued only when its value rises. Values are bounded by 15, so the
                // flood terminates.
                if (nv > light[j]) {
                    light[j] = (byte) nv;
                    queue.add(j);
                }
            }
        }
    }
}
