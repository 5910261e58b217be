/*
 * Finds which raft block the crosshair is on and turns right and left clicks on it into server
 * packets plus local effects. Each frame `pick` raycasts nearby rafts in their own local space and
 * stores the closest hit in the static `current`. It also overwrites vanilla's target with an
 * entity hit on that raft. The click handlers only read `current`, so `pick` has to run before
 * them in a frame. Use sends a payload and predicts the result against the raft grid. Breaking
 * keeps its own static state (`breaking`, `breakTicks`) and brackets each target with one start
 * and one stop attack payload.
 */
package com.syvemex.client.raft;

import com.syvemex.client.mixin.MinecraftRaftAccessor;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftItem;
import com.syvemex.raft.RaftLevel;
import com.syvemex.raft.RaftNetworking;
import com.syvemex.raft.RaftPlaceContext;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side hit detection and interaction for raft blocks.
 *
 * Raft blocks are found by raycasting each block shape of every candidate raft
 * in the raft's local space. Use is sent to the server and predicted against
 * the local raft grid; breaking is driven by start/stop packets to the server.
 */
public final class RaftTargeting {
    private RaftTargeting() {}

    /**
     * `local` is the hit as clipped in raft-local coordinates, so its block position, face and
     * location all refer to the raft grid. `world` is that hit point mapped back to world space at
     * the frame's partial tick.
     */
    public record RaftHit(RaftEntity raft, BlockHitResult local, Vec3 world) {
        public BlockPos pos() {
            return this.local.getBlockPos();
        }

        /**
         * Compares the raft by identity and the grid position only, ignoring face and hit point.
         * Sliding the crosshair across faces of the same block therefore does not restart
         * breaking.
         */
        boolean sameBlock(RaftHit other) {
            return other.raft() == this.raft && other.pos().equals(this.pos());
        }
    }

    /**
     * Reset at the start of every `pick`, so it is null whenever no raft block beat vanilla's
     * target this frame.
     */
    @Nullable
    private static RaftHit current;
    /**
     * Non-null exactly while a start attack payload has been sent for this hit and its matching
     * stop has not.
     */
    @Nullable
    private static RaftHit breaking;
    /**
     * Continue-attack ticks spent on the current break target; reset by `startBreaking` and used
     * to pace the hit sound.
     */
    private static int breakTicks;

    /** The raft block the crosshair is on this frame, if any. */
    @Nullable
    public static RaftHit current() {
        return current;
    }

