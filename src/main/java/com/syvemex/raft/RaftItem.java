package com.syvemex.raft;

import com.syvemex.registry.OceaniaEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Places a {@link RaftEntity} on the water surface. */
public class RaftItem extends Item {
    private final Block planks;

    public RaftItem(Block planks, Properties properties) {
        super(properties);
        this.planks = planks;
    }

    /** The plank type this raft is floored with. */
    public Block planks() {
        return planks;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Fluid.ANY makes the ray stop at the water surface, so the hit block is the water itself
        // rather than the floor beneath it.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        FluidState fluid = level.getFluidState(pos);
        if (!fluid.is(FluidTags.WATER)) return InteractionResult.PASS;
        // one raft per patch of water: skip entity creation entirely when one is here
        if (!level.getEntitiesOfClass(RaftEntity.class, new AABB(pos).inflate(1.0)).isEmpty()) {
            return InteractionResult.PASS;
        }
        // The client stops here with SUCCESS after the same checks as the server, so both sides
        // agree on PASS; only the server creates the entity.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // The surface is the block's y plus the fluid height. For example, y 62 with height 0.5
        // gives 62.5, and the pivot then goes to 62.0.
        double surface = pos.getY() + fluid.getHeight(level, pos);
        // aim the pivot under the click, half a block below the water surface
        Vec3 spawn = new Vec3(hit.getLocation().x, surface - 0.5, hit.getLocation().z);
        RaftEntity boat = spawn(level, spawn, player.getYRot(), RaftLayouts.starter(planks));
        // The entity type returned no instance, so nothing was spawned and the item is kept.
        if (boat == null) return InteractionResult.FAIL;
        // create-then-verify: if another raft overlaps the new one's bounds, discard the new one
        for (RaftEntity other : level.getEntitiesOfClass(RaftEntity.class, boat.getBoundingBox().inflate(0.5))) {
            if (other != boat) { boat.discard(); return InteractionResult.FAIL; }
        }
        // Players with instabuild keep the item.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResult.CONSUME;
    }

    /** A new raft whose pivot sits at {@code pivotWorld} with the given facing. */
    public static RaftEntity spawn(Level level, Vec3 pivotWorld, float yaw, RaftBlocks blocks) {
        // create may return null, so callers of spawn must handle a null raft.
        RaftEntity boat = OceaniaEntities.RAFT.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (boat == null) return null;
        Vec3 pivot = blocks.pivot();
        boat.setBlocks(blocks);
        boat.setYRot(yaw);
        // Only x and z are shifted by the layout pivot. For example, pivot (1.5, 0, 1.5) and
        // target (10, 62, 10) give position (8.5, 62, 8.5).
        boat.setPos(pivotWorld.x - pivot.x, pivotWorld.y, pivotWorld.z - pivot.z);
        level.addFreshEntity(boat);
        return boat;
    }
}
