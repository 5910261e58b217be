/*
 * Runs a headless raft smoke test as a fixed script of server ticks. When the server starts, it
 * finds open water near the respawn point, force-loads the chunks around it, spawns a starter
 * raft, drops an item on the deck and arms a tick counter at 0. Each later server tick advances
 * the counter, sets the raft's debug steering from a schedule, and runs whichever checks are keyed
 * to that exact tick. The checks pass state through static fields (the raft, dropped items,
 * riders, saved positions), so their timing is what matters, not their order in the source. check
 * logs each result and counts failures, and tick 870 logs the total and halts the server.
 */
package com.syvemex.debug;

import com.mojang.authlib.GameProfile;
import com.syvemex.Oceania;
import com.syvemex.raft.RaftBlocks;
import com.syvemex.raft.RaftCollider;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftHelmBlock;
import com.syvemex.raft.RaftInteraction;
import com.syvemex.raft.RaftItem;
import com.syvemex.raft.RaftItems;
import com.syvemex.raft.RaftLayouts;
import com.syvemex.raft.RaftLevel;
import com.syvemex.raft.RaftWorldLight;

import io.netty.channel.ChannelFutureListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.fish.Pufferfish;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Headless smoke test for the raft. A raft is spawned in open water near spawn and
 * driven through a fixed script of ticks; each check logs a PASS or FAIL line, and
 * {@code DONE} halts the server.
 *
 * <p>Inert unless the JVM was started with {@code -Doceania.smoke=raft}.
 */
public final class RaftSmoke {

	/**
	 * Read once when the class loads; an absent property or any value other than "raft" leaves
	 * init doing nothing.
	 */
	private static final boolean ENABLED = "raft".equals(System.getProperty("oceania.smoke", ""));

	/**
	 * All of these are raft-local block cells, used through raftLevel() and mapped to the world
	 * with toWorld. Some cells are shared over time: TORCH and BED_FOOT are both (0,1,0), and
	 * SPARE and BED_HEAD are both (1,1,0). The beds are cleared by tick 190, before the spare helm
	 * goes in at tick 200 and the torch at tick 320.
	 */
	private static final BlockPos CHEST = new BlockPos(2, 1, 2);
	private static final BlockPos FURNACE = new BlockPos(2, 1, 0);
	private static final BlockPos FENCE_A = new BlockPos(0, 1, 2);
	private static final BlockPos FENCE_B = new BlockPos(1, 1, 2);
	/**
	 * Stone beside the deck at local x 3. It also supports the chest, hopper, chest column stacked
	 * above it at x 3, z 1.
	 */
	private static final BlockPos EXTRA = new BlockPos(3, 0, 1);
	/**
	 * Forty blocks out on local x. build expects setBlock to refuse this cell.
	 */
	private static final BlockPos TOO_FAR = new BlockPos(40, 0, 0);
	private static final BlockPos SPARE = new BlockPos(1, 1, 0);
	/**
	 * The starter layout's helm cell. Tick 200 checks that the core is still here, and the riders
	 * at ticks 207 and 340 sit on it.
	 */
	private static final BlockPos CORE = new BlockPos(1, 1, 1);
	private static final BlockPos CAMPFIRE = new BlockPos(0, 1, 1);
	private static final BlockPos DECK_HOPPER = new BlockPos(0, 2, 1);
	private static final BlockPos BREWING = new BlockPos(2, 1, 1);
	private static final BlockPos TORCH = new BlockPos(0, 1, 0);
	/**
	 * Top to bottom this column is chest (y 3), hopper (y 2), chest (y 1). The hopper has to pull
	 * the cobblestone out of the top chest and push it into the bottom one.
	 */
	private static final BlockPos TOP_CHEST = new BlockPos(3, 3, 1);
	private static final BlockPos CHEST_HOPPER = new BlockPos(3, 2, 1);
	private static final BlockPos BOTTOM_CHEST = new BlockPos(3, 1, 1);
	/** Flint dropped over the deck hopper; the hopper must pick it up. */
	private static ItemEntity deckItem;
	/** Pig seated at the spare helm. */
	private static Mob sitter;

	/**
	 * Stays null until the server-start hook spawns the raft, and tick() does nothing while it is
	 * null.
	 */
	private static RaftEntity raft;
	/** The item dropped on the raft deck. */
	private static ItemEntity item;
	/**
	 * Centre of the water block on x and z, half a block below the surface. Tick 80 measures
	 * distance from here, and startBox is built around it.
	 */
	private static Vec3 startPos;
	/**
	 * Set by buildWall at tick 240 and read at tick 300.
	 */
	private static Vec3 wallCentre;

	/**
	 * -1 means the script is not armed. The start hook sets it to 0, so the first tick() call
	 * after arming runs tick 1.
	 */
	private static int tick = -1;
	/**
	 * Incremented by check for every failed assertion, and reported on the DONE line.
	 */
	private static int failures;

	private RaftSmoke() {
	}