    /**
     * Raycasts against every nearby raft, after vanilla's own pick has already
     * run: a raft block wins only if it is closer than whatever vanilla hit,
     * and whenever it wins both {@code hitResult} and {@code crosshairPickEntity}
     * point at the raft.
     */
    public static void pick(Minecraft mc, float partialTick) {
        // Cleared before the early return, so a hit from a previous frame cannot outlive a missing
        // camera, level or player.
        current = null;
        Entity camera = mc.getCameraEntity();
        if (camera == null || mc.level == null || mc.player == null) return;

        double reach = mc.player.blockInteractionRange();
        Vec3 from = camera.getEyePosition(partialTick);
        Vec3 dir = camera.getViewVector(partialTick);
        Vec3 to = from.add(dir.scale(reach));

        // Squared distance a raft hit must beat. Seeding it with vanilla's hit means a raft block
        // wins only when strictly closer. On a miss it is the reach squared, e.g. reach 4.5 gives
        // 20.25, which rejects hits past reach.
        double best = mc.hitResult != null && mc.hitResult.getType() != HitResult.Type.MISS
                ? mc.hitResult.getLocation().distanceToSqr(from)
                : reach * reach;

        // Broad phase: a raft is only examined if its bounding box touches the ray's box grown by
        // one block on every side.
        AABB ray = new AABB(from, to).inflate(1.0);
        CollisionContext context = CollisionContext.of(mc.player);
        RaftHit found = null;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof RaftEntity raft) || raft.blocks().isEmpty() || !raft.getBoundingBox().intersects(ray)) {
                continue;
            }
            // Both ray ends are moved into raft-local space so the grid's block shapes can be
            // clipped without transforming each shape.
            Vec3 fromLocal = raft.toLocal(from, partialTick);
            Vec3 toLocal = raft.toLocal(to, partialTick);
            RaftLevel level = raft.raftLevel();
            for (Map.Entry<BlockPos, BlockState> entry : raft.blocks().all().entrySet()) {
                BlockPos pos = entry.getKey();
                // Cheap full-cube test first; the block's real shape is fetched only when the ray
                // crosses its cell.
                if (new AABB(pos).clip(fromLocal, toLocal).isEmpty()) continue;
                VoxelShape shape = entry.getValue().getShape(level, pos, context);
                if (shape.isEmpty()) continue;
                BlockHitResult hit = shape.clip(fromLocal, toLocal, pos);
                if (hit == null) continue;
                double d = hit.getLocation().distanceToSqr(fromLocal); // both ends lie on the ray
                // Strict less-than, so on equal distances the earlier candidate stays, including
                // vanilla's own hit.
                if (d < best) {
                    best = d;
                    found = new RaftHit(raft, hit, raft.toWorld(hit.getLocation(), partialTick));
                }
            }
        }

        if (found != null) {
            current = found;
            // Replacing vanilla's result with an entity hit on the raft makes the rest of the
            // client see the crosshair on an entity.
            mc.hitResult = new EntityHitResult(found.raft(), found.world());
            mc.crosshairPickEntity = found.raft();
        }
    }

    /** Right-click while targeting a raft block. Returns whether it was handled. */
    public static boolean handleUse(Minecraft mc) {
        RaftHit hit = current;
        if (hit == null || mc.player == null) return false;
        if (mc.gameMode != null && mc.gameMode.isDestroying()) return true; // never use mid-break
        ((MinecraftRaftAccessor) mc).oceania$setRightClickDelay(4);
        if (mc.player.isHandsBusy()) return true;

        ClientPlayNetworking.send(new RaftNetworking.UsePayload(
                hit.raft().getId(), hit.pos(), hit.local().getDirection(), hit.local().getLocation()));
        predictUse(mc, hit);
        return true;
    }

    /**
     * Predicts the interaction against the local raft grid, mirroring
     * {@code MultiPlayerGameMode.useItemOn}, and swings the hand when it succeeds.
     */
    private static void predictUse(Minecraft mc, RaftHit hit) {
        LocalPlayer player = mc.player;
        if (player == null || player.isSpectator()) return;
        RaftLevel level = hit.raft().raftLevel();
        BlockHitResult local = hit.local();
        BlockState state = level.getBlockState(local.getBlockPos());
        if (state.isAir()) return;

        // Tries the main hand, then the off hand. A consuming result or FAIL ends the loop. A
        // non-empty stack that merely passed also ends it, so the off hand is tried only when the
        // main hand is empty.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            InteractionResult result = predictUseOn(player, hit.raft(), level, stack, hand, local, state);
            if (result.consumesAction()) {
                if (result instanceof InteractionResult.Success success && success.shouldSwing()) {
                    player.swing(hand, stack.getInteractAnimation(), false);
                }
                return;
            }
            if (result == InteractionResult.FAIL) return;
            if (!stack.isEmpty()) return;
        }
    }

    private static InteractionResult predictUseOn(LocalPlayer player, RaftEntity raft, RaftLevel level,
                                                  ItemStack stack, InteractionHand hand, BlockHitResult hit,
                                                  BlockState state) {
        // Sneaking skips block interactions only while either hand holds something; with both
        // hands empty the block is still used.
        boolean holdingSomething = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean sneakBypass = player.isSecondaryUseActive() && holdingSomething;
        if (!sneakBypass) {
            if (state.getBlock() instanceof BedBlock && hand == InteractionHand.MAIN_HAND) {
                return InteractionResult.CONSUME; // beds are left to the server
            }
            InteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
            if (itemResult.consumesAction()) return itemResult;

            // A block that asks for an empty-hand interaction gets `useWithoutItem`, but only for
            // the main hand.
            if (itemResult instanceof InteractionResult.TryEmptyHandInteraction
                    && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return result;
            }
        }

        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        if (stack.getItem() instanceof RaftItem) return InteractionResult.CONSUME; // server-only

        // The count is saved because placing or using may shrink the stack. It is restored for
        // players with infinite materials so the prediction does not drain their stack.
        int count = stack.getCount();
        InteractionResult result;
        if (stack.getItem() instanceof BlockItem blockItem) {
            result = blockItem.place(new RaftPlaceContext(raft, level, player, hand, stack, hit));
        } else {
            result = stack.useOn(new RaftUseOnContext(level, player, hand, stack, hit));
        }
        if (player.hasInfiniteMaterials()) {
            stack.setCount(count);
        }
        return result;
    }

    /**
     * Left-click press on a raft: start breaking. Returns whether it was handled.
     */
    public static boolean handleAttackStart(Minecraft mc) {
        RaftHit hit = current;
        if (hit == null || mc.player == null) return false;
        // Returns true without sending anything while the miss cooldown runs or hands are busy,
        // which still blocks vanilla's attack for this click.
        if (((MinecraftRaftAccessor) mc).oceania$missTime() > 0 || mc.player.isHandsBusy()) return true;
        if (mc.gameMode != null) {
            // Stops any vanilla block break so it does not progress alongside the raft break.
            mc.gameMode.stopDestroyBlock();
        }
        startBreaking(hit);
        mc.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
        return true;
    }

    /**
     * Continue-attack tick: drives the server's breaking progress, re-targeting
     * when the crosshair moved to another block or another raft.
     */
    public static boolean handleContinueAttack(Minecraft mc, boolean leftClick) {
        // Releasing the button, or having no player or level, ends the raft break and hands
        // control back to vanilla.
        if (!leftClick || mc.player == null || mc.level == null) {
            stopBreaking();
            return false;
        }
        RaftHit hit = current;
        if (hit == null) {
            stopBreaking(); // raft gone, or never here this frame
            return false;
        }
        // Still claims the tick but makes no progress and sends nothing.
        if (((MinecraftRaftAccessor) mc).oceania$missTime() > 0 || mc.player.isUsingItem()) {
            return true;
        }
        // A new block or raft restarts breaking, which first sends a stop for the old target.
        if (breaking == null || !breaking.sameBlock(hit)) {
            startBreaking(hit);
        }
        BlockState state = hit.raft().raftLevel().getBlockState(hit.pos());
        // Once the block is air, no ticks are counted and no sound, particles or swing happen.
        if (state.isAir()) return true;
        breakTicks++;
        // Plays on ticks 4, 8, 12 and so on. A sound type with volume 1.0 and pitch 1.0 plays at
        // volume 0.25 and pitch 0.5.
        if (breakTicks % 4 == 0) {
            SoundType sound = state.getSoundType();
            mc.getSoundManager().play(new SimpleSoundInstance(sound.getHitSound(), SoundSource.BLOCKS,
                    (sound.getVolume() + 1.0F) / 8.0F, sound.getPitch() * 0.5F, SoundInstance.createUnseededRandom(),
                    hit.world().x, hit.world().y, hit.world().z));
        }
        crack(mc, hit, state);
        mc.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
        return true;
    }

    private static void startBreaking(RaftHit hit) {
        // Sending the previous target's stop before the new start keeps start and stop payloads
        // paired.
        stopBreaking();
        breaking = hit;
        breakTicks = 0;
        ClientPlayNetworking.send(new RaftNetworking.AttackPayload(
                hit.raft().getId(), hit.pos(), hit.local().getDirection(), true));
    }

    public static void stopBreaking() {
        // Does nothing when no break is active, so repeated calls send at most one stop.
        if (breaking == null) return;
        RaftHit was = breaking;
        breaking = null;
        // The target is cleared even without a connection; the stop payload is simply not sent
        // then.
        if (Minecraft.getInstance().getConnection() != null) {
            ClientPlayNetworking.send(new RaftNetworking.AttackPayload(
                    was.raft().getId(), was.pos(), was.local().getDirection(), false));
        }
    }

    /** Crack particles in world space, facing the struck surface. */
    private static void crack(Minecraft mc, RaftHit hit, BlockState state) {
        if (state.getRenderShape() == RenderShape.INVISIBLE || !state.shouldSpawnTerrainParticles() || mc.level == null) {
            return;
        }
        RandomSource random = mc.level.getRandom();
        BlockPos pos = hit.pos();
        AABB box = state.getShape(hit.raft().raftLevel(), pos).bounds();
        // Random point inset 0.1 from each side of the shape's bounds in local coordinates. For a
        // full cube each axis ranges over 0.1 to 0.9 inside the block.
        double x = pos.getX() + random.nextDouble() * (box.maxX - box.minX - 0.2) + 0.1 + box.minX;
        double y = pos.getY() + random.nextDouble() * (box.maxY - box.minY - 0.2) + 0.1 + box.minY;
        double z = pos.getZ() + random.nextDouble() * (box.maxZ - box.minZ - 0.2) + 0.1 + box.minZ;
        Direction face = hit.local().getDirection();
        // The coordinate on the struck face's axis is pushed 0.1 outside the shape, so the
        // particle sits just off the surface that was hit.
        switch (face) {
            case DOWN -> y = pos.getY() + box.minY - 0.1;
            case UP -> y = pos.getY() + box.maxY + 0.1;
            case NORTH -> z = pos.getZ() + box.minZ - 0.1;
            case SOUTH -> z = pos.getZ() + box.maxZ + 0.1;
            case WEST -> x = pos.getX() + box.minX - 0.1;
            case EAST -> x = pos.getX() + box.maxX + 0.1;
        }
        // Converted with the one-argument `toWorld`, without the partial tick that `pick` used.
        Vec3 world = hit.raft().toWorld(new Vec3(x, y, z));
        mc.level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state),
                world.x, world.y, world.z, 0.0, 0.0, 0.0);
    }
}
