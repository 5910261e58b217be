/*
 * Tests the starter raft given on first join and the building payloads handled on the server. It
 * also covers the raft bed across a save and a death, the movement check's leniency toward raft
 * riders, and the box collider on its own. Each server test joins a player with a fresh name to
 * the shared server and reads the raft from the player's vehicle. Payloads are delivered straight
 * to their server handlers, then the server is ticked so the queued work runs. The collider tests
 * go through collide, which loads the given boxes into a CollisionList and calls collideMany once.
 */
package com.syvemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvemex.raft.RaftBeds;
import com.syvemex.raft.RaftBlocks;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftHelmBlock;
import com.syvemex.raft.RaftNetworking;
import com.syvemex.raft.RaftRider;
import com.syvemex.raft.collision.CollisionList;
import com.syvemex.raft.collision.ContinuousOBBCollider;
import com.syvemex.raft.collision.ContinuousOBBCollider.CollisionResponse;
import com.syvemex.raft.collision.OrientedBB;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The starter raft, the collider, building aboard, and the rider's raft bed and respawn. */
class RaftTest {
    /** The collider's response for {@code box} moving by {@code motion} among {@code colliders}. */
    private static CollisionResponse collide(AABB box, Vec3 motion, float stepHeight, AABB... colliders) {
        CollisionList list = new CollisionList();
        CollisionList.Populate populate = new CollisionList.Populate(list);
        // Each box goes into the list through Populate as its six bounds.
        for (AABB c : colliders) populate.consume(c.minX, c.minY, c.minZ, c.maxX, c.maxY, c.maxZ);
        return ContinuousOBBCollider.collideMany(list, new CollisionList(), new OrientedBB(box), motion,
                stepHeight, true, false);
    }

    private static void assertNear(Vec3 expected, Vec3 actual) {
        // Vectors count as equal when they are less than 1e-9 apart.
        assertTrue(expected.distanceTo(actual) < 1e-9, () -> "expected " + expected + " but was " + actual);
    }

