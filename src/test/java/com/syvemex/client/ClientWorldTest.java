/*
 * Exercises client features in the shared world: the particle count reported by /biolum test, the
 * wake a player moving through water at night leaves, the /rain report checked against
 * HeavyRain.strength, raft break stages synced to the client, placing and breaking a plank on the
 * raft deck with the use and attack keys, and launching a raft item. Where a test changes time,
 * keys, screens or the hotbar, it sets them back. The raft tests depend on the starter raft loaded
 * near the player.
 */
package com.syvemex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvemex.client.weather.HeavyRain;
import com.syvemex.raft.RaftEntity;
import com.syvemex.raft.RaftItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Bioluminescence, /rain and the raft's client side, in the client's world. */
class ClientWorldTest {
    private static int particles(Minecraft mc) {
        // countParticles returns a string here, so it is parsed; a non-numeric value would throw
        // NumberFormatException.
        return Integer.parseInt(mc.particleEngine.countParticles());
    }

    @Test
    void biolumTestReportsTheParticlesItCreated() throws Exception {
        Minecraft mc = ClientStandIn.client();
        // Compared against the count just before the command, so particles left by earlier tests
        // do not matter.
        int before = particles(mc);
        List<String> lines = ClientStandIn.command("biolum test");
        assertEquals("[biolum] forced 80 particles around you, every gate ignored  ->  80 created", lines.get(0));
        assertEquals(before + 80, particles(mc));
    }

    @Test
    void aPlayerMovingThroughTheWaterAtNightLeavesAGlowingWake() {
        Minecraft mc = ClientStandIn.client();
        Main.input(mc, "/time set midnight");
        // Waist-deep, off the starter raft's seat and away from it.
        Main.input(mc, "/tp @s 20 61.5 20");
        try {
            // Standing still first, while earlier particles die out.
            ClientStandIn.tick(100);
            assertEquals(0, particles(mc));
            // Forward held for 20 ticks; at least 10 particles are required, not an exact number.
            mc.options.keyUp.setDown(true);
            ClientStandIn.tick(20);
            mc.options.keyUp.setDown(false);
            assertTrue(particles(mc) >= 10, particles(mc) + " particles");
        } finally {
            // Noon is restored so later tests do not run at night.
            Main.input(mc, "/time set noon");
            ClientStandIn.tick(1);
        }
    }

    @Test
    void rainReportsTheHeavyRainSignalAndItsNextChange() throws Exception {
        Minecraft mc = ClientStandIn.client();
        List<String> lines = ClientStandIn.command("rain");
        float strength = HeavyRain.strength(mc.level);
        boolean heavy = strength >= 0.5F;
        assertEquals(6, lines.size());
        assertTrue(lines.get(1).endsWith(String.format("strength %.2f  =  %s", strength, heavy ? "HEAVY" : "ordinary")),
                lines.get(1));
        assertTrue(lines.get(4).contains(heavy ? "eases off" : "turns HEAVY"), lines.get(4));
    }