	/**
	 * Registers both listeners on each call. The tick listener is registered straight away, but it
	 * stays idle until the start hook sets tick to 0 and raft to a non-null value.
	 */
	public static void init() {
		if (!ENABLED) return;

		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			ServerLevel level = server.overworld();
			// A null result means no clear 5x5 water patch was found within the search rings. The
			// server is then halted before anything is spawned.
			BlockPos spawn = findOpenWater(level, level.getRespawnData().pos());
			if (spawn == null) {
				Oceania.LOGGER.error("[smoke] no open water near spawn {}; run on the deep1024 world (-Doceania.height=1024)", level.getRespawnData().pos());
				server.halt(false);
				return;
			}
			// findOpenWater has already confirmed water at y 62 and air from 63 to 70. The
			// downward scan therefore stops at y 62 and returns 62 plus that block's fluid height.
			double surface = waterSurface(level, spawn);
			// Kept as the reference height for the buoyancy checks between ticks 665 and 865.
			surfaceY = surface;
			// Keep the chunks around the test spot loaded.
			for (int dx = -2; dx <= 2; dx++) {
				for (int dz = -2; dz <= 2; dz++) {
					// Chunk coordinates are block coordinates shifted right by 4. The loops force
					// a 5x5 grid of chunks, 80 blocks square, centred on the chunk holding the
					// spawn point.
					level.setChunkForced((spawn.getX() >> 4) + dx, (spawn.getZ() >> 4) + dz, true);
				}
			}
			startPos = new Vec3(spawn.getX() + 0.5, surface - 0.5, spawn.getZ() + 0.5);
			// Spawned with yaw 0. The yaw checks at ticks 80 and 120 compare against this starting
			// value.
			raft = RaftItem.spawn(level, startPos, 0f, RaftLayouts.starter());
			Oceania.LOGGER.info("[smoke] spawned raft {} at {} bb={}", raft.getId(), raft.position(), raft.getBoundingBox());

			// An item dropped two blocks up onto the deck; the static deck must hold it.
			Vec3 deck = raft.toWorld(new Vec3(0.5, 2.0, 0.5));
			// Local (0.5, 2.0, 0.5) is one block above the deck top at local y 1, so the item has
			// one block to fall. Tick 20 expects it resting at local y 1.0 ± 0.3.
			item = new ItemEntity(level, deck.x, deck.y, deck.z, new ItemStack(Items.OAK_PLANKS));
			// Zero motion makes the item fall straight down onto the deck cell it was spawned
			// over.
			item.setDeltaMovement(Vec3.ZERO);
			level.addFreshEntity(item);
			// Left on only for the first 20 ticks, while the dropped item settles. Tick 20 turns
			// it off again.
			RaftCollider.debug = true;
			// Set last, after every field the tick script reads has been filled in.
			tick = 0;
		});

		// Registered on the end-of-tick event, so every check sees the state after that tick's
		// entity and block updates.
		ServerTickEvents.END_SERVER_TICK.register(RaftSmoke::tick);
	}

	/**
	 * Each if-block fires on one exact tick. The timeline runs: build (20), world light (30), sail
	 * checks (60–120), NBT (140), beds (150–190), helms and riders (200–237), wall (240–300),
	 * torch (320–325), pufferfish (340–342), brewing (440), campfire (640), dismantle (660–666),
	 * buoyancy (665–865), done (870). The rider seated at 207 is still on board during the helm
	 * swaps at 210 and 215.
	 */
	private static void tick(MinecraftServer server) {
		if (tick < 0 || raft == null) return;
		tick++;

		// The first argument steers and turns and the second drives forward, going by the
		// schedule's own comments. For example, tick 50 falls in 21–80 and gets (0, 1). From tick
		// 301 on the input stays zero, which is how the raft is "moored" for the later checks.
		if (tick <= 20) raft.setDebugInput(0f, 0f);         // idle
		else if (tick <= 80) raft.setDebugInput(0f, 1f);    // forward
		else if (tick <= 120) raft.setDebugInput(1f, 0f);   // strafe: turn
		else if (tick <= 240) raft.setDebugInput(0f, 0f);   // coast
		else if (tick <= 300) raft.setDebugInput(0f, 1f);   // forward against the wall
		else raft.setDebugInput(0f, 0f);

		// Logs at ticks 5, 10, … 40, covering the item's fall and the first ticks after building.
		if (tick <= 40 && tick % 5 == 0) {
			Oceania.LOGGER.info("[smoke] t={} item world={} local={} onGround={} raft={}",
				tick, item.position(), raft.toLocal(item.position()), item.onGround(), raft.position());
		}

		// A static deck holds the item dropped on it.
		if (tick == 20) {
			Vec3 local = raft.toLocal(item.position());
			// The rest height is one block above the deck origin. A local y of 1.05 passes, and
			// 1.4 fails.
			check(Math.abs(local.y - 1.0) < 0.3 && item.onGround(),
				String.format("static deck holds item: local %s onGround=%s", local, item.onGround()));
			// Building happens only after the item has been checked, so the deck changes cannot
			// affect the first test.
			RaftCollider.debug = false;
			build();
		}

		// Forty ticks after build. An empty bottom chest receives the stack into slot 0, and slot
		// 4 is where build put the cobblestone in the top chest.
		if (tick == 60) {
			// The hopper between the chests moved the cobblestone down while sailing.
			ItemStack moved = blockEntity(BOTTOM_CHEST) instanceof ChestBlockEntity chest
				? chest.getItem(0) : ItemStack.EMPTY;
			ItemStack left = blockEntity(TOP_CHEST) instanceof ChestBlockEntity chest
				? chest.getItem(4) : ItemStack.EMPTY;
			check(moved.is(Items.COBBLESTONE) && left.isEmpty(),
				"hopper moved the cobblestone chest to chest while sailing: bottom " + moved + ", top " + left);
			// The deck hopper picked up the flint above it.
			boolean sucked = false;
			if (blockEntity(DECK_HOPPER) instanceof HopperBlockEntity hopper) {
				// Scans every hopper slot and stops at the first flint found.
				for (int i = 0; i < hopper.getContainerSize() && !sucked; i++) {
					sucked = hopper.getItem(i).is(Items.FLINT);
				}
			}
			// Both conditions are needed: the flint must be inside the hopper, and the loose
			// entity must be gone.
			check(sucked && deckItem.isRemoved(), "hopper took the flint off the deck: sucked=" + sucked
				+ " item removed=" + deckItem.isRemoved());
		}

		// A pufferfish alongside the hull must not sting the seated driver, while one
		// inside the driver's own box is within the touch box.
		if (tick == 340) {
			puffer = EntityTypes.PUFFERFISH.create(server.overworld(), EntitySpawnReason.COMMAND);
			// The pufferfish is put in puff state 2 before the contact check.
			puffer.setPuffState(2);
			pufferRider = new Rider(server.overworld());
			// Survival mode, so the health comparison at tick 342 can show damage.
			pufferRider.setGameMode(GameType.SURVIVAL);
			// The seat point is the top centre of the CORE helm block, at local (1.5, 2.0, 1.5).
			Vec3 seat = raft.toWorld(new Vec3(CORE.getX() + 0.5, CORE.getY() + 1.0, CORE.getZ() + 0.5));
			pufferRider.setPos(seat.x, seat.y, seat.z);
			check(raft.sit(pufferRider, CORE), "puffer test: rider seated at the helm");
			// Local (1.5, 0.3, -0.6) sits at the middle of the deck's x span, just past its z = 0
			// edge and below the deck top, in the water against the hull.
			Vec3 alongside = raft.toWorld(new Vec3(1.5, 0.3, -0.6));
			puffer.setPos(alongside.x, alongside.y, alongside.z);
			server.overworld().addFreshEntity(puffer);
			// The fish is inside the rider+raft box but outside the rider's own box.
			AABB mine = pufferRider.getBoundingBox().inflate(1.0, 0.0, 1.0);
			// Both boxes are widened by one block horizontally. mine covers the rider alone, while
			// union spans the rider and the whole raft. The test needs the fish inside union but
			// outside mine.
			AABB union = pufferRider.getBoundingBox().minmax(raft.getBoundingBox()).inflate(1.0, 0.0, 1.0);
			check(union.intersects(puffer.getBoundingBox()) && !mine.intersects(puffer.getBoundingBox()),
				"puffer test: a hull fish is inside the old rider+raft box and outside the rider's own box");
			// Health is recorded before one direct aiStep. The comparison two ticks later then
			// covers both that step and the ordinary ticks in between.
			pufferHealth = pufferRider.getHealth();
			pufferRider.aiStep();
		}
		if (tick == 342) {
			// Exact float equality: any damage at all in ticks 340–342 fails this check.
			check(pufferRider.getHealth() == pufferHealth,
				String.format("a pufferfish against the HULL does not touch the driver: health %.1f, was %.1f",
					pufferRider.getHealth(), pufferHealth));
			// The same fish moved onto the driver is inside the touch box.
			Vec3 lap = pufferRider.position();
			// Moves the fish half a block above the rider's feet, which puts it well inside the
			// widened box.
			puffer.setPos(lap.x, lap.y + 0.5, lap.z);
			AABB mine = pufferRider.getBoundingBox().inflate(1.0, 0.0, 1.0);
			check(mine.intersects(puffer.getBoundingBox()), "a pufferfish in the driver's own box is still inside the touch box: "
				+ mine.intersects(puffer.getBoundingBox()));
			// Dismounts before discarding, so the raft's passenger list is empty again before the
			// dismantle at tick 660.
			pufferRider.stopRiding();
			pufferRider.discard();
			puffer.discard();
		}

		// Four hundred twenty ticks after the stand was loaded at tick 20. That is more than the
		// 400-tick vanilla brew time. Slot 0 is the first bottle slot.
		if (tick == 440) {
			ItemStack bottle = blockEntity(BREWING) instanceof BrewingStandBlockEntity stand
				? stand.getItem(0) : ItemStack.EMPTY;
			PotionContents contents = bottle.get(DataComponents.POTION_CONTENTS);
			check(contents != null && contents.is(Potions.AWKWARD),
				"brewing stand brewed an awkward potion while sailing: " + bottle + " " + contents);
			BlockState stand1 = raft.raftLevel().getBlockState(BREWING);
			// Index 0 of HAS_BOTTLE matches bottle slot 0, the one filled in build.
			check(stand1.hasProperty(BrewingStandBlock.HAS_BOTTLE[0])
				&& stand1.getValue(BrewingStandBlock.HAS_BOTTLE[0]), "the stand shows its bottle: " + stand1);
		}

		if (tick == 640) {
			// Counts cooked cod item entities within six blocks of the raft's box. Exactly one
			// must be present, and campfire slot 0 must be empty.
			List<ItemEntity> near = server.overworld().getEntitiesOfClass(ItemEntity.class, raft.getBoundingBox().inflate(6));
			long cooked = near.stream().filter(d -> d.getItem().is(Items.COOKED_COD)).count();
			boolean empty = blockEntity(CAMPFIRE) instanceof CampfireBlockEntity campfire
				&& campfire.getItems().get(0).isEmpty();
			check(cooked == 1 && empty, "campfire cooked the cod and dropped it at the raft: "
				+ cooked + " cooked cod near, slot empty=" + empty);
		}

		// Deck light emitters light the real world, while sailing and moored with a torch.
		if (tick == 30) {
			checkWorldLight(server.overworld(), "sailing");
		}
		if (tick == 320) {
			// Placed at tick 320, after the input has been zero since tick 301. Tick 325 then
			// checks world light with the raft at rest.
			check(raft.raftLevel().setBlock(TORCH, Blocks.TORCH.defaultBlockState(), Block.UPDATE_ALL),
				"torch placed on the deck");
		}
		if (tick == 325) {
			checkWorldLight(server.overworld(), "moored, with a deck torch");
		}

		if (tick == 80) {
			// Forward input covers ticks 21–80, which is 60 ticks. Speed is the horizontal blocks
			// per tick times 20 ticks per second; for example, 0.25 blocks per tick gives 5 b/s.
			double moved = raft.position().distanceTo(startPos);
			double speed = raft.getDeltaMovement().horizontalDistance() * 20.0;
			check(moved > 10.0, String.format("forward: moved %.1f blocks in 60 ticks, speed %.2f b/s, pos %s",
				moved, speed, raft.position()));
			// Yaw started at 0, so straight sailing must leave it under 1 degree in either
			// direction.
			check(Math.abs(raft.getYRot()) < 1f, "yaw unchanged while going straight: " + raft.getYRot());
			// The furnace keeps burning while the raft sails.
			BlockState furnace = raft.raftLevel().getBlockState(FURNACE);
			check(furnace.hasProperty(AbstractFurnaceBlock.LIT) && furnace.getValue(AbstractFurnaceBlock.LIT),
				"furnace lit while sailing: " + furnace);
		}

		if (tick == 120) {
			// After the strafe input on ticks 81–120, the raft must have turned more than 30
			// degrees, in either direction.
			check(Math.abs(raft.getYRot()) > 30f,
				String.format("turn: yaw %.1f after 40 ticks of strafe", raft.getYRot()));
			Vec3 local = raft.toLocal(item.position());
			// Still within the 3x3 deck in local space, resting one block up.
			boolean aboard = local.x >= 0 && local.x <= 3 && local.z >= 0 && local.z <= 3
				&& Math.abs(local.y - 1.0) < 0.3;
			// Local x and z from 0 to 3 span the three deck cells on each axis, and y must again
			// be within 0.3 of the rest height 1.0.
			check(aboard && item.onGround(), String.format("item aboard: local %s onGround=%s", local, item.onGround()));
			// waterSurface returns NaN when the column under the raft has no water between y 70
			// and 40. NaN fails this check.
			check(!Double.isNaN(waterSurface(server.overworld(), BlockPos.containing(raft.position()))), "raft still over water");
		}

		// The raft entity itself must not be a collision shape for the item.
		if (tick == 30) {
			// The probe is the raft's box shrunk by 0.1 on every side, and the query runs against
			// the overworld. Any shape reported inside it, block or entity, counts against the
			// raft.
			AABB probe = raft.getBoundingBox().deflate(0.1);
			StringBuilder shapes = new StringBuilder();
			int count = 0;
			for (VoxelShape shape : server.overworld().getCollisions(item, probe)) {
				count++;
				shapes.append(' ').append(shape.isEmpty() ? "empty" : shape.bounds());
			}
			int entityShapes = server.overworld().getEntityCollisions(item, probe).size();
			Oceania.LOGGER.info("[smoke] collision probe: raft canBeCollidedWith={} item.canCollideWith(raft)={} getEntityCollisions={} getCollisions={}:{}",
				raft.canBeCollidedWith(item), item.canCollideWith(raft), entityShapes, count, shapes);
			// Both counts must be zero. Any reported shape is also listed in the failure message.
			check(entityShapes == 0 && count == 0,
				"the raft entity is not a collision shape for the server move check: " + count + " shape(s)" + shapes);
		}

		// Beds: breaking either half takes the other with it and drops exactly one bed.
		if (tick == 150) {
			// The head is placed only if the foot succeeds, because && short-circuits.
			check(placeBed(), "bed placed on the deck (foot and head)");
		}
		if (tick == 160) {
			// Removes only the foot. Tick 170 then expects the head gone too, and exactly one bed
			// dropped.
			raft.raftLevel().removeBlock(BED_FOOT, false);
		}
		if (tick == 170) {
			// The bed drops are summed by stack count, then discarded so the head-break test at
			// tick 190 starts from zero.
			check(raft.raftLevel().getBlockState(BED_HEAD).isAir(), "breaking the foot took the head with it");
			check(bedDrops() == 1, "breaking the foot dropped one bed: " + bedDrops());
			clearBedDrops();
			check(placeBed(), "bed placed again");
		}
		if (tick == 180) {
			// Breaks the head with drops on and no breaking entity. 512 is the neighbour-update
			// recursion limit that destroyBlock takes.
			raft.raftLevel().destroyBlock(BED_HEAD, true, null, 512);
		}
		if (tick == 190) {
			check(raft.raftLevel().getBlockState(BED_FOOT).isAir(), "breaking the head took the foot with it");
			check(bedDrops() == 1, "breaking the head dropped one bed: " + bedDrops());
			clearBedDrops();
		}

		// NBT round trip: blocks, seats, chest contents and world light positions are saved.
		if (tick == 140) {
			// Problems found while saving go to a discarding reporter, so only the assertions
			// below can catch a missing field.
			var out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, server.overworld().registryAccess());
			raft.saveWithoutId(out);
			CompoundTag tag = out.buildResult();
			// At tick 140 the spare helm does not exist yet, so the saved layout must have exactly
			// one seat.
			RaftBlocks reread = RaftBlocks.read(tag.getCompoundOrEmpty("Blocks"),
				server.overworld().holderLookup(Registries.BLOCK));
			check(reread.size() == raft.blocks().size() && reread.seats().size() == 1,
				"nbt round trip: " + reread.size() + " blocks, seats " + reread.seats());
			// Block entity tags keyed by local cell. The chest at CHEST holds one stack, the three
			// diamonds from build.
			Map<BlockPos, CompoundTag> nbt = reread.takePendingNbt();
			CompoundTag chest = nbt.get(CHEST);
			// -1 means either the tag or its Items list is absent, which keeps it apart from an
			// empty list of size 0.
			int items = chest != null ? chest.getList("Items").map(ListTag::size).orElse(-1) : -1;
			check(items == 1, "chest contents saved with the raft: " + items + " stacks, tags for " + nbt.keySet());
			// Four ints per owned light. For example, two owned lights must save as an array of
			// length 8. An empty array fails the check.
			int[] lights = tag.getIntArray("WorldLights").orElse(new int[0]);
			check(lights.length > 0 && lights.length == raft.worldLights().size() * 4,
				"world light positions saved with the raft for crash cleanup: "
				+ lights.length / 4 + " saved, " + raft.worldLights().size() + " owned");
		}

		// A spare helm: a pig sits at it and drives, and an occupied helm may not be
		// mined while the empty one may.
		if (tick == 200) {
			// Adding a second helm must add a seat without moving the core away from CORE.
			RaftLevel level = raft.raftLevel();
			check(level.setBlock(SPARE, RaftHelmBlock.withWood(Blocks.JUNGLE_PLANKS), Block.UPDATE_ALL),
				"spare helm placed");
			check(raft.blocks().seats().size() == 2 && raft.blocks().core().equals(CORE),
				"two seats, core unchanged: " + raft.blocks().seats() + " core " + raft.blocks().core());

			// The pig starts at local (0.5, 1.0, 2.5), away from SPARE at (1, 1, 0). sit must move
			// it to the helm.
			sitter = EntityTypes.PIG.create(raft.level(), EntitySpawnReason.COMMAND);
			Vec3 at = raft.toWorld(new Vec3(0.5, 1.0, 2.5));
			sitter.setPos(at.x, at.y, at.z);
			raft.level().addFreshEntity(sitter);
			check(raft.sit(sitter, SPARE), "pig seated at the spare helm");
			check(SPARE.equals(raft.seatOf(sitter)) && raft.isSeatOccupied(SPARE)
				&& !raft.isSeatOccupied(CORE), "the seat is the spare helm: " + raft.seatOf(sitter));
			// The pig is the only passenger, so it must be the controlling one even though it sits
			// at the non-core helm.
			check(raft.getControllingPassenger() == sitter, "the first to sit drives, whichever helm");
			check(!raft.hasExactlyOnePlayerPassenger(), "the raft is never a one-player mount");
			// problem returns non-null when mining a cell is refused. An occupied helm must be
			// refused and the empty core helm allowed.
			check(RaftInteraction.problem(raft, SPARE) != null && RaftInteraction.problem(raft, CORE) == null,
				"an occupied helm may not be mined, the empty one may");
		}
		// The pig rides on top of the spare helm.
		if (tick == 205) {
			Vec3 local = raft.toLocal(sitter.position());
			// The centre of the SPARE cell, (1.5, 1.5, 0.5). The pig's local position must be
			// within 0.2 of it.
			Vec3 want = new Vec3(SPARE.getX() + 0.5, SPARE.getY() + 0.5, SPARE.getZ() + 0.5);
			check(local.distanceTo(want) < 0.2, "the pig rides on top of the spare helm: local " + local);
			sitter.stopRiding();
		}
		if (tick == 206) {
			// Getting up leaves the pig by the spare helm and frees the seat.
			Vec3 local = raft.toLocal(sitter.position());
			// After dismounting, the pig must be within one block of the helm on x and z and above
			// local y 1.4.
			check(Math.abs(local.x - (SPARE.getX() + 0.5)) < 1.0 && Math.abs(local.z - (SPARE.getZ() + 0.5)) < 1.0
				&& local.y > SPARE.getY() + 0.4, "got up from the spare helm, not the first: local " + local);
			check(raft.getPassengers().isEmpty() && raft.seatOf(sitter) == null, "seat released");
			sitter.discard();
		}
		// A player at the core helm, driving with forward held.
		if (tick == 207) {
			// A fresh fake player, placed at the core helm's top centre.
			rider = new Rider(server.overworld());
			Vec3 at = raft.toWorld(new Vec3(CORE.getX() + 0.5, CORE.getY() + 1.0, CORE.getZ() + 0.5));
			rider.setPos(at.x, at.y, at.z);
			check(raft.sit(rider, CORE), "rider seated at the core helm");
			check(raft.getControllingPassenger() == rider, "the rider drives");
			// Only the first flag, forward, is set. The raft is expected to move forward without
			// turning.
			rider.setLastClientInput(new Input(true, false, false, false, false, false, false));
			// Baseline position and yaw for the 30-tick drive that ends at tick 237.
			riderStart = raft.position();
			riderYaw = raft.getYRot();
		}
		if (tick == 237) {
			// Thirty ticks of held forward must move the raft more than 2 blocks from riderStart.
			double moved = raft.position().distanceTo(riderStart);
			check(moved > 2.0, String.format("rider input: forward held 30 ticks moved the raft %.1f blocks (speed %.2f b/s)",
				moved, raft.getDeltaMovement().horizontalDistance() * 20.0));
			// wrapDegrees folds the difference into -180 to 180. For example, 359 − 1 = 358 wraps
			// to -2, which passes the 1-degree limit.
			check(Math.abs(Mth.wrapDegrees(raft.getYRot() - riderYaw)) < 1f,
				String.format("rider input: no strafe, no turn: yaw %.1f, was %.1f", raft.getYRot(), riderYaw));
			// Off again, and the helm must be free.
			rider.setLastClientInput(Input.EMPTY);
			rider.stopRiding();
			check(raft.getPassengers().isEmpty() && raft.getControllingPassenger() == null, "rider up, helm free");
		}
		if (tick == 210) {
			// Mining the core helm while a spare exists must keep the raft alive and hand the core
			// role to SPARE.
			check(RaftInteraction.removeHelm(raft, CORE, null), "removing the core helm with a spare keeps the raft");
			check(!raft.isRemoved() && raft.blocks().get(CORE) == null, "raft alive, old core helm gone");
			check(SPARE.equals(raft.blocks().core()), "the spare helm is the core now: " + raft.blocks().core());
			// The deck under the old core is free to mine, the deck under the new core is not.
			check(RaftInteraction.problem(raft, new BlockPos(0, 0, 2)) == null,
				"deck once under the old core may be mined");
			// Local (0, 0, 0) must now be protected as deck under the new core, while (0, 0, 2) is
			// freed.
			check(RaftInteraction.problem(raft, new BlockPos(0, 0, 0)) != null,
				"deck under the new core may not");
			// Counts item entities, not stack sizes, within six blocks. The mined helm must come
			// back as exactly one raft item.
			check(houseboatDrops() == 1, "the mined helm came up as a houseboat item: " + houseboatDrops());
		}
		if (tick == 215) {
			// A helm at the old core again; removing the spare moves the core back.
			check(raft.raftLevel().setBlock(CORE, RaftHelmBlock.withWood(Blocks.JUNGLE_PLANKS), Block.UPDATE_ALL),
				"helm placed again at the old core");
			// Removing the helm that is now the core must move the core back to CORE, leaving one
			// seat.
			check(RaftInteraction.removeHelm(raft, SPARE, null), "removing the spare (now core) keeps the raft");
			check(CORE.equals(raft.blocks().core()) && raft.blocks().seats().size() == 1,
				"core back where it started: " + raft.blocks().core());
			// The first helm item is still on the ground at this point, so the expected count is
			// two.
			check(houseboatDrops() == 2, "second helm came up as an item: " + houseboatDrops());
			// Clear the dropped helm items.
			for (ItemEntity drop : server.overworld().getEntitiesOfClass(ItemEntity.class,
					raft.getBoundingBox().inflate(6), d -> d.getItem().is(RaftItems.RAFT))) {
				// Clearing these here lets tick 665 expect exactly one raft item from the
				// dismantle.
				drop.discard();
			}
		}

		if (tick == 240) {
			// The furnace smelted its iron; then a stone wall goes up ahead of the bow.
			AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) raft.raftLevel().getBlockEntity(FURNACE);
			// Slot 2 is the furnace output. The iron went in at tick 20, and 220 ticks covers the
			// vanilla 200-tick smelt.
			ItemStack output = furnace != null ? furnace.getItem(2) : ItemStack.EMPTY;
			check(output.is(Items.IRON_INGOT), "furnace smelted while sailing: output " + output);
			// Built at tick 240, so the forward input on ticks 241–300 drives the raft into it.
			buildWall(server.overworld());
		}

		// Logs at ticks 260, 280 and 300 while the raft pushes against the wall.
		if (tick > 240 && tick <= 300 && tick % 20 == 0) {
			Oceania.LOGGER.info("[smoke] t={} raft={} yaw={} v={}",
				tick, raft.position(), raft.getYRot(), raft.getDeltaMovement());
		}

		// Pushing forward against the wall leaves the raft stopped with its bow at the wall.
		if (tick == 300) {
			double speed = raft.getDeltaMovement().horizontalDistance() * 20.0;
			// Puts the wall centre in raft-local space, so its z can be compared with the deck's
			// far edge.
			double wallLocalZ = raft.toLocal(wallCentre).z;
			double edge = raft.blocks().localBounds().maxZ;
			// Needs under 0.5 b/s, with the wall centre from 0.1 inside the edge to 1.5 past it.
			// For example, with the edge at z 3 the centre must lie between 2.9 and 4.5.
			check(speed < 0.5 && wallLocalZ > edge - 0.1 && wallLocalZ < edge + 1.5,
				String.format("grounded on the wall: speed %.2f b/s, wall centre %.2f blocks past the deck edge",
					speed, wallLocalZ - edge));
		}

		// Dismantling: the core helm may come up, core deck blocks may not; then the
		// raft is taken apart.
		if (tick == 660) {
			// After tick 215 the only seat left is the CORE helm, so index 0 is that helm.
			BlockPos helm = raft.blocks().seats().get(0);
			check(RaftInteraction.problem(raft, helm) == null, "the core helm may come up");
			check(RaftInteraction.problem(raft, new BlockPos(0, 0, 0)) != null, "a core deck block may not be mined");
			// setBlock must return false when asked to clear a core deck cell.
			check(!raft.raftLevel().setBlock(new BlockPos(0, 0, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL),
				"a core deck block cannot be removed");
			check(RaftInteraction.problem(raft, EXTRA) == null, "a block beside the core may be mined");
			// (1, 1, 0) was emptied when the spare helm was removed at tick 215.
			check(raft.raftLevel().isUnobstructed(Blocks.CHEST.defaultBlockState(), new BlockPos(1, 1, 0),
				CollisionContext.empty()), "a free deck cell is clear to place on");
			// Saves the raft's last position and the ids of item entities already within eight
			// blocks, so tick 665 can tell the dismantle drops apart from earlier ones.
			lastRaftPos = raft.position();
			preDrops = server.overworld().getEntitiesOfClass(ItemEntity.class,
				new AABB(lastRaftPos, lastRaftPos).inflate(8)).stream().map(Entity::getId).collect(Collectors.toSet());
			// Takes the raft apart from its remaining helm. Ticks 665 and 666 check the result.
			RaftInteraction.dismantle(raft, helm, null);
		}
		// No world light blocks are left behind after dismantling.
		if (tick == 666) {
			List<BlockPos> left = new ArrayList<>();
			// Scans the chunks within four of the raft's last chunk. Any light blocks found are
			// collected in left, and the returned count is logged as chunks.
			int chunks = RaftLightCommand.scan(server.overworld(),
				SectionPos.blockToSectionCoord(lastRaftPos.x),
				SectionPos.blockToSectionCoord(lastRaftPos.z), 4, left);
			Oceania.LOGGER.info("[smoke] world light after dismantle: {} light block(s) in {} loaded chunk(s){}",
				left.size(), chunks, left.isEmpty() ? "" : " at " + left);
			Oceania.LOGGER.info("[smoke] world light cost: {}", RaftWorldLight.costReport());
			// Passes only if the scan found no light blocks at all.
			check(left.isEmpty(), "the dismantled raft took its world light blocks with it: " + left.size() + " left behind");
		}
		// Runs one tick before the light scan above, even though it comes later in the source.
		if (tick == 665) {
			check(raft.isRemoved(), "raft entity gone after dismantling");
			List<ItemEntity> drops = server.overworld().getEntitiesOfClass(ItemEntity.class,
				new AABB(lastRaftPos, lastRaftPos).inflate(8));
			long houseboats = drops.stream().filter(d -> d.getItem().is(RaftItems.RAFT)).count();
			long planks = drops.stream().filter(d -> d.getItem().is(Items.JUNGLE_PLANKS)).count();
			long diamonds = drops.stream().filter(d -> d.getItem().is(Items.DIAMOND)).count();
			check(houseboats == 1, "one houseboat item dropped: " + houseboats);
			// The nine deck planks must go into the single raft item rather than drop on their
			// own.
			check(planks == 0, "the nine deck planks were absorbed, none dropped: " + planks);
			check(diamonds == 1, "the chest spilled its diamonds: " + diamonds);
			// At least seven item entities in total within eight blocks of the raft's last
			// position.
			check(drops.size() >= 7, "extra blocks dropped: " + drops.size() + " item entities");
			// Track the new drops against a vanilla control item dropped beside them.
			trackedDrops = drops.stream().filter(d -> d != item && !preDrops.contains(d.getId())).toList();
			// The tracked drops are those not present at tick 660, minus the plank item from the
			// start. A plain oak plank is then dropped 12 blocks to the east, one block above the
			// surface, for comparison.
			control = new ItemEntity(server.overworld(), lastRaftPos.x + 12, surfaceY + 1, lastRaftPos.z,
				new ItemStack(Items.OAK_PLANKS));
			server.overworld().addFreshEntity(control);
		}
		// Samples ticks 666 to 865, 200 ticks in all.
		if (tick > 665 && tick <= 865) {
			// Record the deepest dip of each drop over 200 ticks.
			for (ItemEntity drop : trackedDrops) {
				dropMinY = Math.min(dropMinY, drop.getY());
				// Keeps each drop's lowest y by entity id, alongside the overall minimum.
				dropMin.merge(drop.getId(), drop.getY(), Math::min);
			}
			// The control item's own lowest y, sampled over the same 200 ticks.
			controlMinY = Math.min(controlMinY, control.getY());
		}
		if (tick == 865) {
			// If no drops were tracked this is NaN, and both comparisons below then fail.
			double lowestNow = trackedDrops.stream().mapToDouble(Entity::getY).min().orElse(Double.NaN);
			Oceania.LOGGER.info("[smoke] buoyancy: surface {}; raft drops lowest {} ({} under), now {}; vanilla control lowest {} ({} under), now {}",
				f(surfaceY), f(dropMinY), f(surfaceY - dropMinY), f(lowestNow),
				f(controlMinY), f(surfaceY - controlMinY), f(control.getY()));
			for (ItemEntity drop : trackedDrops) {
				Oceania.LOGGER.info("[smoke]   drop {} x{}: lowest {} under, now {} under, inWater={} vel={}",
					drop.getItem().getItem(), drop.getItem().getCount(),
					f(surfaceY - dropMin.getOrDefault(drop.getId(), drop.getY())), f(surfaceY - drop.getY()),
					drop.isInWater(), drop.getDeltaMovement());
			}
			// The drops must stay near the surface.
			check(surfaceY - dropMinY <= 1.0, "raft drops never went more than a block under: " + f(surfaceY - dropMinY));
			// At tick 865 the lowest current drop may be at most 0.6 below the surface.
			check(surfaceY - lowestNow <= 0.6, "raft drops ride at the surface ten seconds on: " + f(surfaceY - lowestNow) + " under");
		}
		if (tick == 870) {
			// Printed even when failures is nonzero. The halt does not depend on the result.
			Oceania.LOGGER.info("[smoke] DONE failures={}", failures);
			server.halt(false);
		}
	}

	/** A fake player for riding the raft. */
	private static final class Rider extends ServerPlayer {
		/**
		 * Built from a UUID derived from a fixed string, so each run gets the same player
		 * identity. It is never added to the level with addFreshEntity.
		 */
		Rider(ServerLevel level) {
			super(level.getServer(), level,
				new GameProfile(UUID.nameUUIDFromBytes("oceania-rider".getBytes(StandardCharsets.UTF_8)), "oceania_rider"),
				ClientInformation.createDefault());
			// A connection that drops every packet sent to it.
			this.connection = new ServerGamePacketListenerImpl(level.getServer(),
				new Connection(PacketFlow.CLIENTBOUND), this, CommonListenerCookie.createInitial(getGameProfile(), false)) {
				// An empty send discards every outgoing packet, so the fake player needs no
				// client.
				@Override
				public void send(Packet<?> packet, ChannelFutureListener listener) {
				}
			};
		}
	}

	/**
	 * Set at tick 207 for the core-helm drive.
	 */
	private static Rider rider;
	private static Rider pufferRider;
	private static Pufferfish puffer;
	/**
	 * The rider's health just before the pufferfish test, compared at tick 342.
	 */
	private static float pufferHealth;
	private static Vec3 riderStart;
	private static float riderYaw;

	/**
	 * The foot is placed facing east, so the head sits one cell along +x at (1, 1, 0).
	 */
	private static final BlockPos BED_FOOT = new BlockPos(0, 1, 0);
	private static final BlockPos BED_HEAD = new BlockPos(1, 1, 0);
	/**
	 * Set at tick 660, before the raft is removed, and used by ticks 665 to 865.
	 */
	private static Vec3 lastRaftPos;

	/** Checks that every deck light emitter has an owned light block at its world cell. */
	private static void checkWorldLight(ServerLevel level, String when) {
		// Each emitter's cell centre is mapped to the world, and the block there falls into one of
		// three cases: an owned light block counts as lit, air or water as missing, and anything
		// else as refused.
		Set<BlockPos> owned = raft.worldLights();
		List<RaftBlocks.Emitter> emitters = raft.blocks().emitters();
		int lit = 0;
		int blocked = 0;
		int missing = 0;
		StringBuilder detail = new StringBuilder();
		for (RaftBlocks.Emitter e : emitters) {
			BlockPos cell = e.pos();
			// For example, an emitter at local (0, 1, 0) maps its centre (0.5, 1.5, 0.5) through
			// the raft's pose, and containing floors the result to a world cell.
			BlockPos at = BlockPos.containing(raft.toWorld(
				new Vec3(cell.getX() + 0.5, cell.getY() + 0.5, cell.getZ() + 0.5)));
			BlockState world = level.getBlockState(at);
			if (world.is(Blocks.LIGHT) && owned.contains(at)) {
				lit++;
				detail.append(' ').append(cell.toShortString()).append(" emits ").append(e.level())
					.append(" -> ").append(at.toShortString()).append(" light ").append(world.getValue(LightBlock.LEVEL));
			} else if (world.isAir() || world.is(Blocks.WATER)) {
				// Air or water at the cell means no light was placed there even though nothing was
				// in the way.
				missing++;
				detail.append(" MISSING ").append(cell.toShortString()).append(" -> ").append(at.toShortString())
					.append(" holds ").append(world.getBlock().getName().getString());
			} else {
				// Another block holds the world cell, so the light was refused.
				blocked++;
				detail.append(' ').append(cell.toShortString()).append(" refused, ").append(at.toShortString())
					.append(" holds ").append(world.getBlock().getName().getString());
			}
		}
		Oceania.LOGGER.info("[smoke] world light {}: {} emitter(s) on the deck, {} lit in the world, {} refused, {} missing;{}",
			when, emitters.size(), lit, blocked, missing, detail);
		// Passes only with at least one emitter, at least one lit cell and no missing ones.
		// Refused cells do not fail the check.
		check(!emitters.isEmpty() && lit > 0 && missing == 0,
			String.format("world light %s: %d of %d deck emitter(s) lit the real world, %d missing",
				when, lit, emitters.size(), missing));
	}

	private static boolean placeBed() {
		RaftLevel level = raft.raftLevel();
		// Both halves face east, and they differ only in PART.
		BlockState foot = Blocks.BED.red().defaultBlockState()
			.setValue(BedBlock.FACING, Direction.EAST).setValue(BedBlock.PART, BedPart.FOOT);
		BlockState head = foot.setValue(BedBlock.PART, BedPart.HEAD);
		// Returns false if either half is refused. If the foot is refused, the head is never
		// attempted.
		return level.setBlock(BED_FOOT, foot, Block.UPDATE_ALL) && level.setBlock(BED_HEAD, head, Block.UPDATE_ALL);
	}

	/**
	 * Counts raft items as entities, not as summed stack sizes, within six blocks of the raft's
	 * box.
	 */
	private static int houseboatDrops() {
		return raft.level().getEntitiesOfClass(ItemEntity.class, raft.getBoundingBox().inflate(6),
			d -> d.getItem().is(RaftItems.RAFT)).size();
	}

	/**
	 * Used both to count bed drops and to discard them between the two break tests.
	 */
	private static List<ItemEntity> bedDropList() {
		return raft.level().getEntitiesOfClass(ItemEntity.class, raft.getBoundingBox().inflate(6),
			d -> d.getItem().is(Items.BED.red()));
	}

	/**
	 * Reads from the raft's own level, so the cell is in local coordinates.
	 */
	private static BlockEntity blockEntity(BlockPos cell) {
		return raft.raftLevel().getBlockEntity(cell);
	}

	/**
	 * Sums stack counts, so a single entity holding two beds counts as 2.
	 */
	private static int bedDrops() {
		return bedDropList().stream().mapToInt(d -> d.getItem().getCount()).sum();
	}

	private static void clearBedDrops() {
		bedDropList().forEach(Entity::discard);
	}

	/**
	 * Two decimal places for the buoyancy log lines.
	 */
	private static String f(double v) {
		return String.format("%.2f", v);
	}

	/**
	 * Empty until tick 665, so the sampling loop has nothing to read before then.
	 */
	private static List<ItemEntity> trackedDrops = List.of();
	private static Set<Integer> preDrops = Set.of();
	private static ItemEntity control;
	private static double surfaceY;
	/**
	 * Both start at MAX_VALUE, so the first sample always replaces them.
	 */
	private static double dropMinY = Double.MAX_VALUE;
	private static double controlMinY = Double.MAX_VALUE;
	/** Deepest sample per drop, by entity id. */
	private static final Map<Integer, Double> dropMin = new HashMap<>();

	/**
	 * Runs once, at tick 20. It fills the deck with test blocks and then expects a total of 21
	 * blocks and a changed bounding box.
	 */
	private static void build() {
		RaftLevel level = raft.raftLevel();

		// A pig on the deck blocks placement where it stands.
		Mob pig = EntityTypes.PIG.create(raft.level(), EntitySpawnReason.COMMAND);
		// The pig stands at local (0.5, 1.0, 0.5), over cell (0, 1, 0), and is discarded right
		// after the placement test.
		if (pig != null) {
			Vec3 at = raft.toWorld(new Vec3(0.5, 1.0, 0.5));
			pig.setPos(at.x, at.y, at.z);
			raft.level().addFreshEntity(pig);
			check(!level.isUnobstructed(Blocks.CHEST.defaultBlockState(), new BlockPos(0, 1, 0),
				CollisionContext.empty()), "block refused where a pig stands");
			pig.discard();
		}

		check(level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL), "placed a chest");
		if (level.getBlockEntity(CHEST) instanceof ChestBlockEntity chest) {
			chest.setItem(0, new ItemStack(Items.DIAMOND, 3));
			// Logs a pass line to confirm the block entity exists.
			check(true, "chest has a block entity");
		} else {
			check(false, "chest has a block entity: " + level.getBlockEntity(CHEST));
		}

		check(level.setBlock(FURNACE, Blocks.FURNACE.defaultBlockState(), Block.UPDATE_ALL), "placed a furnace");
		if (level.getBlockEntity(FURNACE) instanceof AbstractFurnaceBlockEntity furnace) {
			// Slot 0 takes the raw iron to smelt and slot 1 the coal fuel. These feed the lit
			// check at tick 80 and the output check at tick 240.
			furnace.setItem(0, new ItemStack(Items.RAW_IRON));
			furnace.setItem(1, new ItemStack(Items.COAL));
			check(true, "furnace has a block entity");
		} else {
			check(false, "furnace has a block entity: " + level.getBlockEntity(FURNACE));
		}

		// Fences connect through neighbour updates, and a block past the footprint is refused.
		level.setBlock(FENCE_A, Blocks.OAK_FENCE.defaultBlockState(), Block.UPDATE_ALL);
		// FENCE_B is one cell east of FENCE_A, so A's EAST side connects only if placing B updated
		// it.
		level.setBlock(FENCE_B, Blocks.OAK_FENCE.defaultBlockState(), Block.UPDATE_ALL);
		BlockState fence = level.getBlockState(FENCE_A);
		check(fence.hasProperty(CrossCollisionBlock.EAST) && fence.getValue(CrossCollisionBlock.EAST),
			"fences connected through neighbour updates: " + fence);
		// Must return false for a cell 40 blocks out.
		check(!level.setBlock(TOO_FAR, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL),
			"block past the 32-block footprint refused");
		check(level.setBlock(EXTRA, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL),
			"block beside the deck accepted");

		// A lit campfire with a cod on it.
		check(level.setBlock(CAMPFIRE, Blocks.CAMPFIRE.defaultBlockState(), Block.UPDATE_ALL), "placed a lit campfire");
		if (level.getBlockEntity(CAMPFIRE) instanceof CampfireBlockEntity campfire) {
			// Cooking ticks 620 ticks before the campfire check at 640.
			check(campfire.placeFood((ServerLevel) raft.level(), null, new ItemStack(Items.COD)), "a cod went on the campfire");
		} else {
			check(false, "campfire has a block entity: " + level.getBlockEntity(CAMPFIRE));
		}

		// A brewing stand loaded to brew an awkward potion while the raft sails.
		check(level.setBlock(BREWING, Blocks.BREWING_STAND.defaultBlockState(), Block.UPDATE_ALL), "placed a brewing stand");
		if (level.getBlockEntity(BREWING) instanceof BrewingStandBlockEntity stand) {
			// Vanilla brewing-stand slots: 0 for the bottle, 3 for the ingredient and 4 for the
			// blaze-powder fuel.
			stand.setItem(0, PotionContents.createItemStack(Items.POTION, Potions.WATER));
			stand.setItem(3, new ItemStack(Items.NETHER_WART));
			stand.setItem(4, new ItemStack(Items.BLAZE_POWDER));
			check(true, "brewing stand loaded: water bottle, nether wart, blaze powder");
		} else {
			check(false, "brewing stand has a block entity: " + level.getBlockEntity(BREWING));
		}

		// Chest over hopper over chest: the hopper must move the cobblestone down.
		check(level.setBlock(BOTTOM_CHEST, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL)
			&& level.setBlock(CHEST_HOPPER, Blocks.HOPPER.defaultBlockState(), Block.UPDATE_ALL)
			&& level.setBlock(TOP_CHEST, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL), "placed chest, hopper, chest");
		if (level.getBlockEntity(TOP_CHEST) instanceof ChestBlockEntity top) {
			// Slot 4 of the top chest. Tick 60 expects it emptied and bottom-chest slot 0 filled.
			top.setItem(4, new ItemStack(Items.COBBLESTONE));
		}
		// Sits on top of the campfire at (0, 1, 1).
		check(level.setBlock(DECK_HOPPER, Blocks.HOPPER.defaultBlockState(), Block.UPDATE_ALL),
			"placed a hopper over the campfire");
		// A loose item just above the deck hopper, for it to pick up.
		Vec3 above = raft.toWorld(new Vec3(DECK_HOPPER.getX() + 0.5, DECK_HOPPER.getY() + 1.1, DECK_HOPPER.getZ() + 0.5));
		// Spawned 0.1 above the hopper's top, at local y 3.1, with no motion.
		deckItem = new ItemEntity(raft.level(), above.x, above.y, above.z, new ItemStack(Items.FLINT));
		deckItem.setDeltaMovement(Vec3.ZERO);
		raft.level().addFreshEntity(deckItem);

		// The starter layout plus the blocks placed above must total exactly 21.
		check(raft.blocks().size() == 21, "block count after building: " + raft.blocks().size());
		// Any change from the starter box passes this check.
		check(!raft.getBoundingBox().equals(startBox()), "bounding box grew with the deck: " + raft.getBoundingBox());
	}

	/**
	 * The 3x3x2 box centred on startPos, used only for comparison.
	 */
	private static AABB startBox() {
		return new AABB(startPos.x - 1.5, startPos.y, startPos.z - 1.5,
			startPos.x + 1.5, startPos.y + 2, startPos.z + 1.5);
	}

	/** Stone wall straight ahead of the bow; records its centre. */
	private static void buildWall(ServerLevel level) {
		// Local (1.5, 0, 3.5) is the middle of the deck's width, half a block past its z edge at
		// 3.
		Vec3 bow = raft.toWorld(new Vec3(1.5, 0.0, 3.5));
		// Local unit vectors turned by the raft's current rotation give world directions for ahead
		// and across.
		Vec3 forward = raft.rotateToWorld(new Vec3(0.0, 0.0, 1.0));
		Vec3 across = raft.rotateToWorld(new Vec3(1.0, 0.0, 0.0));
		// The wall centre is six blocks ahead of the bow.
		wallCentre = bow.add(forward.scale(6.0));
		// The wall's top row is at the raft's y plus 0.5, floored, with a second row below it.
		int y = Mth.floor(raft.getY() + 0.5);
		// Seven columns from −3 to +3 across the heading, each two blocks tall, so the wall is 7
		// blocks wide.
		for (int i = -3; i <= 3; i++) {
			Vec3 p = wallCentre.add(across.scale(i));
			level.setBlock(new BlockPos(Mth.floor(p.x), y, Mth.floor(p.z)),
				Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
			level.setBlock(new BlockPos(Mth.floor(p.x), y - 1, Mth.floor(p.z)),
				Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
		}
		Oceania.LOGGER.info("[smoke] wall at {} across heading {}", wallCentre, forward);
	}

	/**
	 * Never throws, so one failure does not stop the rest of the script.
	 */
	private static void check(boolean ok, String what) {
		if (ok) {
			Oceania.LOGGER.info("[smoke] PASS {}", what);
		} else {
			failures++;
			Oceania.LOGGER.error("[smoke] FAIL {}", what);
		}
	}

	/**
	 * Searches outward in rings of 8-block steps for a 5x5 patch with water at y 62
	 * and air from y 63 to 70; returns null if none is found.
	 */
	static BlockPos findOpenWater(ServerLevel level, BlockPos around) {
		// Ring r covers offsets of r times 8 blocks. For example, r = 1 tests the 8 centres at ±8
		// around the start, and r = 32 reaches 256 blocks out.
		for (int r = 0; r <= 32; r++) {
			for (int dx = -r; dx <= r; dx++) {
				for (int dz = -r; dz <= r; dz++) {
					// Ring only: the interior was checked on earlier rings.
					if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
					// Cells are sampled every 8 blocks.
					int x = around.getX() + dx * 8;
					int z = around.getZ() + dz * 8;
					boolean clear = true;
					for (int ox = -2; ox <= 2 && clear; ox++) {
						for (int oz = -2; oz <= 2 && clear; oz++) {
							// Checks the y 62 water and the air above it in each of the 25
							// columns. The first failure stops both loops.
							if (!level.getFluidState(new BlockPos(x + ox, 62, z + oz)).is(FluidTags.WATER)) clear = false;
							for (int y = 63; y <= 70 && clear; y++) {
								if (!level.getBlockState(new BlockPos(x + ox, y, z + oz)).isAir()) clear = false;
							}
						}
					}
					// The first clear patch in scan order is returned, at y 62.
					if (clear) return new BlockPos(x, 62, z);
				}
			}
		}
		return null;
	}

	/** The highest water surface in the column between y 70 and 40, or NaN if there is none. */
	static double waterSurface(ServerLevel level, BlockPos around) {
		// Scans down from y 70 and stops at the first water found.
		for (int y = 70; y >= 40; y--) {
			BlockPos pos = new BlockPos(around.getX(), y, around.getZ());
			FluidState fluid = level.getFluidState(pos);
			// Returns the block's y plus its fluid height. For example, water at y 62 gives 62
			// plus that height.
			if (fluid.is(FluidTags.WATER)) return y + fluid.getHeight(level, pos);
		}
		return Double.NaN;
	}
}