    @Test
    void firstJoinPutsThePlayerOnTheStarterRaft() {
        ServerPlayer player = StandIn.join("Starter");
        // assertInstanceOf checks that the player is riding a raft and returns it cast.
        RaftEntity raft = assertInstanceOf(RaftEntity.class, player.getVehicle());
        RaftBlocks blocks = raft.blocks();
        // 10 blocks: nine jungle planks at y 0 plus the helm above the centre plank.
        assertEquals(10, blocks.size());
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) assertTrue(blocks.get(new BlockPos(x, 0, z)).is(Blocks.JUNGLE_PLANKS));
        }
        assertEquals(new BlockPos(1, 1, 1), blocks.core());
        // The helm carries the same jungle wood as the deck.
        assertEquals(RaftHelmBlock.withWood(Blocks.JUNGLE_PLANKS), blocks.get(blocks.core()));
        assertTrue(player.getInventory().getItem(0).is(Items.FISHING_ROD));
    }

    @Test
    void blockPlacedAndBrokenAboardThroughThePayloads() {
        ServerPlayer player = StandIn.join("Builder");
        RaftEntity raft = (RaftEntity) player.getVehicle();
        player.getInventory().setItem(0, new ItemStack(Items.OAK_PLANKS, 4));
        ServerPlayNetworking.deliver(player,
                new RaftNetworking.UsePayload(raft.getId(), BlockPos.ZERO, Direction.UP, new Vec3(0.5, 1.0, 0.5)));
        StandIn.server().tickServer(() -> true);
        BlockPos placed = new BlockPos(0, 1, 0);
        assertTrue(raft.blocks().get(placed).is(Blocks.OAK_PLANKS));
        // One plank of the four is used up.
        assertEquals(3, player.getMainHandItem().getCount());

        ServerPlayNetworking.deliver(player, new RaftNetworking.AttackPayload(raft.getId(), placed, Direction.UP, true));
        // Breaking can take several ticks, so the loop runs up to 100 and stops once the block is
        // gone.
        for (int i = 0; i < 100 && raft.blocks().has(placed); i++) StandIn.server().tickServer(() -> true);
        assertFalse(raft.blocks().has(placed));
        // The search box is the raft's box grown by 2 blocks on each side.
        assertTrue(player.level().getEntitiesOfClass(ItemEntity.class, raft.getBoundingBox().inflate(2))
                .stream().anyMatch(item -> item.getItem().is(Items.OAK_PLANKS)), "the block drops aboard");

        // The deck under the core helm is refused.
        BlockPos core = new BlockPos(1, 0, 1);
        ServerPlayNetworking.deliver(player, new RaftNetworking.AttackPayload(raft.getId(), core, Direction.UP, true));
        // 40 ticks is enough time to break a block, yet the deck under the helm must still be
        // there afterwards.
        for (int i = 0; i < 40; i++) StandIn.server().tickServer(() -> true);
        assertTrue(raft.blocks().has(core));
    }

    @Test
    void raftBedIsKeptAcrossASaveAndLoad() {
        ServerPlayer player = StandIn.join("Sleeper");
        RaftEntity raft = (RaftEntity) player.getVehicle();
        // The bed records the raft's UUID, the bed's local position on the raft and a world
        // position.
        RaftBeds.RaftBed bed = new RaftBeds.RaftBed(raft.getUUID(), new BlockPos(0, 1, 0), raft.blockPosition());
        ((RaftRider) player).oceania$setBed(bed);
        // Saved with the level's registry access, then read back into a new player built from the
        // same profile.
        TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, player.level().registryAccess());
        player.saveWithoutId(saved);

        ServerPlayer loaded = new ServerPlayer(StandIn.server(), player.level(), player.getGameProfile(),
                ClientInformation.createDefault());
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, player.level().registryAccess(), saved.buildResult()));
        // Equality of the whole bed value shows that each of its fields survived the save.
        assertEquals(bed, ((RaftRider) loaded).oceania$bed());
    }

    @Test
    void aPlayerWhoDiesWithARaftBedRespawnsBesideIt() {
        ServerPlayer player = StandIn.join("Castaway");
        RaftEntity raft = (RaftEntity) player.getVehicle();
        BlockPos head = new BlockPos(0, 1, 0);
        // The head half of a red bed goes into the raft's own block space at local 0,1,0.
        raft.raftLevel().setBlock(head, Blocks.BED.red().defaultBlockState().setValue(BedBlock.PART, BedPart.HEAD),
                Block.UPDATE_ALL);
        RaftBeds.RaftBed bed = new RaftBeds.RaftBed(raft.getUUID(), head, raft.blockPosition());
        ((RaftRider) player).oceania$setBed(bed);
        // 1000 points of drowning damage kill the player outright.
        player.hurtServer(player.level(), player.damageSources().drown(), 1000.0F);
        // The ticks give the server time to respawn the player; the list then holds a new player
        // object under the same UUID.
        for (int i = 0; i < 25; i++) StandIn.server().tickServer(() -> true);

        ServerPlayer respawned = StandIn.server().getPlayerList().getPlayer(player.getUUID());
        assertNotSame(player, respawned);
        RaftBeds.RaftBed kept = ((RaftRider) respawned).oceania$bed();
        // Only the raft and local position are compared; the bed's world position may change.
        assertEquals(List.of(bed.raft(), head), List.of(kept.raft(), kept.local()));
        // The respawn must fall within 1.5 blocks of the bed cell's bottom centre, turned to world
        // space through the raft.
        assertTrue(respawned.position().distanceTo(raft.toWorld(Vec3.atBottomCenterOf(head))) < 1.5,
                () -> "respawned at " + respawned.position());
    }

    @Test
    void aMoveIntoTheFloorIsForgivenOnlyToAPlayerOnARaft() {
        ServerPlayer player = StandIn.join("Wader");
        player.stopRiding();
        // The stone's top face is at y 101, where the player stands.
        player.level().setBlock(new BlockPos(40, 100, 40), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.setPos(40.5, 101.0, 40.5);
        for (int i = 0; i < 25; i++) StandIn.server().tickServer(() -> true);
        player.connection.handleMovePlayer(40.5, 100.95, 40.5, 0, 0, true);
        // A move 0.05 into the stone is refused, and the player stays at 101.
        assertEquals(101.0, player.getY(), 1e-9);

        ((RaftRider) player).oceania$markOnRaft(player.level().getGameTime());
        player.connection.handleMovePlayer(40.5, 100.95, 40.5, 0, 0, true);
        assertEquals(100.95, player.getY(), 1e-9);
    }

    @Test
    void colliderLiftsOffTheDeckStopsAtWallsAndStepsLedges() {
        AABB deck = new AABB(-2, 0, -2, 2, 1, 2);
        // The box's bottom at 0.9 is 0.1 inside the deck's top at 1, so the response lifts it by
        // 0.1.
        CollisionResponse resting = collide(new AABB(-0.3, 0.9, -0.3, 0.3, 2.7, 0.3), Vec3.ZERO, 0, deck);
        assertEquals(0.1, resting.collisionResponse.y, 1e-9);
        assertTrue(resting.surfaceCollision);

        AABB wall = new AABB(2, 0, -2, 3, 3, 2);
        // The box's max x of 1.5 is 0.5 from the wall at 2, so a move of 1 reaches it at 0.5 of
        // its length, with a normal facing -x.
        CollisionResponse moving = collide(new AABB(0.5, 0.5, -0.3, 1.5, 2.5, 0.3), new Vec3(1, 0, 0), 0, wall);
        assertEquals(0.5, moving.temporalResponse, 1e-9);
        assertNear(new Vec3(-1, 0, 0), moving.temporalNormal);

        AABB ledge = new AABB(1, 0, -2, 2, 0.5, 2);
        AABB box = new AABB(0.7, 0, -0.3, 1.3, 1.8, 0.3);
        // The box overlaps the 0.5 high ledge by 0.3 in x; a step of 0.6 covers 0.5, so the box is
        // lifted by 0.5.
        assertNear(new Vec3(0, 0.5, 0), collide(box, Vec3.ZERO, 0.6f, ledge).collisionResponse);
        // Refused: the ledge is higher than the step, or a ceiling over it is in the way.
        assertNear(new Vec3(-0.3, 0, 0), collide(box, Vec3.ZERO, 0.4f, ledge).collisionResponse);
        // Lifted by 0.5, the 1.8 tall box would reach 2.3, past this ceiling at 1.9.
        AABB ceiling = new AABB(1, 1.9, -2, 2, 3, 2);
        assertNear(new Vec3(-0.3, 0, 0), collide(box, Vec3.ZERO, 0.6f, ledge, ceiling).collisionResponse);
    }
}