    @Test
    void breakProgressOnARaftReachesTheClientsRaft() {
        Minecraft mc = ClientStandIn.client();
        RaftEntity raft = null;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof RaftEntity r) raft = r;
        }
        // Any cell works; the first key of the raft's block map is taken.
        BlockPos cell = raft.blocks().all().keySet().iterator().next();
        // Stage 4 must reach the client's raft after one tick, and -1 must remove the cell's entry
        // instead of storing it.
        raft.syncBreakProgress(cell, 4);
        ClientStandIn.tick(1);
        assertEquals(4, raft.breakStages().get(cell));
        raft.syncBreakProgress(cell, -1);
        ClientStandIn.tick(1);
        assertFalse(raft.breakStages().containsKey(cell));
    }

    @Test
    void aUseOnTheDeckPlacesAPlankAboardAndAnAttackBreaksIt() {
        Minecraft mc = ClientStandIn.client();
        IntegratedServer server = mc.getSingleplayerServer();
        // The debug commands are there in a development environment.
        System.setProperty("fabric.development", "true");
        try {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "oceania raftwall use oak_planks");
        } finally {
            System.clearProperty("fabric.development");
        }
        // Set on the server's player, because the server handles the placement; the tick lets the
        // client see the stack.
        server.getPlayerList().getPlayer(mc.player.getUUID()).getInventory().setItem(0, new ItemStack(Items.OAK_PLANKS, 8));
        ClientStandIn.tick(1);
        RaftEntity raft = mc.level.getEntitiesOfClass(RaftEntity.class, mc.player.getBoundingBox().inflate(4.0)).get(0);
        // The player stands on the deck at local (0.5, 1, 0.5); it looks at the top of the deck cell (0, 0, 1).
        Vec3 look = raft.toWorld(new Vec3(0.5, 1.0, 1.5)).subtract(mc.player.getEyePosition());
        mc.player.setYRot((float) Math.toDegrees(Math.atan2(-look.x, look.z)));
        mc.player.setXRot((float) Math.toDegrees(-Math.atan2(look.y, look.horizontalDistance())));
        // A plank placed on top of cell (0, 0, 1) lands one higher, at (0, 1, 1).
        BlockPos aboard = new BlockPos(0, 1, 1);
        mc.options.keyUse.setDown(true);
        // Use is held for 3 ticks, then 2 more ticks let the result sync back to the client's copy
        // of the raft.
        ClientStandIn.tick(3);
        mc.options.keyUse.setDown(false);
        ClientStandIn.tick(2);
        assertEquals(Blocks.OAK_PLANKS, raft.raftLevel().getBlockState(aboard).getBlock());
        mc.options.keyAttack.setDown(true);
        // Attack is held until the cell turns to air, with at most 100 ticks so the loop cannot
        // run forever.
        for (int i = 0; i < 100 && !raft.raftLevel().getBlockState(aboard).isAir(); i++) {
            ClientStandIn.tick(1);
        }
        mc.options.keyAttack.setDown(false);
        ClientStandIn.tick(1);
        assertTrue(raft.raftLevel().getBlockState(aboard).isAir());
    }

    @Test
    void aRaftItemGivenAndSelectedLaunchesOneRaftOnOpenWater() {
        Minecraft mc = ClientStandIn.client();
        // Open water away from where earlier tests stood.
        Main.input(mc, "/tp @s 40.5 61.5 -40.5");
        Main.input(mc, "/give @s oceania:raft_oak");
        ClientStandIn.tick(1);
        Inventory inventory = mc.player.getInventory();
        int slot = 0;
        while (slot < 8 && !inventory.getItem(slot).is(RaftItems.houseboat(Blocks.OAK_PLANKS))) slot++;
        // The hotbar action is 1-based, so slot 0 is "hotbar 1".
        Main.input(mc, "hotbar " + (slot + 1));
        // Yaw 0 faces +z and a pitch of 10 tilts slightly down toward the water.
        mc.player.setYRot(0.0F);
        mc.player.setXRot(10.0F);
        int rafts = mc.level.getEntitiesOfClass(RaftEntity.class, mc.player.getBoundingBox().inflate(8.0)).size();
        // The first pass must launch one raft and use up the item. The second pass, holding the
        // item given again, must add no raft and keep the item, so the count stays at rafts + 1
        // both times.
        for (int use = 0; use < 2; use++) {
            mc.options.keyUse.setDown(true);
            ClientStandIn.tick(1);
            mc.options.keyUse.setDown(false);
            ClientStandIn.tick(5);
            assertEquals(rafts + 1, mc.level.getEntitiesOfClass(RaftEntity.class,
                    mc.player.getBoundingBox().inflate(8.0)).size());
            assertEquals(use == 0, inventory.getSelectedItem().isEmpty(), "used up by the launch only");
            Main.input(mc, "/give @s oceania:raft_oak");
        }
        // Puts the selection back on the first slot for later tests.
        Main.input(mc, "hotbar 1");
        ClientStandIn.tick(1);
    }
}
